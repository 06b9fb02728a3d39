/*
 * Connects a background picker to an ItemSelectionListener view. Image, frame and color selections
 * are passed straight to the view. The load methods list the "caloola_background" and
 * "caloola_frames" asset folders or read a string-array resource, then push the resulting lists to
 * the view for display.
 */
package app.presenter.assets;

import android.content.Context;
import android.content.res.AssetManager;

import app.res.LayoutIds;

import com.alvario.calooladiy.view.selection.ItemSelectionListener;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * a presenter of a background picker(select background images & frames or paint it with colors)
 */
public final class BackgroundPresenter implements BackgroundListener {
    private Context context;
    /**
     * Receives both the selection callbacks and the lists to show.
     */
    private ItemSelectionListener bgView;

    public BackgroundPresenter(Context context,  ItemSelectionListener bgView) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(bgView, "bgView");
        this.context = context;
        this.bgView = bgView;
    }

    /**
     * Passes the asset file name through unchanged.
     */
    @Override
    public void onImageSelected( String imgName) {
        Intrinsics.checkParameterIsNotNull(imgName, "imgName");
        bgView.onBackgroundImageSelected(imgName);
    }

    @Override
    public void onFrameSelected( String frameName) {
        Intrinsics.checkParameterIsNotNull(frameName, "frameName");
        bgView.onFrameSelected(frameName);
    }

    @Override
    public void onColorSelected( String colorName) {
        Intrinsics.checkParameterIsNotNull(colorName, "colorName");
        bgView.onColorSelected(colorName);
    }

    public void loadBackgroundImages() {
        try {
            AssetManager assetManager = context.getAssets();
            String[] listImages = assetManager != null ? assetManager.list("caloola_background") : null;
            // Copies the listing and wraps it as a fixed-size List of asset file names.
            List list = Arrays.asList(Arrays.copyOf(listImages, listImages.length));
            Intrinsics.checkExpressionValueIsNotNull(list, "listImages");
            bgView.showBackgroundImages(list);
        } catch (IOException e) {
            // The helper throws the IOException itself without declaring it; the throw keyword is
            // only there for the compiler, since the call never returns.
            throw rethrowUnchecked(e);
        }

    }

    public void loadColors() {
        // Each string in this array is sent to the view as one color entry.
        String[] listColor = context.getResources().getStringArray(LayoutIds.layoutPrimary);
        List list = Arrays.asList(Arrays.copyOf(listColor, listColor.length));
        Intrinsics.checkExpressionValueIsNotNull(list, "listColor");
        bgView.showColors(list);
    }

    public void loadFrames() {
        try {
            AssetManager assetManager = context.getAssets();
            String[] listImages = assetManager != null ? assetManager.list("caloola_frames") : null;
            // Frame names are file names inside "caloola_frames", listed the same way as
            // backgrounds.
            List list = Arrays.asList(Arrays.copyOf(listImages, listImages.length));
            Intrinsics.checkExpressionValueIsNotNull(list, "listImages");
            bgView.showFrames(list);
        } catch (IOException e) {
            throw rethrowUnchecked(e);
        }

    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original Throwable is thrown unchanged.
        throw (T) thrown;
    }

}
