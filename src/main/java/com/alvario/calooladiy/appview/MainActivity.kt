package com.alvario.calooladiy.appview

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Layout
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import app.imagelist.ImageSaver
import app.imagelist.MediaHelper
import app.imagelist.PermissionHelper
import app.model.ImageElement
import app.model.TextElement
import app.ui.common.ElementKind
import app.ui.common.FragmentSwitcher
import brirarex.fox.caloola.R
import com.alvario.calooladiy.appview.background.BackgroundFragment
import com.alvario.calooladiy.appview.image.ImageFragment
import com.alvario.calooladiy.appview.textedit.TextStyleFragment
import com.alvario.calooladiy.custom.BitmapCallback
import com.alvario.calooladiy.custom.CustomWorkView
import com.alvario.calooladiy.custom.ImageListener
import com.alvario.calooladiy.view.PulsingCompatImageView
import com.alvario.calooladiy.view.dialog.CropDialogFragment
import com.brirarex.caloola.activities.BaseActivity
import org.json.JSONObject

/**
 * The photo picker's request code; permission request 18 is a separate request.
 */
private const val PICK_PHOTO = 20

/**
 * The DIY sticker editor. DIYWarehouseActivity starts it for request 12 with IS_FREE_USER, LOCK_TEXT
 * and, to edit a sticker, its persisted_state. Saving returns sticker_name, sticker_texts and
 * persisted_state, the canvas and its frame (and isEditedSticker when the edited sticker's file was
 * overwritten); the upgrade buttons return user_pressed_upgrade instead.
 */
class MainActivity : BaseActivity(), BitmapCallback, ImageListener {

