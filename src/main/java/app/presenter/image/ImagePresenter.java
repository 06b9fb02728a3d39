/*
 * Connects an image view to the image catalog for one category, fixed at construction. loadImages
 * fetches that category's images from a new ImageCatalog and shows them as a list. showImage
 * passes a chosen name straight to the view to open.
 */
package app.presenter.image;

import android.content.Context;

import app.imagelist.ImageCatalog;
import com.alvario.calooladiy.view.image.ImageDataView;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class ImagePresenter {

    private Context context;
    private ImageDataView imageDataView;
    private int category;


    public ImagePresenter(Context context , ImageDataView imageDataView , int category)
    {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(imageDataView, "imageDataView");
        this.context = context;
        this.imageDataView = imageDataView;
        this.category = category;
    }

    public void showImage(final String imgName)
    {
       Intrinsics.checkParameterIsNotNull(imgName, "imgName");
       imageDataView.openImage(imgName);
    }

    public void loadImages()
    {
        // Arrays.asList wraps the returned array without copying it, giving a fixed-size list.
        imageDataView.showImages(Arrays.asList(new ImageCatalog().getImagesForCategory(context, category)));

    }

}
