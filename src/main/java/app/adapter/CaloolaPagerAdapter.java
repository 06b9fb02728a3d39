/*
 * Supplies exactly nine CategoryFragment pages to a view pager. Each page is built from its
 * position, an ImageCatalog.isSpecialCategory flag for the editable mode and that position, and
 * the shared lock text. Every fragment this adapter creates is kept in a list, so getFragment can
 * look a page up later by its image index.
 */
package app.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import app.imagelist.ImageCatalog;
import com.alvario.calooladiy.appview.image.CategoryFragment;

public final class CaloolaPagerAdapter extends FragmentStatePagerAdapter
{
    private final boolean isEditable;
    private final String lockText;
    /**
     * A fragment is added on every getItem call and none is ever removed, so several entries can
     * share an image index.
     */
    private ArrayList<CategoryFragment> fragments = new ArrayList<CategoryFragment>();

    public CaloolaPagerAdapter(FragmentManager fm, boolean isEditable, String lockText)
    {
        super(fm);
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(fm, "fm");

        this.isEditable = isEditable;
        this.lockText = lockText;

    }

    /**
     * This is a linear scan in insertion order, so the first fragment with the index is returned,
     * or null when none matches.
     */
    public final CategoryFragment getFragment(int imageIndex)
    {
        for (CategoryFragment element : fragments)
        {
            if (imageIndex == element.getImageIndex())
                return element;
        }

        return null;
    }

    @Override
    public int getCount()
    {
        // Always exactly nine pages, whatever the lock text.
        return 9;
    }

    /**
     * A fresh fragment is built on each call and also recorded for getFragment.
     */
    @Override
    public androidx.fragment.app.Fragment getItem(int position)
    {
        CategoryFragment fragment = new CategoryFragment(
            position,
            new ImageCatalog().isSpecialCategory(isEditable, position), lockText);

        fragments.add(fragment);

        return fragment;
    }
}
