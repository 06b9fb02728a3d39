/*
 * Decodes images from app assets into drawables, snapshots a view into a bitmap, runs a one-shot
 * vibration and opens a video id in an app or a browser. Of the three asset loaders, only
 * loadDrawable shrinks the image. It does a bounds-only decode, passes the bounds to
 * calculateInSampleSize with a 512 by 512 target, rewinds the stream, and decodes again at the
 * reduced size.
 */
package app.imagelist

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import java.io.InputStream

object MediaHelper {
    // Largest power-of-two sample size that keeps both halves at or above the requested size
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val (height, width) = options.outHeight to options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            // For a 4000 by 3000 image and a 512 by 512 target, the halves are 2000 and 1500. The
            // loop doubles 1 to 2 and then to 4, and stops there because 1500 / 4 = 375 is below
            // 512. Decoding at 4 gives 1000 by 750, which still covers the target.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    // Longest line of the text; the first one wins on a tie
    fun longestLine(text: String): String? {
        // For empty text, lines() yields a single empty line, so the result is an empty string
        // rather than null.
        var longest: String? = null
        for (line in text.lines()) {
            if (longest == null || longest.length < line.length) {
                longest = line
            }
        }
        return longest
    }

    /**
     * The bitmap is decoded at full resolution with no sampling, and use closes the asset stream
     * once decoding is done.
     */
    fun loadBackgroundDrawable(context: Context, fileName: String): Drawable {
        val stream =
            context.assets.open("caloola_background/$fileName", AssetManager.ACCESS_RANDOM)
        val bitmap = stream.use { BitmapFactory.decodeStream(it) }
        return BitmapDrawable(context.resources, bitmap)
    }

    fun loadFrameDrawable(context: Context, fileName: String): Drawable {
        val stream =
            context.assets.open("caloola_frames/$fileName", AssetManager.ACCESS_RANDOM)
        val bitmap = stream.use { BitmapFactory.decodeStream(it) }
        return BitmapDrawable(context.resources, bitmap)
    }

    /**
     * When background is false, the file is read from caloola_images instead.
     */
    fun loadDrawable(context: Context, fileName: String, background: Boolean): Drawable {
        val folder = if (background) "caloola_background" else "caloola_images"
        val stream: InputStream =
            context.assets.open("$folder/$fileName", AssetManager.ACCESS_RANDOM)
        val options = BitmapFactory.Options()
        // A bounds-only decode first sets outWidth and outHeight for the sample size; the asset
        // stream then rewinds to its start.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeStream(stream, null, options)
        stream.reset()
        options.inSampleSize = calculateInSampleSize(options, 512, 512)
        options.inJustDecodeBounds = false
        // The stream stays open through the bounds pass and the reset, and it is closed only here
        // by use after the real decode.
        val bitmap = stream.use { BitmapFactory.decodeStream(it, null, options) }
        return BitmapDrawable(context.resources, bitmap)
    }

    fun captureView(view: View): Bitmap {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The view and its children are drawn in their current state onto the new bitmap.
        view.draw(canvas)
        return bitmap
    }

    @Suppress("DEPRECATION")
    fun vibrate(context: Context, milliseconds: Long) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // API 26 and above take a VibrationEffect at the default amplitude. Older versions use the
        // deprecated duration-only overload, which is why deprecation warnings are suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(
                VibrationEffect.createOneShot(
                    milliseconds,
                    VibrationEffect.DEFAULT_AMPLITUDE
                )
            )
        } else {
            vibrator.vibrate(milliseconds)
        }
    }

    fun openYoutubeVideo(context: Context, id: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:$id"))
        val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=$id"))
        // The app scheme is tried first, and the web URL is used only when no activity can handle
        // it. The fallback start is not wrapped in a catch.
        try {
            context.startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            context.startActivity(webIntent)
        }
    }
}
