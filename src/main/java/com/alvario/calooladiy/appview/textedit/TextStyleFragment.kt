/*
 * A text-style panel for the editor: three tool icons switch one shared area between a font list,
 * a colour list and an alignment panel, while a seek bar sets opacity and a button adds a text
 * sticker. initViews builds a TextPresenter with this fragment as its view, and its loadFonts and
 * loadColors calls fill the two adapters through showFonts and showColors. Which panel is showing
 * is held only in the activated flags of the three tool icons, which resetToolIcons clears before
 * one is set again. Every style change goes to the hosting activity through a cast to
 * MainActivity, so the fragment must sit inside that activity.
 */
package com.alvario.calooladiy.appview.textedit

import android.graphics.PorterDuff
import android.text.Layout
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import brirarex.fox.caloola.R
import app.adapter.ColorAdapter
import app.adapter.FontAdapter
import app.ui.common.BaseClickFragment
import app.presenter.text.TextPresenter
import com.azeesoft.lib.colorpicker.ColorPickerDialog
import com.alvario.calooladiy.appview.MainActivity
import com.alvario.calooladiy.view.text.TextDataView
import com.google.android.material.floatingactionbutton.FloatingActionButton

class TextStyleFragment : BaseClickFragment(), TextDataView {

    /**
     * Assigned in initViews, so reading it before the view is set up throws
     * UninitializedPropertyAccessException.
     */
    lateinit var textDataPresenterImp: TextPresenter

    /**
     * Created in initViews before the presenter loads data, because showFonts writes into it.
     */
    private lateinit var fontAdapter: FontAdapter

    private lateinit var colorAdapter: ColorAdapter

    /**
     * Takes no arguments, so a fragment rebuilt by the system with its no-argument constructor
     * loses nothing.
     */
    companion object Factory {
        fun create(): TextStyleFragment {
            return TextStyleFragment()
        }
    }

    /**
     * Clears all three tool flags first and tints afterwards, so each icon ends up with the
     * default colour. The add button's activated flag is cleared too, though no branch here sets
     * it.
     */
    private fun resetToolIcons() {
        requireView().findViewById<ImageView>(R.id.iv_font).isActivated = false
        requireView().findViewById<ImageView>(R.id.iv_color).isActivated = false
        requireView().findViewById<ImageView>(R.id.iv_gravity).isActivated = false
        val ivFont = requireView().findViewById<AppCompatImageView>(R.id.iv_font)
        tintIcon(ivFont)
        val ivColor = requireView().findViewById<AppCompatImageView>(R.id.iv_color)
        tintIcon(ivColor)
        val ivGravity = requireView().findViewById<AppCompatImageView>(R.id.iv_gravity)
        tintIcon(ivGravity)
        requireView().findViewById<FloatingActionButton>(R.id.add_btn).isActivated = false
    }

