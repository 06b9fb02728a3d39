/*
 * Hosts the image picker, which has a main grid of images and, behind a handle button, a tab pager
 * of category pages, with only one of the two shown at a time. initViews loads the main grid
 * through an ImagePresenter built with index -1. toggleImagesView then swaps between the grid and
 * the tabs, and the pager is built the first time the tabs are shown. Every toggle also calls
 * MainActivity.toggleLayers and records that the handle was used. A pick from either view ends in
 * MainActivity.addImageSticker, and a lock tap ends in MainActivity.finishWithUpgrade.
 */
package com.alvario.calooladiy.appview.image

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.res.DrawableIds
import app.res.LayoutRes
import app.res.StringIds
import app.res.ViewIds
import app.adapter.CaloolaPagerAdapter
import app.adapter.ImageAdapter
import app.imagelist.DiyPreferences
import app.presenter.image.ImagePresenter
import app.ui.common.BaseClickFragment
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.alvario.calooladiy.appview.MainActivity
import com.alvario.calooladiy.view.image.ImageDataView
import com.google.android.material.tabs.TabLayout
import java.util.Calendar

@Suppress("UNUSED_PARAMETER")
class ImageFragment: BaseClickFragment(), ImageDataView {

    companion object Factory {
        /**
         * Stores the lock text under LOCK_TEXT, where setupTabs reads it, so the text reaches the
         * category pages only when the fragment is created through this factory.
         */
        fun newInstance(lockedText: String?): ImageFragment {
            val fragment = ImageFragment()
            val bundle = Bundle().apply {
                putString("LOCK_TEXT", lockedText)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    lateinit var imageDataPresenterImp: ImagePresenter
    lateinit var imageAdapter : ImageAdapter
    private var pagerAdapter: CaloolaPagerAdapter? = null

    override fun releaseViews() {

    }

    override fun getLayoutResId(): Int {
        return LayoutRes.fragmentImage
    }

    override fun initViews(view: View) {
        // Built with index -1, whereas category pages pass the index held in their own arguments.
        imageDataPresenterImp = ImagePresenter(requireActivity(), this, -1)
        setupAdapter()
        imageDataPresenterImp.loadImages()
        // The bounce plays only while the handle flag is unset. The toggleImagesView call at the
        // end of this method stores that flag, so this check has to come first, and the bounce
        // shows only on a first view creation.
        if (!DiyPreferences().isImageArrowPressed(context)) {
            YoYo.with(Techniques.Bounce).repeat(5).playOn(requireView().findViewById<AppCompatImageView>(ViewIds.ivHandler))
        }
        requireView().findViewById<AppCompatImageView>(ViewIds.ivHandler).setOnClickListener {
            toggleImagesView()
        }
        // Flips the layout's starting visibility once and stores the handle flag.
        toggleImagesView()
    }

    private fun setupAdapter() {
        imageAdapter = ImageAdapter(requireActivity(), imageDataPresenterImp)
        requireView().findViewById<RecyclerView>(ViewIds.rvImages).layoutManager = GridLayoutManager(requireActivity(), 9)
        requireView().findViewById<RecyclerView>(ViewIds.rvImages).adapter = imageAdapter
    }

    private fun setupTabs() {
        // A null argument stays null, and any text containing "?" is replaced by the default
        // string. For example, "Unlock?" becomes defaultLockText, while "Unlock all" passes
        // through unchanged.
        val lockText = arguments?.getString("LOCK_TEXT")?.let {
            it.takeIf { text -> !text.contains("?") } ?: getString(StringIds.defaultLockText)
        }
        // The pager is built once per fragment instance, and later switches to the tabs reuse it.
        if (pagerAdapter == null) {
            val isFree = (requireActivity() as MainActivity).isFreeUser()
            pagerAdapter =
                CaloolaPagerAdapter(
                    childFragmentManager,
                    isFree,
                    lockText
                )
            requireView().findViewById<ViewPager>(ViewIds.vpCategories).adapter =
                pagerAdapter
            requireView().findViewById<TabLayout>(ViewIds.tabs).setupWithViewPager(
                requireView().findViewById(ViewIds.vpCategories)
            )

            markNewTab()

            // Categories tabs icons
            val tabLayout = requireView().findViewById<TabLayout>(ViewIds.tabs)
            // Only tab indexes 0 to 8 get icons; any further tab is skipped by continue.
            for (i in 0 until tabLayout.tabCount) {
                val widgetId = when (i) {
                    0 -> DrawableIds.tabIcon0
                    1 -> DrawableIds.tabIcon1
                    2 -> DrawableIds.tabIcon2
                    3 -> DrawableIds.tabIcon3
                    4 -> DrawableIds.tabIcon4
                    5 -> DrawableIds.tabIcon5
                    6 -> DrawableIds.tabIcon6
                    7 -> DrawableIds.tabIcon7
                    8 -> DrawableIds.tabIcon8
                    else -> continue
                }
                // The !! relies on getTabAt returning a tab for every index below tabCount.
                tabLayout.getTabAt(i)!!.setIcon(widgetId)
            }
        }
    }

    /**
     * Selects the third tab only when both the current year and the zero-based month equal the
     * constants in the check; otherwise the pager keeps its default selection.
     */
    private fun markNewTab() {
        val today = Calendar.getInstance()
        val currentYear  = today.get(Calendar.YEAR)
        val monthZeroBased = today.get(Calendar.MONTH)

        if (currentYear == 2019 && monthZeroBased == 8){
            requireView().findViewById<TabLayout>(ViewIds.tabs).getTabAt(2)?.select()
        }
    }

    override fun openImage(imgName: String) {
        (requireActivity() as MainActivity).addImageSticker(imgName)
    }

    override fun showImages(images: MutableList<String>) {
        imageAdapter.addItems(images)
    }

    /**
     * Returns true only when it actually switched back to the main grid, which needs an attached
     * activity and a grid that is present but not visible. It returns false when the grid is
     * already visible or the view is gone.
     */
    fun showImagesIfHidden(): Boolean {
        val rvImages = view?.findViewById<RecyclerView>(ViewIds.rvImages)
        if (activity != null && rvImages != null && rvImages.visibility != View.VISIBLE) {
            toggleImagesView()
            return true
        }
        return false
    }

    /**
     * Does nothing without a view. Otherwise it first toggles MainActivity's layers and stores the
     * handle flag. It then hides whichever of the main grid and the tab pager is visible, shows
     * the other, and sets the handle icon to match.
     */
    fun toggleImagesView() {
        val rvImages = view?.findViewById<RecyclerView>(ViewIds.rvImages)
        if (rvImages != null) {
            requireActivity().let {
                (it as MainActivity).toggleLayers()
                DiyPreferences().setImageArrowPressed(context, true)
            }
            val iconId: Int = if (rvImages.visibility == View.VISIBLE) {
                // setupTabs runs before the pager becomes visible, so the adapter and tab icons
                // are in place when the tabs appear.
                setupTabs()
                requireView().findViewById<TabLayout>(ViewIds.tabs).visibility = View.VISIBLE
                requireView().findViewById<ViewPager>(ViewIds.vpCategories).visibility =
                    View.VISIBLE
                rvImages.visibility = View.GONE

                // Calls init again on the page the pager adapter returns for position 8, if there
                // is one, each time the tabs are opened.
                pagerAdapter?.getFragment(8)?.init()
                DrawableIds.iconHandlerHide
            } else {
                requireView().findViewById<TabLayout>(ViewIds.tabs).visibility = View.GONE
                requireView().findViewById<ViewPager>(ViewIds.vpCategories).visibility = View.GONE
                rvImages.visibility = View.VISIBLE
                DrawableIds.iconHandlerShow
            }

            requireView().findViewById<AppCompatImageView>(ViewIds.ivHandler).apply {
                setImageResource(iconId)
                // The handle is made visible after every toggle, whatever its state in the layout.
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Reached from a category page's lock button.
     */
    fun onLockClicked() {
        (requireActivity() as MainActivity).finishWithUpgrade()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseViews()
    }
}
