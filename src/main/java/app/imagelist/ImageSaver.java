/*
 * Writes bitmaps into the app's private files directory. saveWebp fits a bitmap into 512×512 and
 * stores it as WEBP under a given or counter-generated name, dropping results of 100 KB or more.
 * It then passes the original bitmap to saveWatermarkedJpeg, which captions it and writes a JPEG
 * alongside on a background thread. The name counter lives in preferences: nextFileName advances
 * it and deleteFileAndDecrement steps it back. savePng writes a separate PNG copy into its own
 * folder.
 */
package app.imagelist;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageSaver {
    /**
     * Subfolder shared by the WEBP and JPEG writers, so each JPEG lands next to the WEBP whose
     * name it reuses.
     */
    private final String folderName = "CaloolaDIY";


    private final String prefsName = "CaloolaPrefs";

    private final String fileNameKey = "fileName";

    public ImageSaver() {
    }

    /**
     * Stores the counter plus one before returning, so successive calls give diy_1.webp,
     * diy_2.webp and so on, starting from 1 when nothing is stored.
     */
    private final String nextFileName(Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
        final int n = sharedPreferences.getInt(this.fileNameKey, 1);
        sharedPreferences.edit().putInt(this.fileNameKey, n + 1).apply();
        return "diy_" + n + ".webp";
    }

    /**
     * The counter is stepped back only when the delete succeeds. After diy_3.webp was generated
     * the stored value is 4; deleting that file sets it to 3, so the next generated name is
     * diy_3.webp again.
     */
    private final void deleteFileAndDecrement(Context context, File file) {
        if (!file.delete()) {
            return;
        }
        final SharedPreferences sharedPreferences = context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
        final int n = sharedPreferences.getInt(this.fileNameKey, 1);
        sharedPreferences.edit().putInt(this.fileNameKey, n - 1).apply();
    }

    /**
     * Arguments are height then width. ScaleToFit.CENTER scales both axes by the smaller ratio, so
     * the result keeps its aspect ratio inside the target box and small images are enlarged too:
     * 1024×512 into 512×512 scales by min(0.5, 1.0) = 0.5 to 512×256, while 256×256 becomes
     * 512×512.
     */
    private final Bitmap scaleBitmap(final Bitmap bitmap, final int targetHeight, final int targetWidth) {
        final Matrix matrix = new Matrix();
        final Matrix.ScaleToFit scaleToFit = Matrix.ScaleToFit.CENTER;
        final float srcWidth = bitmap.getWidth();
        final float srcHeight = bitmap.getHeight();
        final RectF srcRect = new RectF(0.0f, 0.0f, srcWidth, srcHeight);
        final RectF dstRect = new RectF(0.0f, 0.0f, targetWidth, targetHeight);
        matrix.setRectToRect(srcRect, dstRect, scaleToFit);
        final Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        Intrinsics.checkExpressionValueIsNotNull(scaled, "Bitmap.createBitmap(targ\u2026Bmp.height, matrix, true)");
        return scaled;
    }

    public final String saveWebp(final Context context, final Bitmap bitmap, String fileName) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(bitmap, "bitmap");
        final Bitmap saveAsWebp = scaleBitmap(bitmap, 512, 512);
        File filesDir = context.getFilesDir();
        Intrinsics.checkExpressionValueIsNotNull(filesDir, "context.filesDir");
        final String dirPath = filesDir.getAbsolutePath() + "/" + this.folderName;
        FileOutputStream fos = null;
        try {
            final File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdir();
            }
            final boolean generatedName = fileName == null;
            if (generatedName) {
                fileName = this.nextFileName(context);
            }
            final File file = new File(dir, fileName);
            fos = new FileOutputStream(file);
            saveAsWebp.compress(Bitmap.CompressFormat.WEBP, 65, fos);
            // Files of 100 KB or more are discarded; only a generated name gives its number back
            if (file.length() / 1024 >= 100) {
                // Because of integer division the limit is 102400 bytes: a 102399-byte file gives
                // 99 and is kept, while a 102400-byte file gives 100 and is removed.
                if (generatedName) this.deleteFileAndDecrement(context, file); else file.delete();
                // The marker also becomes the name passed to the JPEG step, which finds no .webp
                // to replace and so writes a file named EXCEED_100KB.
                fileName = "EXCEED_100KB";
            }
            // The JPEG is made from the original, unscaled bitmap, and this call returns before
            // that file is written.
            saveWatermarkedJpeg(context, bitmap, fileName);
            return fileName;
        }
        catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        finally {
            if (fos != null) {
                try {
                    fos.close();
                }
                catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns at once. Errors in the worker thread are only printed, and callers cannot assume the
     * JPEG exists yet.
     */
    public final void saveWatermarkedJpeg(Context context, Bitmap bitmap, String name) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(bitmap, "bitmap");
        Intrinsics.checkParameterIsNotNull(name, "fileName");
        // Draws the bitmap on white with a text line at the bottom and stores it as JPEG on a new thread
        kotlin.concurrent.ThreadsKt.thread(true, false, null, null, 0, () -> {
            final Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            final Canvas canvas = new Canvas(newBitmap);
            final Paint paint = new Paint();
            canvas.drawPaint(paint);
            paint.setColor(Color.BLACK);
            final Resources resources = context.getResources();
            // Text size is 12 scaled by screen density, for example 24 pixels at density 2. The
            // baseline sits 5 pixels above the bottom edge.
            paint.setTextSize(resources.getDisplayMetrics().density * 12.0f);
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "caloola_fonts/z-Bold-AmaticSC.ttf"));
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            final float textY = (float) canvas.getHeight() - 5;
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
            canvas.drawText("Caloola DIY App", 5.0f, textY, paint);
            // Fitting into a width×width square leaves landscape and square images at full size
            // and shrinks portrait ones: 400×800 scales by min(1.0, 0.5) = 0.5 to 200×400.
            final Bitmap scaled = scaleBitmap(newBitmap, bitmap.getWidth(), bitmap.getWidth());
            final String dirPath = context.getFilesDir().getAbsolutePath() + "/" + this.folderName;
            FileOutputStream fos = null;
            try {
                final File dir = new File(dirPath);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                // Swapping the extension ties the JPEG to its WEBP, so diy_3.webp yields
                // diy_3.jpg; a name without .webp is used unchanged.
                final File file = new File(dir, kotlin.text.StringsKt.replace(name, ".webp", ".jpg", false));
                fos = new FileOutputStream(file);
                scaled.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            finally {
                if (fos != null) {
                    try {
                        fos.close();
                    }
                    catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Unlike saveWebp, this writes to a CustomDIY folder, uses no counter, adds no JPEG and has no
     * size limit. It returns false only when an IOException occurs, for example when the file
     * cannot be opened.
     */
    public final boolean savePng(Context context, Bitmap bitmap, String name) {
        {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(bitmap, "bitmap");
            Intrinsics.checkParameterIsNotNull(name, "persistedFileName");
            FileOutputStream fos;
            try {
                final Bitmap saveAsPng = this.scaleBitmap(bitmap, 512, 512);
                final File filesDir = context.getFilesDir();
                Intrinsics.checkExpressionValueIsNotNull(filesDir, "context.filesDir");
                final File file = new File(filesDir.getAbsolutePath() + "/CustomDIY");
                if (!file.exists()) {
                    file.mkdir();
                }

                fos = new FileOutputStream(new File(file, name));
                try {
                    // PNG is lossless, so the quality value 50 is ignored. The inner finally
                    // closes the stream even if compress throws.
                    saveAsPng.compress(Bitmap.CompressFormat.PNG, 50, fos);
                } finally {
                    fos.close();
                }
                return true;
            }
            catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }
}
