/*
 * Shows one category's images as a nine-column grid inside the image picker's tab pager, with an
 * optional lock overlay on top. The category index, lock flag and lock text travel in the
 * arguments bundle. init builds an ImagePresenter for that index, which fills the grid through
 * showImages and reports a pick through openImage. Picks and lock taps are passed up to the parent
 * ImageFragment.
 */
package com.alvario.calooladiy.appview.image

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.LayoutRes
import app.res.StringIds
import app.res.ViewIds
import app.adapter.ImageAdapter
import app.presenter.image.ImagePresenter
import app.ui.common.BaseClickFragment
import com.alvario.calooladiy.view.image.ImageDataView

@Suppress("UNUSED_PARAMETER")
class CategoryFragment() : BaseClickFragment(), ImageDataView {

    // The values live in the arguments, so a page the system rebuilds keeps them
    constructor(imageIndex: Int, locked: Boolean, lockText: String?) : this() {
        arguments = Bundle().apply {
            putInt("imageIndex", imageIndex); putBoolean("locked", locked); putString("lockText", lockText)
        }
    }

    /**
     * These getters read the arguments on every access rather than caching them, so they need the
     * bundle set by the secondary constructor; requireArguments throws on a page created without
     * arguments.
     */
    private val locked get() = requireArguments().getBoolean("locked")
    private val lockText get() = requireArguments().getString("lockText")

    lateinit var imageDataPresenterImp: ImagePresenter
    private var adapter : ImageAdapter? = null

    override fun releaseViews() {

    }
    override fun getLayoutResId(): Int {
        return LayoutRes.fragmentCategory
    }

    override fun initViews(view: View) {
        init()
    }

    fun getImageIndex(): Int = requireArguments().getInt("imageIndex")

    /**
     * This can run more than once, because the parent also calls init on a page it holds, and each
     * run builds a new presenter and grid adapter. It does nothing while the fragment has no
     * activity.
     */
    fun init() {
        if (activity!= null) {
            imageDataPresenterImp = ImagePresenter(requireActivity(), this, getImageIndex())
            // The adapter must exist before loadImages, because showImages dereferences it with
            // !!.
            setupRecyclerView()
            imageDataPresenterImp.loadImages()
            requireView().findViewById<ConstraintLayout>(ViewIds.locked_container).visibility = if (locked) View.VISIBLE else View.GONE
            // The cast requires this page to be hosted by an ImageFragment, and a tap under any
            // other parent throws.
            requireView().findViewById<AppCompatTextView>(ViewIds.lockButton).setOnClickListener {
                (parentFragment as ImageFragment).onLockClicked()
            }
            // If the lock text is null, for example on a page built with lockText = null, the
            // message shows the default string resource.
            requireView().findViewById<AppCompatTextView>(ViewIds.message).text = lockText ?: getString(StringIds.defaultLockText)
        }
    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(ViewIds.rvCategoryImages).layoutManager = GridLayoutManager(requireActivity(), 9)
        requireView().findViewById<RecyclerView>(ViewIds.rvCategoryImages).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(ViewIds.rvCategoryImages).isNestedScrollingEnabled = true
        adapter = ImageAdapter(
            requireActivity(),
            imageDataPresenterImp)
        requireView().findViewById<RecyclerView>(ViewIds.rvCategoryImages).adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseViews()
    }

    /**
     * The pick goes to the parent, which adds it and then flips back from the category tabs to the
     * main grid; under any other parent the pick is dropped.
     */
    override fun openImage(imgName: String) {
        if (parentFragment is ImageFragment) {
            (parentFragment as ImageFragment).openImage(imgName)
            (parentFragment as ImageFragment).toggleImagesView()
        }
    }

    override fun showImages(images: MutableList<String>) {
        adapter!!.addItems(images)
    }

}
