/*
 * Models a text element on a canvas: text, size, font, color and alignment, drawn with a TextPaint
 * built in the constructor. The font file comes from the assets folder "caloola_fonts". toJson
 * writes the id, the serialized text, size, font name, current color and the transform State.
 * Parser.fromJson reads them back, falling back to a default size and black, and adds 1000 to the
 * id.
 */
package app.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;

import com.alexvasilkov.gestures.State;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A transformable text element
 */
public final class TextElement extends TransformableElement {

    /**
     * Shared parser instance; the null argument is ignored by the marker constructor.
     */
    public static final Parser Companion = new Parser(null);

    private final Context context;
    private final int elementId;
    private String text;
    private final float textSize;
    private final int color;
    private TextPaint paint;
    private Layout.Alignment alignment;
    private final int serializedId;
    /**
     * Separate from text: setText does not change it, so toJson writes whatever was last given to
     * setSerializedText, or the original text.
     */
    private String serializedText;
    /**
     * Fixed at construction; later changes to the paint's size do not reach toJson.
     */
    private final float serializedSize;
    private String fontName;
    /**
     * Color written by toJson; only the constructor and setColorHex change it, so setAlpha alters
     * the paint but not this value.
     */
    private int currentColor;

    public final Layout.Alignment getAlignment() {
        return alignment;
    }

    public final int getElementId() {
        return elementId;
    }

    public final TextPaint getPaint() {
        return paint;
    }

    public final String getText() {
        return text;
    }

    public final void setAlignment( Layout.Alignment newAlignment) {
        Intrinsics.checkParameterIsNotNull(newAlignment, "newAlignment");
        alignment = newAlignment;
    }

    /**
     * Changes only the paint's alpha channel, which is lost on save because currentColor keeps the
     * old alpha.
     */
    public final void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    public final void setColorHex( String hexColor) {
        Intrinsics.checkParameterIsNotNull(hexColor, "hexColor");
        TextPaint textPaint = paint;
        // Color.parseColor throws IllegalArgumentException on text it cannot parse, leaving paint
        // and currentColor unchanged.
        int parsedColor = Color.parseColor(hexColor);
        // Recombines the four channels of the parsed color, e.g. "#80FF0000" gives alpha 0x80, red
        // 0xFF, green 0 and blue 0.
        textPaint.setColor(Color.argb(Color.alpha(parsedColor), Color.red(parsedColor), Color.green(parsedColor), Color.blue(parsedColor)));
        // Read back from the paint so the saved color matches what is drawn.
        currentColor = textPaint.getColor();
    }

    public final void setFontName( String fontName) {
        Intrinsics.checkParameterIsNotNull(fontName, "<set-?>");
        this.fontName = fontName;
    }

    public final void setSerializedText( String serializedText) {
        Intrinsics.checkParameterIsNotNull(serializedText, "<set-?>");
        this.serializedText = serializedText;
    }

    public final void setText( String text) {
        Intrinsics.checkParameterIsNotNull(text, "<set-?>");
        this.text = text;
    }

    public final void setTypeface( Typeface customTypeface) {
        Intrinsics.checkParameterIsNotNull(customTypeface, "customTypeface");
        paint.setTypeface(customTypeface);
    }

    public TextElement(Context context, int elementId, String textValue,
                       float textSize, String fontName, int color) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(textValue, "textValue");
        Intrinsics.checkParameterIsNotNull(fontName, "fontName");
        this.context = context;
        this.elementId = elementId;
        text = textValue;
        this.textSize = textSize;
        this.color = color;
        paint = new TextPaint();
        alignment = Layout.Alignment.ALIGN_NORMAL;
        serializedId = elementId;
        serializedText = text;
        serializedSize = textSize;
        this.fontName = fontName;
        currentColor = color;
        paint.setTextSize(textSize);
        // fontName is a file name inside the "caloola_fonts" assets folder, and the same name is
        // what toJson stores.
        paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "caloola_fonts/" + fontName));
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Runs after setColor, so any alpha in the color argument is replaced by full opacity; for
        // color 0x80000000 the paint draws opaque black while currentColor keeps 0x80000000.
        paint.setAlpha(255);
    }

    /**
     * Default-argument constructor: bit 0x20 of the mask makes the color black.
     */
    public TextElement(Context context, int elementId, String textValue, float textSize, String fontName, int color, int mask, DefaultConstructorMarker marker) {
        // Only bit 0x20 is checked; all other mask bits are ignored.
        this(context, elementId, textValue, textSize, fontName, (mask & 32) != 0 ? Color.BLACK : color);
    }

    /**
     * Converts the text properties to json
     * @throws JSONException
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        JSONObject transformJson = new JSONObject();
        // Keys must match what Parser.fromJson reads.
        json.put("mID", serializedId).put("mTextValue", serializedText).put("mSelectedSize", Float.valueOf(serializedSize)).put("mFontName", fontName).put("color", currentColor);
        transformJson.put("x", Float.valueOf(getTransform().getX())).put("y", Float.valueOf(getTransform().getY())).put("zoom", Float.valueOf(getTransform().getZoom())).put("rotation", Float.valueOf(getTransform().getRotation()));
        json.put("state", transformJson);
        return json;
    }

    /**
     * Companion object to create the data from json
     */
    public static final class Parser {

        public final TextElement fromJson(Context context,  JSONObject rootObj) throws JSONException {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(rootObj, "rootObj");
            JSONObject transformJson = rootObj.getJSONObject("state");
            Resources resources = context.getResources();
            Intrinsics.checkExpressionValueIsNotNull(resources, "context.resources");
            // Default size is 32 scaled by screen density, e.g. density 2.0 gives 64.
            float elementSize = (float)32 * resources.getDisplayMetrics().density;
            int elementColor = Color.BLACK;
            // Both reads share one try: if "mSelectedSize" is missing the color is not read, so
            // both defaults are kept; if only "color" is missing, the saved size stays and the
            // color is black.
            try {
                elementSize = (float)rootObj.getDouble("mSelectedSize");
                elementColor = rootObj.getInt("color");
            } catch (Exception exception) {
                // keep the defaults
            }

            State transform = new State();
            // Unlike size and color, the transform keys are required; a missing one throws
            // JSONException out of fromJson.
            transform.set((float)transformJson.getDouble("x"),
                    (float)transformJson.getDouble("y"),
                    (float)transformJson.getDouble("zoom"),
                    (float)transformJson.getDouble("rotation"));

            int elementId = rootObj.getInt("mID");
            String textValue = rootObj.getString("mTextValue");
            Intrinsics.checkExpressionValueIsNotNull(textValue, "rootObj.getString(\"mTextValue\")");
            String fontName = rootObj.getString("mFontName");

            Intrinsics.checkExpressionValueIsNotNull(fontName, "rootObj.getString(\"mFontName\")");

            // loaded texts get their ID offset by 1000
            TextElement textElement = new TextElement(context, elementId + 1000, textValue, elementSize, fontName, elementColor);
            // Replaces the default State built by TransformableElement.
            textElement.setTransform(transform);
            return textElement;
        }

        private Parser() {
        }

        public Parser(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

}