    /**
     * SRC_IN swaps every visible pixel of the icon for the chosen colour and keeps its alpha. The
     * colour comes from isActivated, so callers set the flag before calling this.
     */
    private fun tintIcon(icon: AppCompatImageView) {
        val context = activity!!
        val color = if (icon.isActivated)
            ContextCompat.getColor(context, R.color.colorSelected)
        else
            ContextCompat.getColor(context, R.color.colorDefault)
        icon.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    /**
     * Clears and then adds the colours, so a second load replaces the list instead of appending to
     * it. An empty list leaves the adapter empty.
     */
    override fun showColors(colors: List<String>) {
        colorAdapter.clearItems()
        colorAdapter.addItems(colors)
    }

    /**
     * Uses the same activity setter as the custom picker, so a colour from the list and a picked
     * hex value are handled the same way.
     */
    override fun onColorSelected(colorName: String) {
        (activity as MainActivity).setTextHexColor(colorName)
    }

    override fun onFontSelected(fontName: String) {
        (activity as MainActivity).setFontFromAsset(fontName)
    }

    override fun showFonts(fontsData: List<String>) {
        fontAdapter.clearItems()
        fontAdapter.addItems(fontsData)
    }

    override fun getLayoutResId(): Int = R.layout.text_style
    /**
     * The presenter is made before the adapters because both adapters take it. Both adapters exist
     * before loadFonts and loadColors run, since those calls reach showFonts and showColors.
     */
    override fun initViews(rootView: View) {
        textDataPresenterImp = TextPresenter(activity!!,this)
        fontAdapter = FontAdapter(activity!!,textDataPresenterImp)
        colorAdapter =ColorAdapter(activity!!,textDataPresenterImp)
        requireView().findViewById<AppCompatImageView>(R.id.iv_font).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_color).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_gravity).setOnClickListener(this)
        requireView().findViewById<FloatingActionButton>(R.id.add_btn).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.alignNormal).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.alignOpposite).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.alignCenter).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.pickColor).setOnClickListener(this)

        // Both lists load now, so switching tools later only swaps the adapter and never reloads
        // data.
        textDataPresenterImp.loadFonts()
        textDataPresenterImp.loadColors()
        // The font list shows first, even though no tool icon is active yet. A first tap on
        // iv_font still runs its branch because its flag is false.
        requireView().findViewById<RecyclerView>(R.id.rvData).adapter = fontAdapter
        requireView().findViewById<SeekBar>(R.id.opacitySeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Maps progress to an alpha byte by integer division: 50 gives 127, 100 gives 255.
            // Values up to 10 are pinned to 25, so the text never goes fully transparent. Every
            // change is forwarded, whether or not it came from the user.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress is a percentage mapped to alpha 0..255, with a floor of 25 for low values
                val opacity = if (progress <= 10) 25 else ((255 * progress) / 100)
                (activity as MainActivity).setTextAlpha(opacity)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

    /**
     * The clickBlocked flag belongs to the base class and is read only after super.onClick has
     * run.
     */
    override fun onClick(view: View) {
        super.onClick(view)
        if (clickBlocked) return
        when {
            // Returns early when this tool is already active, so a second tap does not reset the
            // icons or swap the adapter again.
            view.id == R.id.iv_font -> {
                if (requireView().findViewById<ImageView>(R.id.iv_font).isActivated)
                    return
                resetToolIcons()
                requireView().findViewById<ImageView>(R.id.iv_font).isActivated = true
                val ivFont = requireView().findViewById<AppCompatImageView>(R.id.iv_font)
                tintIcon(ivFont)
                requireView().findViewById<RecyclerView>(R.id.rvData).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rvData).adapter = fontAdapter
                (requireView().findViewById<View>(R.id.opacityContainer)).visibility = View.GONE
                (requireView().findViewById<View>(R.id.gravityContainer)).visibility = View.GONE
            }
            // Opens a fresh dialog on every tap. The opacity bar is hidden because opacity has its
            // own seek bar.
            view.id == R.id.pickColor -> {
                ColorPickerDialog.createColorPickerDialog(activity).apply {
                    hideOpacityBar()
                    // A picked colour goes to the same text colour setter as a swatch tap in the
                    // list. The hex value is unwrapped with !!, so a null from the dialog throws
                    // here.
                    setOnColorPickedListener(object : ColorPickerDialog.OnColorPickedListener {
                        override fun onColorPicked(color: Int, hexVal: String?) {
                            (this@TextStyleFragment.activity as MainActivity).setTextHexColor(hexVal!!)
                        }

                    })
                    show()
                }
            }
            // Mirrors the font branch but attaches colorAdapter to the same RecyclerView, so the
            // two lists take turns in one view.
            view.id == R.id.iv_color -> {
                if (requireView().findViewById<ImageView>(R.id.iv_color).isActivated)
                    return
                resetToolIcons()
                requireView().findViewById<ImageView>(R.id.iv_color).isActivated = true
                val ivColor = requireView().findViewById<AppCompatImageView>(R.id.iv_color)
                tintIcon(ivColor)
                (requireView().findViewById<ViewGroup>(R.id.rvData)).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rvData).adapter = colorAdapter
                (requireView().findViewById<View>(R.id.opacityContainer)).visibility = View.GONE
                (requireView().findViewById<View>(R.id.gravityContainer)).visibility = View.GONE
            }

            // Uses the same already-active guard as the other tools, only written as an inverted
            // if. It hides the list and shows the alignment panel instead.
            view.id == R.id.iv_gravity -> {
                if (!requireView().findViewById<ImageView>(R.id.iv_gravity).isActivated) {
                    resetToolIcons()
                    requireView().findViewById<ImageView>(R.id.iv_gravity).isActivated =
                        true
                    val ivGravity = requireView().findViewById<AppCompatImageView>(R.id.iv_gravity)
                    tintIcon(ivGravity)
                    (requireView().findViewById<ViewGroup>(R.id.rvData)).visibility = View.GONE
                    (requireView().findViewById<View>(R.id.opacityContainer)).visibility = View.GONE
                    (requireView().findViewById<View>(R.id.gravityContainer)).visibility = View.VISIBLE
                }
            }
            // The three alignment buttons act like radio buttons: the chosen one is tinted with
            // colorSelected and the other two are reset to black. This one-argument setColorFilter
            // uses SRC_ATOP, and these buttons are not covered by resetToolIcons.
            view.id == R.id.alignNormal -> {
                requireView().findViewById<ImageView>(R.id.alignNormal).setColorFilter(
                    ContextCompat.getColor(activity!!, R.color.colorSelected))
                requireView().findViewById<ImageView>(R.id.alignOpposite).setColorFilter(
                    ContextCompat.getColor(activity!!, android.R.color.black))
                requireView().findViewById<ImageView>(R.id.alignCenter).setColorFilter(
                    ContextCompat.getColor(activity!!, android.R.color.black))
                (activity as MainActivity).setTextAlignment(Layout.Alignment.ALIGN_NORMAL)
            }
            // ALIGN_OPPOSITE means right-aligned for left-to-right text and left-aligned for
            // right-to-left text.
            view.id == R.id.alignOpposite -> {
                requireView().findViewById<ImageView>(R.id.alignOpposite).setColorFilter(
                    ContextCompat.getColor(activity!!, R.color.colorSelected))
                requireView().findViewById<ImageView>(R.id.alignNormal).setColorFilter(
                    ContextCompat.getColor(activity!!, android.R.color.black))
                requireView().findViewById<ImageView>(R.id.alignCenter).setColorFilter(
                    ContextCompat.getColor(activity!!, android.R.color.black))
                (activity as MainActivity).setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE)
            }
            view.id == R.id.alignCenter -> {
                requireView().findViewById<ImageView>(R.id.alignCenter).setColorFilter(
                    ContextCompat.getColor(activity!!, R.color.colorSelected))
                requireView().findViewById<ImageView>(R.id.alignOpposite).setColorFilter(
                    ContextCompat.getColor(activity!!, android.R.color.black))
                requireView().findViewById<ImageView>(R.id.alignNormal).setColorFilter(
                    ContextCompat.getColor(activity!!, android.R.color.black))
                (activity as MainActivity).setTextAlignment(Layout.Alignment.ALIGN_CENTER)
            }
            // The sticker takes its placeholder text from the double_tap string and its font from
            // the font adapter's selected item, even when the colour or alignment panel is
            // showing.
            view.id == R.id.add_btn -> {
                (activity as MainActivity).addTextSticker(getString(
                    R.string.double_tap), fontAdapter.getItem(fontAdapter.getSelectedPosition()))
            }
        }
    }

    /**
     * Left empty, since no view is kept in a field; each one is looked up again through
     * requireView when it is needed.
     */
    override fun releaseViews() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
