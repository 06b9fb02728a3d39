/*
 * Keeps an ordered stack of text and image elements, each with its own transform, and draws them
 * back to front over an optional solid-colour and/or image background. One element at a time is
 * selected: selecting copies its transform into the GestureController's state, and the
 * state-change listener writes every gesture update back into that element's transform. Changes go
 * through refresh, which redraws and also schedules a delayed capture of the view, with the
 * selection frame hidden, for onUpdateView. The stack and background names round-trip through
 * serialize and loadFromJson, while decoded drawables live only in the images map keyed by
 * imageId.
 */
package com.alvario.calooladiy.custom

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Handler
import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.alexvasilkov.gestures.GestureController
import com.alexvasilkov.gestures.Settings
import com.alexvasilkov.gestures.State
import com.alexvasilkov.gestures.views.interfaces.GestureView
import app.res.ColorIds
import app.res.LayoutRes
import app.res.StringIds
import app.res.ViewIds
import app.ui.common.ElementKind
import app.model.ImageElement
import app.model.TextElement
import app.model.TransformableElement
import app.imagelist.MediaHelper
import org.json.JSONArray
import org.json.JSONException
import kotlin.math.ceil
import org.json.JSONObject

/**
 * Implementing GestureView lets the gesture library reach the single controller through
 * getController, and that controller edits only the selected element.
 */
class CustomWorkView(context: Context, attrs: AttributeSet?) : View(context, attrs), GestureView {

    /**
     * List order is draw order: index 0 is drawn first and sits at the bottom, the last entry is
     * drawn on top, and hit-testing scans from the end.
     */
    private val objectModels = ArrayList<TransformableElement>()
    /**
     * Null means gestures still change controller state, but applyStateToSelected writes nothing
     * back.
     */
    private var selectedModel: TransformableElement? = null
    // In RAM: id → decoded drawable (never serialized)
    private val images = SparseArray<Drawable>()

    var onUpdateView: BitmapCallback? = null
    var changeTabView: ImageListener? = null
    var mImageBackground: Drawable? = null
    var mSolidBackground: Drawable? = null
    /**
     * Only these two background values are written by serialize; the drawables are rebuilt from
     * them on load.
     */
    var mBgName: String? = null
    var mBgColor: String? = null

    private val controller = GestureController(this)

    /**
     * Scratch objects reused by hit-testing and drawing so no matrix or array is allocated per
     * touch or frame.
     */
    private val matrix = Matrix()
    private val paint = Paint()
    private val inverseMatrix = Matrix()
    private val points = FloatArray(2)
    /**
     * Cleared only while a capture runs or after hideSelection, so onDraw skips the selection
     * frame.
     */
    private var selectionVisible = true
    /**
     * Arms the two-step background clear in undo once the element stack is empty.
     */
    private var bgPending = false

    init {
        initView()
    }

    // Maps the touch point into each element's local space, topmost element first
    private fun hitTestSelect(px: Float, py: Float) {
        for (i in objectModels.indices.reversed()) {
            val element = objectModels[i]
            element.transform.get(matrix)
            matrix.invert(inverseMatrix)
            points[0] = px; points[1] = py
            inverseMatrix.mapPoints(points)
            // Rect.contains needs ints and excludes the right and bottom edges, e.g. for bounds
            // (0,0,100,50) a local x of 99.6 rounds to 100 and misses.
            val localX = Math.round(points[0])
            val localY = Math.round(points[1])
            if (element is ImageElement) {
                // Only an image loaded by addImage has an entry in images. A failed load leaves
                // the element in the list with no entry, and nothing to hit.
                if (images[element.imageId]?.bounds?.contains(localX, localY) == true) {
                    selectObject(element); return
                }
            } else if (element is TextElement) {
                if (getTextBounds(element).contains(localX, localY)) {
                    selectObject(element)
                    // Only a text hit switches the tab; image hits just select.
                    changeTabView?.onTabSelected(ElementKind.TEXT)
                    return
                }
            }
        }
        // A touch that hits nothing clears the selection.
        selectObject(null)
    }

