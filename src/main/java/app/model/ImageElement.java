/*
 * Models an image placed on a canvas: an id and a name plus a gesture-library State (x, y, zoom,
 * rotation) held by TransformableElement. toJson writes the id, name and that State as nested
 * JSON, and Parser.fromJson rebuilds an element from such JSON, adding 1000 to the id.
 */
package app.model;

import com.alexvasilkov.gestures.State;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A transformable image
 */
public final class ImageElement extends TransformableElement {

    /**
     * Shared parser instance; the null argument is ignored by the marker constructor.
     */
    public static final Parser Companion = new Parser(null);

    private final int imageId;
    /**
     * Both serial fields are final copies of the constructor arguments, so toJson always writes
     * the id and name the element was built with.
     */
    private final int serialId;

    private final String imageName;
    private final String serialName;

    public final int getImageId() {
        return imageId;
    }

    public final String getImageName() {
        return imageName;
    }

    public ImageElement(int imageId, String imageName) {
        Intrinsics.checkParameterIsNotNull(imageName, "imageName");
        this.imageId = imageId;
        this.imageName = imageName;
        serialId = imageId;
        serialName = imageName;
    }

    /**
     * Converts the image properties to json
     * @throws JSONException
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        JSONObject transformJson = new JSONObject();
        // Keys must match what Parser.fromJson reads: "mImageID", "mImageName" and the nested
        // "state".
        json.put("mImageID", serialId).put("mImageName", serialName);
        transformJson.put("x", Float.valueOf(getTransform().getX())).put("y", Float.valueOf(getTransform().getY()))
                .put("zoom", Float.valueOf(getTransform().getZoom())).put("rotation", Float.valueOf(getTransform().getRotation()));
        json.put("state", transformJson);
        return json;
    }
    /**
     * Companion object to create the data from json
     */
    public static final class Parser {
        public final ImageElement fromJson(JSONObject rootObj) throws JSONException {
            Intrinsics.checkParameterIsNotNull(rootObj, "rootObj");
            JSONObject transformJson = rootObj.getJSONObject("state");
            State transform = new State();
            // JSON numbers come back as double and are narrowed to float for State; a missing key
            // makes getDouble throw JSONException.
            transform.set((float)transformJson.getDouble("x"),
                    (float)transformJson.getDouble("y"),
                    (float)transformJson.getDouble("zoom"),
                    (float)transformJson.getDouble("rotation"));

            int imageId = rootObj.getInt("mImageID");
            String imageName = rootObj.getString("mImageName");

            Intrinsics.checkExpressionValueIsNotNull(imageName, "rootObj.getString(\"mImageName\")");

            // loaded images get their ID offset by 1000
            ImageElement image = new ImageElement(imageId + 1000, imageName);
            // Replaces the default State the element was built with. Round trip example: id 5 is
            // saved, loaded as 1005, saved as 1005 and reloaded as 2005.
            image.setTransform(transform);
            return image;
        }

        private Parser() {
        }

        /**
         * Delegates to the private constructor; the marker argument is never read.
         */
        public Parser(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
