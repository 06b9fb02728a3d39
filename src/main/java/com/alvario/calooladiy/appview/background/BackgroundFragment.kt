/*
 * Shows a three-tab panel of colors, background images and frames that share one RecyclerView, and
 * switching tabs swaps which adapter it displays. A presenter loads each list and calls back into
 * the show methods, which replace an adapter's contents. Selections, clears and picker results are
 * forwarded to MainActivity. initViews must create the presenter before the adapters, because each
 * adapter takes the presenter, and must set up the adapters before any load call, since the
 * callbacks write into them. The frame tab is locked behind a one-time dialog whose dismissal is
 * stored in DiyPreferences.
 */
package com.alvario.calooladiy.appview.background

import android.content.DialogInterface
import android.graphics.PorterDuff
import android.view.View
import androidx.core.content.ContextCompat
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.res.ColorIds
import app.res.LayoutRes
import app.res.ViewIds
import app.adapter.BackgroundAdapter
import app.adapter.ColorAdapter
import app.adapter.FrameAdapter
import app.imagelist.DiyPreferences
import app.presenter.assets.BackgroundPresenter
import app.ui.common.BaseClickFragment
import com.azeesoft.lib.colorpicker.ColorPickerDialog
import com.alvario.calooladiy.appview.MainActivity
import com.alvario.calooladiy.view.dialog.GotItDialogFragment
import com.alvario.calooladiy.view.selection.ItemSelectionListener

class BackgroundFragment : BaseClickFragment(), ItemSelectionListener {
    /**
     * These are assigned in setupAdapters, so touching them before initViews runs throws.
     */
    private lateinit var bgImageAdapter: BackgroundAdapter
    private lateinit var colorAdapter: ColorAdapter
    private lateinit var framesImageAdapter: FrameAdapter
    private lateinit var bgDataPresenterImp: BackgroundPresenter

    /**
     * All three tabs are deactivated and retinted to the default color, and the caller then
     * activates exactly one of them.
     */
    private fun resetTabs() {
        val colorTab = requireView().findViewById<AppCompatImageView>(ViewIds.iv_color)
        colorTab.isActivated = false
        val imageTab = requireView().findViewById<AppCompatImageView>(ViewIds.iv_background)
        imageTab.isActivated = false
        val framesTab = requireView().findViewById<AppCompatImageView>(ViewIds.iv_frame)
        framesTab.isActivated = false
        tintTab(colorTab)
        tintTab(imageTab)
        tintTab(framesTab)
    }

    private fun setupAdapters() {
        bgImageAdapter = BackgroundAdapter(activity!!, bgDataPresenterImp)
        colorAdapter = ColorAdapter(activity!!, bgDataPresenterImp)
        framesImageAdapter = FrameAdapter(activity!!, bgDataPresenterImp)
        val rv = requireView().findViewById<RecyclerView>(ViewIds.rvBackGroundImageData)
        // The image list is shown first, yet no tab is marked activated, so every tab starts with
        // the default tint.
        rv.adapter = bgImageAdapter
    }

    private fun tintTab(ivTab: AppCompatImageView) {
        // The activated state picks the color, and SRC_IN recolors the icon's visible pixels while
        // keeping its transparency.
        val color =
            if (ivTab.isActivated) ColorIds.colorSelected else ColorIds.colorDefault
        ivTab.setColorFilter(
            ContextCompat.getColor(activity!!, color),
            PorterDuff.Mode.SRC_IN
        )
    }

    /**
     * The whole list is replaced each time, so repeated loads do not add duplicates.
     */
    override fun showColors(colors: List<String>) {
        colorAdapter.clearItems()
        colorAdapter.addItems(colors)
    }

    override fun onColorSelected(colorName: String) {
        (activity as MainActivity).setBackgroundHexColor(colorName)
    }

    override fun showBackgroundImages(bgImages: List<String>) {
        bgImageAdapter.clearItems()
        bgImageAdapter.addItems(bgImages)
    }

    override fun showFrames(frames: List<String>) {
        framesImageAdapter.clearItems()
        framesImageAdapter.addItems(frames)
    }

    override fun onFrameSelected(frameName: String) {
        (activity as MainActivity).setFrame(frameName)
    }

    override fun onBackgroundImageSelected(bgImgName: String) {
        (activity as MainActivity).setBackgroundName(bgImgName)
    }