    private lateinit var workView: CustomWorkView
    private lateinit var frameOverlay: ImageView
    private lateinit var fragmentSwitcher: FragmentSwitcher
    private lateinit var permissionHelper: PermissionHelper
    private var imageFragment: ImageFragment? = null
    private var panel: ElementKind? = null
    // The file of the sticker being edited (a save overwrites it); null for a new sticker
    private var fileName: String? = null
    // The last element id handed out; texts and images share it, loaded ones included
    private var lastId = 0
    // The frame laid over the canvas; the canvas's own state doesn't hold it
    private var frameName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.diy_activity_main)
        workView = findViewById(R.id.workView)
        frameOverlay = findViewById(R.id.frameOverlay)
        workView.onUpdateView = this
        workView.changeTabView = this
        // Loaded once the canvas is laid out: the gesture controller's first update with a known
        // size would otherwise reset the selected element's position and zoom
        intent.getStringExtra("persisted_state")?.let { state ->
            workView.post {
                workView.loadFromJson(state)
                val saved = JSONObject(state)
                // optString returns "" for a missing key, and takeIf maps that to null, so a state
                // without a file still counts as a new sticker.
                fileName = saved.optString("fileName").takeIf { it.isNotEmpty() }
                saved.optString("frameName").takeIf { it.isNotEmpty() }?.let { setFrame(it) }
                // The id counter is taken from the loaded elements. Texts carry mID and images
                // mImageID, and an element with neither counts as 0. For example, elements with
                // mID 3 and mImageID 7 leave lastId at 7, so the next sticker gets 8.
                val elements = JSONObject(workView.serialize(null)).getJSONArray("elements")
                for (i in 0 until elements.length()) elements.getJSONObject(i).run {
                    lastId = maxOf(lastId, optInt("mID", optInt("mImageID")))
                }
            }
        }
        fragmentSwitcher = FragmentSwitcher(this, 0)
        permissionHelper = PermissionHelper(this)
        permissionHelper.setListener { openPhotoPicker() }
        findViewById<View>(R.id.btnUpgrade).apply {
            // The upgrade button is shown only to free users.
            visibility = if (isFreeUser()) View.VISIBLE else View.GONE
            setOnClickListener { finishWithUpgrade() }
        }
        findViewById<View>(R.id.btnSave).setOnClickListener { save() }
        findViewById<View>(R.id.btnUndo).setOnClickListener { workView.undo() }
        findViewById<View>(R.id.btnDelete).setOnClickListener { workView.removeSelected() }
        // moveSelectedLayer(true) moves the element to a lower index, which is drawn further back
        findViewById<View>(R.id.btnForward).setOnClickListener { workView.moveSelectedLayer(false) }
        findViewById<View>(R.id.btnBackward).setOnClickListener { workView.moveSelectedLayer(true) }
        findViewById<PulsingCompatImageView>(R.id.zoomIn).setListener { workView.scaleSelected(true) }
        findViewById<PulsingCompatImageView>(R.id.zoomOut).setListener { workView.scaleSelected(false) }
        findViewById<View>(R.id.btnPhoto).setOnClickListener {
            // Request 18 goes on to the picker whatever the answer: ACTION_GET_CONTENT needs no permission
            if (!permissionHelper.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 18)) openPhotoPicker()
        }
        findViewById<View>(R.id.tabImages).setOnClickListener { onTabSelected(ElementKind.IMAGE) }
        findViewById<View>(R.id.tabBackground).setOnClickListener { onTabSelected(ElementKind.BACKGROUND) }
        findViewById<View>(R.id.tabText).setOnClickListener { onTabSelected(ElementKind.TEXT) }
        // panel starts as null, so this first call always shows the image panel.
        onTabSelected(ElementKind.IMAGE)
    }

    /**
     * Shows the panel of that kind; CustomWorkView asks for TEXT when a text element is selected.
     */
    override fun onTabSelected(element: ElementKind) {
        // Choosing the panel that is already showing does nothing, so that panel is not rebuilt.
        if (element == panel) return
        panel = element
        findViewById<View>(R.id.toolsBar).visibility = View.VISIBLE
        fragmentSwitcher.showFragment(when (element) {
            // The latest image panel is kept for back handling and toggleLayers. It stays set
            // after the user switches to another panel.
            ElementKind.IMAGE -> ImageFragment.newInstance(intent.getStringExtra("LOCK_TEXT")).also { imageFragment = it }
            ElementKind.BACKGROUND -> BackgroundFragment.newInstance()
            ElementKind.TEXT -> TextStyleFragment.create()
        })
    }

    override fun onBitmapReady(result: Bitmap) {
        findViewById<ImageView>(R.id.preview).setImageBitmap(result)
    }

    override fun onBackPressed() {
        // The back press is consumed only when the image panel reports true. A null panel or false
        // falls through to the default back action.
        if (imageFragment?.showImagesIfHidden() != true) super.onBackPressed()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The helper gets the result too, and its listener opens the picker.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun openPhotoPicker() {
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Cancelled picks, other request codes and results without a uri are ignored.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || uri == null) return
        // If the stream can't be opened or the image can't be decoded, nothing is added and no
        // message is shown.
        val photo = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return
        CropDialogFragment(
            { _, _ ->
                // Crop keeps the centred square of the photo
                val side = minOf(photo.width, photo.height)
                // For example, a 400x300 photo has side 300, so the crop starts at x 50, y 0 and
                // is 300x300.
                addPhoto(Bitmap.createBitmap(photo, (photo.width - side) / 2, (photo.height - side) / 2, side, side))
            },
            { _, _ -> addPhoto(photo) }
        ).show(supportFragmentManager, "CROP")
    }

    private fun addPhoto(photo: Bitmap) {
        // The name comes from the clock, so two photos saved in the same millisecond would get the
        // same name.
        val name = "CUSTOM_${System.currentTimeMillis()}.png"
        // A sticker is added only after its PNG has been written.
        if (ImageSaver().savePng(this, photo, name)) addImageSticker(name)
    }

    private fun save() {
        // An empty canvas is not saved, and the activity stays open.
        if (workView.isCanvasEmpty()) {
            Toast.makeText(this, R.string.diy_empty_canvas, Toast.LENGTH_LONG).show()
            return
        }
        // The selection marks are hidden before the capture so they don't appear in the sticker
        // image.
        workView.hideSelection()
        // The sticker is the canvas together with the frame laid over it
        val name = ImageSaver().saveWebp(this, MediaHelper.captureView(findViewById(R.id.workFrame)), fileName)
        // saveWebp returns null on failure and "EXCEED_100KB" when the image is too large. In both
        // cases the activity stays open.
        if (name == null || name == "EXCEED_100KB") {
            Toast.makeText(this, if (name == null) R.string.diy_save_failed else R.string.diy_too_large, Toast.LENGTH_LONG).show()
            return
        }
        val data = Intent().putExtra("sticker_name", name)
            .putExtra("sticker_texts", workView.textsString)
            .putExtra("persisted_state", JSONObject(workView.serialize(name)).putOpt("frameName", frameName).toString())
        // This flag is set only when an existing sticker's file was the save target.
        if (fileName != null) data.putExtra("isEditedSticker", true)
        setResult(RESULT_OK, data)
        finish()
    }

    /**
     * When the extra is absent, the user counts as paid.
     */
    fun isFreeUser(): Boolean = intent.getBooleanExtra("IS_FREE_USER", false)

    fun finishWithUpgrade() {
        setResult(RESULT_OK, Intent().putExtra("user_pressed_upgrade", true))
        finish()
    }

    /**
     * Called just before the image panel switches between its list and its categories; while the
     * categories show, they get the tool row's room.
     */
    fun toggleLayers() {
        // This runs before the switch, so a visible list means the categories are about to show.
        val toCategories = imageFragment?.view?.findViewById<View>(R.id.rvImages)?.visibility == View.VISIBLE
        findViewById<View>(R.id.toolsBar).visibility = if (toCategories) View.GONE else View.VISIBLE
    }

    /**
     * Pre-increment: each new element gets lastId + 1, and ids never repeat within a session.
     */
    fun addImageSticker(imgName: String) = workView.addImage(ImageElement(++lastId, imgName), false)

    fun addTextSticker(text: String, fontName: String) =
        workView.addText(TextElement(this, ++lastId, text, 32f * resources.displayMetrics.density, fontName, Color.BLACK))

    // The background colour (swatches and picker of the background panel)
    fun setBackgroundHexColor(hex: String) = workView.setSolidBackground(hex)

    fun setBackgroundName(name: String) = workView.setBackgroundImage(name)

    fun setFrame(frameName: String) {
        // The name is kept so that save() can persist the frame.
        this.frameName = frameName
        frameOverlay.setImageDrawable(MediaHelper.loadFrameDrawable(this, frameName))
    }

    fun clearFrame() {
        // Clearing the frame also drops it from the next saved state.
        frameName = null
        frameOverlay.setImageDrawable(null)
    }

    /**
     * Only the canvas background is cleared; the elements stay.
     */
    fun clearWork() = workView.clearBackground()

    // The selected text's colour (swatches and picker of the text panel)
    fun setTextHexColor(hex: String) = workView.setTextColorHex(hex)

    fun setFontFromAsset(fontName: String) =
        workView.setTextFont(Typeface.createFromAsset(assets, "caloola_fonts/$fontName"), fontName)

    // The selected text's alpha (the opacity bar of the text panel)
    fun setTextAlpha(alpha: Int) = workView.setTextAlpha(alpha)

    fun setTextAlignment(alignment: Layout.Alignment) = workView.setTextAlignment(alignment)
}