    private fun selectObject(element: TransformableElement?) {
        // Animations must stop before selectedModel changes, or a running animation would feed the
        // old element's state through the listener into the new one.
        controller.stopAllAnimations()
        selectedModel = element
        if (element != null) {
            if (element is ImageElement) {
                // Expects images to hold a drawable for this element.
                val b = images[element.imageId].bounds
                controller.state.set(element.transform)
                controller.settings.setImage(b.width(), b.height())
            } else if (element is TextElement) {
                controller.state.set(element.transform)
                // Content size is the full text's measured width by one line's height (descent
                // minus ascent), which the controller uses for its bounds.
                controller.settings.setImage(
                    element.paint.measureText(element.text).toInt(),
                    (element.paint.descent() - element.paint.ascent()).toInt()
                )
            }
        }
        refresh()
    }

    private fun showTextEditDialog(currentText: String?) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(context.getString(StringIds.editTextTitle))
        val dialogView = LayoutInflater.from(context).inflate(LayoutRes.dialogEditText, null)
        builder.setView(dialogView)
        val textField = dialogView.findViewById<EditText>(ViewIds.etTextData)
        // The placeholder default text is shown as a hint, so the user starts from an empty field
        // instead of editing it.
        if (currentText == context.getString(StringIds.defaultText)) {
            textField.hint = context.getString(StringIds.textHint)
        } else {
            textField.setText(currentText)
            textField.setSelection(textField.text.length)
        }
        builder.setNegativeButton(context.getString(StringIds.cancel), CancelClickListener)
        builder.setPositiveButton(context.getString(StringIds.ok), object : DialogInterface.OnClickListener {
            override fun onClick(d: DialogInterface?, which: Int) {
                // An empty entry is ignored and leaves the text unchanged.
                if (textField.text == null || textField.text.length == 0) return
                val newText = textField.text.toString()
                // The change goes to whatever is selected when OK is pressed, not to the element
                // that opened the dialog.
                val selected = selectedModel
                if (selected is TextElement) {
                    selected.setText(newText)
                    selected.setSerializedText(newText)
                    refresh()
                }
            }
        })
        val dialog = builder.create()
        // toggleSoftInput flips the keyboard's state, so this second toggle hides the keyboard
        // that was forced open after show.
        dialog.setOnDismissListener {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        }
        dialog.show()
        textField.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    // Hides the selection frame while the view is captured for the update callback
    private fun notifyUpdateDelayed() {
        // Each call posts its own runnable, so several refreshes within 750 ms each produce a
        // separate capture and callback.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                selectionVisible = false
                invalidate()
                // selectionVisible is false for the duration of captureView, so any drawing it
                // triggers leaves out the frame.
                val bitmap = MediaHelper.captureView(this@CustomWorkView)
                onUpdateView?.onBitmapReady(bitmap)
                invalidate()
                selectionVisible = true
                invalidate()
            }
        }, 750L)
    }

    private fun snapRotationToZero() {
        val selected = selectedModel ?: return
        val rotation = selected.transform.rotation
        // Rotations within 4 units of zero either way snap to zero, e.g. 3.5 becomes 0 while 4.2
        // is kept.
        if (rotation < -4 || rotation > 4) return
        selected.transform.set(
            selected.transform.x, selected.transform.y,
            selected.transform.zoom, 0f
        )
        // The controller must be updated too, or its next state change would restore the old
        // rotation.
        controller.state.set(selected.transform)
    }

    private fun applyStateToSelected(state: State) {
        val selected = selectedModel ?: return
        if (selected !is ImageElement && selected !is TextElement) return
        selected.transform.set(state)
        // invalidate rather than refresh, so the many state changes of one gesture don't each
        // schedule a capture.
        invalidate()
    }

    private fun getTextBounds(element: TextElement): Rect {
        val layout = buildTextLayout(element)
        // Bounds are in the element's local space with the origin at the text's top-left, matching
        // what onDraw renders, so hit-testing and the selection frame agree with the drawn text.
        return Rect(0, 0, layout.width, layout.height)
    }

    /**
     * The layout width is the measured width of the longest line, rounded up.
     */
    private fun buildTextLayout(element: TextElement): StaticLayout {
        // Both branches use the same width, alignment, 0.8 line-spacing multiplier and no extra
        // padding; only the builder path on API 23+ can set text direction. E.g. a longest line
        // measuring 120.3 px gives width 121.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val b = StaticLayout.Builder.obtain(
                element.text, 0, element.text.length, element.paint,
                ceil(element.paint.measureText(MediaHelper.longestLine(element.text))).toInt()
            )
            b.setAlignment(element.alignment)
            b.setLineSpacing(0f, 0.8f)
            b.setTextDirection(TextDirectionHeuristics.ANYRTL_LTR)
            b.setIncludePad(false)
            b.build()
        } else {
            StaticLayout(
                element.text, element.paint,
                ceil(element.paint.measureText(MediaHelper.longestLine(element.text))).toInt(),
                element.alignment, 0.8f, 0f, false
            )
        }
    }

    /**
     * Fit NONE with OUTSIDE bounds lets elements be dragged partly off the view; the 0.1 to 8 zoom
     * range also limits scaleSelected.
     */
    private fun initView() {
        paint.color = ContextCompat.getColor(context, ColorIds.colorAccent)
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        val s = controller.settings
        s.setRotationEnabled(true)
        s.setDoubleTapEnabled(true)
        isLongClickable = true
        s.setFitMethod(Settings.Fit.NONE)
        s.setBoundsType(Settings.Bounds.OUTSIDE)
        s.setMinZoom(0.1f)
        s.setMaxZoom(8f)
        // A reset reports its new state as well, so the selected element follows both kinds of
        // change.
        controller.addOnStateChangeListener(object : GestureController.OnStateChangeListener {
            override fun onStateChanged(state: State) { applyStateToSelected(state) }
            override fun onStateReset(oldState: State, newState: State) { applyStateToSelected(newState) }
        })
        controller.setOnGesturesListener(object : GestureController.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                val selected = selectedModel
                // Only a selected text opens the editor, but the double tap is consumed in every
                // case.
                if (selected is TextElement) showTextEditDialog(selected.text)
                return true
            }

            override fun onLongPress(e: MotionEvent) {
                super.onLongPress(e)
                // Selection changes only by long press; a plain tap never changes which element is
                // selected.
                hitTestSelect(e.x, e.y)
                MediaHelper.vibrate(context, 50L)
            }
        })
    }

    fun refresh() {
        // Schedules a capture as well as a redraw, unlike a bare invalidate.
        notifyUpdateDelayed()
        invalidate()
    }

    // ── Public API ────────────────────────────────────────────────

    fun serialize(fileName: String?): String {
        val root = JSONObject()
        if (fileName != null) root.put("fileName", fileName)
        mBgName?.let { root.put("mBgName", it) }
        mBgColor?.let { root.put("mBgColor", it) }
        val elements = JSONArray()
        for (element in objectModels) {
            when (element) {
                is TextElement  -> elements.put(element.toJson())
                is ImageElement -> elements.put(element.toJson())
            }
        }
        root.put("elements", elements)
        return root.toString()
    }

    fun scaleSelected(up: Boolean) {
        val selected = selectedModel ?: return
        val t = selected.transform
        // Zoom changes in steps of 0.1 and a step past the controller's limits is dropped, e.g.
        // 7.95 + 0.1 = 8.05 > 8 leaves the zoom unchanged.
        val newZoom = if (up) t.zoom + 0.1f else t.zoom - 0.1f
        val settings = controller.settings
        if (newZoom < settings.minZoom || newZoom > settings.maxZoom) return
        t.set(t.x, t.y, newZoom, t.rotation)
        if (selected is TextElement) {
            controller.state.set(selected.transform)
            // Unlike selectObject, the text's width here is taken from its longest line only.
            settings.setImage(
                selected.paint.measureText(MediaHelper.longestLine(selected.text)).toInt(),
                (selected.paint.descent() - selected.paint.ascent()).toInt()
            )
        } else if (selected is ImageElement) {
            controller.state.set(selected.transform)
        }
        refresh()
    }

    fun addImage(element: ImageElement, front: Boolean) {
        // The element joins the stack before its drawable is loaded, so a failed load still leaves
        // it in the list.
        if (front) objectModels.add(0, element) else objectModels.add(element)
        val drawable: Drawable? = if (element.imageName.startsWith("CUSTOM_")) {
            // Names with the CUSTOM_ prefix are read from a CustomDIY folder under the app's files
            // directory; all others come from MediaHelper, which also receives the front flag.
            Drawable.createFromPath("${context.filesDir.absolutePath}/CustomDIY/${element.imageName}")
        } else {
            MediaHelper.loadDrawable(context, element.imageName, front)
        }
        if (drawable != null) {
            // Bounds at the intrinsic size give the drawable local coordinates from (0,0), which
            // hit-testing and the selection frame rely on.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            images.put(element.imageId, drawable)
            // The new image is selected only when its drawable loaded.
            selectedModel = element
            val b = drawable.bounds
            controller.state.set(element.transform)
            controller.settings.setImage(b.width(), b.height())
            refresh()
        }
    }

    fun addText(element: TextElement) {
        // New text always goes on top of the stack and becomes the selection.
        objectModels.add(element)
        selectedModel = element
        controller.state.set(element.transform)
        controller.settings.setImage(
            element.paint.measureText(MediaHelper.longestLine(element.text)).toInt(),
            (element.paint.descent() - element.paint.ascent()).toInt()
        )
        refresh()
    }

    override fun getController(): GestureController = controller

    /**
     * JSON array of the text strings in stack order, with images left out.
     */
    val textsString: String
        get() {
            val array = JSONArray()
            for (element in objectModels) {
                if (element is TextElement) array.put(element.text)
            }
            return array.toString()
        }

    fun setInteractive(interactive: Boolean) {}

    fun setTextAlignment(alignment: Layout.Alignment) {
        val selected = selectedModel
        if (selected is TextElement) { selected.alignment = alignment; refresh() }
    }

    fun setTextAlpha(alpha: Int) {
        val selected = selectedModel
        if (selected is TextElement) { selected.setAlpha(alpha); refresh() }
    }

    fun setSolidBackground(colorHex: String) {
        mBgColor = colorHex
        // Color.parseColor throws IllegalArgumentException for an unrecognised colour string,
        // before any field other than mBgColor changes.
        mSolidBackground = ColorDrawable(Color.parseColor(colorHex))
        updateBackground()
    }

    fun setBackgroundImage(name: String) {
        mBgName = name
        mImageBackground = MediaHelper.loadBackgroundDrawable(context, name)
        updateBackground()
    }

    fun setTextColorHex(hex: String) {
        val selected = selectedModel
        if (selected is TextElement) { selected.setColorHex(hex); refresh() }
    }

    fun setTextFont(typeface: Typeface, fontName: String) {
        val selected = selectedModel
        if (selected is TextElement) {
            selected.setTypeface(typeface)
            selected.setFontName(fontName)
            refresh()
        }
    }

    fun moveSelectedLayer(up: Boolean) {
        val selected = selectedModel ?: return
        // Text elements are matched by elementId and images by imageId, both compared as plain
        // ints.
        var elementId = -1
        when (selected) {
            is TextElement  -> elementId = selected.elementId
            is ImageElement -> elementId = selected.imageId
        }
        if (elementId != -1) {
            var currentIndex = -1
            for (i in objectModels.indices) {
                val inner = objectModels[i]
                if ((inner is TextElement && inner.elementId == elementId) ||
                    (inner is ImageElement && inner.imageId == elementId)) {
                    currentIndex = i; break
                }
            }
            if (currentIndex != -1) {
                // up moves to a lower index, which is drawn earlier and so further back; e.g. at
                // index 0 with up the target is -1 and nothing moves, though refresh still runs.
                val targetIndex = if (up) currentIndex - 1 else currentIndex + 1
                if (targetIndex > -1 && targetIndex < objectModels.size) {
                    objectModels.removeAt(currentIndex)
                    objectModels.add(targetIndex, selected)
                }
            }
        }
        refresh()
    }

    fun clearBackground() {
        // With both layers set, only the image is removed and the colour stays; a second call then
        // clears everything.
        if (mImageBackground != null && mSolidBackground != null) {
            mImageBackground = null
            mBgName = null
            updateBackground()
        } else if (getBackground() != null) {
            setBackground(null)
            mBgName = null; mBgColor = null; mSolidBackground = null; mImageBackground = null
            refresh()
        }
    }

    fun removeSelected() {
        val selected = selectedModel ?: return
        if (objectModels.size > 0) {
            // Any selected element that is not a TextElement is cast to ImageElement.
            val elementId = if (selected is TextElement) selected.elementId else (selected as ImageElement).imageId
            for (m in objectModels) {
                if ((m is TextElement && m.elementId == elementId) ||
                    (m is ImageElement && m.imageId == elementId)) {
                    // Only the first matching element is removed, and its drawable stays in
                    // images.
                    objectModels.remove(m); break
                }
            }
            selectedModel = null
            refresh()
        }
    }

    fun undo() {
        // Removes the top of the stack, which is the latest element unless addImage inserted at
        // the front.
        if (objectModels.size > 0) objectModels.removeAt(objectModels.size - 1)
        if (objectModels.isNotEmpty()) selectObject(objectModels.last())
        else {
            // Once the stack is empty, the first undo only arms bgPending and the next one clears
            // the background; e.g. one text plus a background needs three undos to clear
            // everything.
            if (getBackground() != null && !bgPending) {
                bgPending = true; selectedModel = null
            } else {
                setBackground(null); bgPending = false; selectedModel = null
                mImageBackground = null; mSolidBackground = null; mBgColor = null; mBgName = null
            }
            refresh()
        }
    }

    fun updateBackground() {
        val imgBg = mImageBackground
        val solBg = mSolidBackground
        when {
            // The solid colour is layered beneath the image.
            imgBg != null && solBg != null -> setBackground(LayerDrawable(arrayOf(solBg, imgBg)))
            // With neither layer set, the current background is left as it is.
            imgBg == null -> if (solBg != null) setBackground(solBg)
            else -> setBackground(imgBg)
        }
        refresh()
    }

    fun hideSelection() {
        // The frame stays hidden until the next scheduled capture sets selectionVisible back to
        // true.
        selectionVisible = false
        invalidate()
    }

    fun isCanvasEmpty(): Boolean = objectModels.isEmpty() && getBackground() == null

    /**
     * getJSONArray throws JSONException if "elements" is absent, after any background names have
     * already been copied into the fields.
     */
    @Throws(JSONException::class)
    fun loadFromJson(json: String) {
        val root = JSONObject(json)
        if (root.has("mBgName")) mBgName = root.getString("mBgName")
        if (root.has("mBgColor")) mBgColor = root.getString("mBgColor")
        val elements = root.getJSONArray("elements")
        for (i in 0 until elements.length()) {
            val obj = elements.getJSONObject(i)
            // An object's keys decide its type; one with neither key is skipped. Each add calls
            // refresh, so every element schedules its own capture.
            when {
                obj.has("mTextValue") -> addText(TextElement.Companion.fromJson(context, obj))
                obj.has("mImageID")   -> addImage(ImageElement.Companion.fromJson(obj), false)
            }
        }
        // Only selectedModel is set here; controller state still holds whatever the last
        // successful add loaded.
        if (objectModels.isNotEmpty()) selectedModel = objectModels.last()
        // The image is applied before the colour so that setSolidBackground's updateBackground
        // layers both.
        if (mBgName != null) setBackgroundImage(mBgName!!)
        if (mBgColor != null) setSolidBackground(mBgColor!!)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        // Elements are drawn in a padding-offset space, matching the viewport set in
        // onSizeChanged.
        canvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())

        for (element in objectModels) {
            when (element) {
                is ImageElement -> {
                    element.transform.get(matrix)
                    canvas.save()
                    canvas.concat(matrix)
                    images[element.imageId]?.draw(canvas)
                }
                is TextElement -> {
                    val layout = buildTextLayout(element)
                    element.transform.get(matrix)
                    canvas.save()
                    canvas.concat(matrix)
                    layout.draw(canvas)
                }
                else -> continue
            }
            canvas.restore()
        }

        // Drawn after every element, so the frame stays visible above higher layers.
        selectedModel?.let { selected ->
            if (!selectionVisible) return@let
            when (selected) {
                is ImageElement -> {
                    selected.transform.get(matrix)
                    canvas.save()
                    canvas.concat(matrix)
                    images[selected.imageId]?.let { canvas.drawRect(it.bounds, paint) }
                    canvas.restore()
                }
                is TextElement -> {
                    selected.transform.get(matrix)
                    canvas.save()
                    canvas.concat(matrix)
                    canvas.drawRect(getTextBounds(selected), paint)
                    canvas.restore()
                }
            }
        }
        canvas.restore()
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        // The viewport excludes padding, and updateState re-applies the controller's bounds to the
        // new size.
        controller.settings.setViewport(
            width - paddingLeft - paddingRight,
            height - paddingTop - paddingBottom
        )
        controller.updateState()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            // Snapping runs on each finger lift before the controller handles the event, and
            // refresh schedules a capture of the finished gesture.
            snapRotationToZero()
            refresh()
        }
        return controller.onTouch(this, event)
    }

    /**
     * Empty handler, so Cancel just closes the dialog without changing any element.
     */
    private object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {}
    }
}