    /**
     * The parent handler may set clickBlocked, so the check must come after calling super.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        if (clickBlocked) return
        when (v.id) {
            // Clear removes only the frame while the frame tab is active, and otherwise it clears
            // the whole work.
            ViewIds.iv_clear -> {
                val framesTab = requireView().findViewById<AppCompatImageView>(ViewIds.iv_frame)
                if (framesTab.isActivated) {
                    (activity as MainActivity).clearFrame()
                } else {
                    (activity as MainActivity).clearWork()
                }
            }
            ViewIds.iv_color -> {
                val colorTab = requireView().findViewById<AppCompatImageView>(ViewIds.iv_color)
                // Tapping the tab that is already active does nothing, which avoids a needless
                // adapter swap.
                if (!colorTab.isActivated) {
                    resetTabs()
                    colorTab.isActivated = true
                    tintTab(colorTab)
                    requireView().findViewById<RecyclerView>(ViewIds.rvBackGroundImageData).adapter =
                        colorAdapter
                }
            }
            ViewIds.iv_background -> {
                val imageTab = requireView().findViewById<AppCompatImageView>(ViewIds.iv_background)
                if (!imageTab.isActivated) {
                    resetTabs()
                    imageTab.isActivated = true
                    tintTab(imageTab)
                    requireView().findViewById<RecyclerView>(ViewIds.rvBackGroundImageData).adapter =
                        bgImageAdapter
                }
            }
            ViewIds.iv_frame -> {
                val framesTab = requireView().findViewById<AppCompatImageView>(ViewIds.iv_frame)
                if (!framesTab.isActivated) {
                    // On the first visit, the tab switches only after the dialog button is
                    // pressed. That press also records the flag, so later taps go straight to the
                    // tab.
                    if (DiyPreferences().isUserSawFrameDialog(activity)) {
                        resetTabs()
                        framesTab.isActivated = true
                        tintTab(framesTab)
                        requireView().findViewById<RecyclerView>(ViewIds.rvBackGroundImageData).adapter =
                            framesImageAdapter
                    } else {
                        GotItDialogFragment(
                            DialogInterface.OnClickListener { dialog, _ ->
                                dialog.dismiss()
                                DiyPreferences().setUserSawFrameDialog(activity, true)
                                resetTabs()
                                // The view is looked up again here because this callback runs
                                // later, once the dialog is answered.
                                val frameTabb = requireView().findViewById<AppCompatImageView>(ViewIds.iv_frame)
                                frameTabb.isActivated = true
                                tintTab(frameTabb)
                                requireView().findViewById<RecyclerView>(ViewIds.rvBackGroundImageData).adapter =
                                    framesImageAdapter
                            }
                        ).show(childFragmentManager.beginTransaction(), "CROP")
                    }
                }
            }
            ViewIds.iv_color_picker -> {
                val colorPickerDialog =
                    ColorPickerDialog.createColorPickerDialog(activity)
                colorPickerDialog.hideOpacityBar()
                // The picked hex value goes to the same MainActivity setter as the preset colors.
                colorPickerDialog.setOnColorPickedListener { _, hexVal ->
                    (activity as MainActivity).setBackgroundHexColor(
                        hexVal
                    )
                }
                colorPickerDialog.show()
            }
        }
    }

    /**
     * This fragment keeps no views that need releasing.
     */
    override fun releaseViews() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutResId(): Int {
        return LayoutRes.fragment_background
    }

    override fun initViews(view: View) {
        // The presenter receives this fragment as its listener, which is how the show callbacks
        // reach the adapters.
        bgDataPresenterImp = BackgroundPresenter(activity!!, this)
        setupAdapters()
        bgDataPresenterImp.loadBackgroundImages()
        bgDataPresenterImp.loadColors()
        bgDataPresenterImp.loadFrames()
        // All five icons share onClick, which tells them apart by view id.
        requireView().findViewById<AppCompatImageView>(ViewIds.iv_clear).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(ViewIds.iv_color)
            .setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(ViewIds.iv_background)
            .setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(ViewIds.iv_frame)
            .setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(ViewIds.iv_color_picker)
            .setOnClickListener(this)
    }

    companion object {
        fun newInstance(): BackgroundFragment = BackgroundFragment()
    }
}
