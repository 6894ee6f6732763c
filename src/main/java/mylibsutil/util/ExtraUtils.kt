/*
 * Static helpers, exposed to Java through JvmStatic: bitmap orientation and JPEG saving, Glide
 * image loading, and intents for mail, app settings, the browser and store pages. The helpers keep
 * no shared state, and openMarket hands off to the UtilLib singleton. The intent helpers call
 * startActivity directly, so when no app handles an intent, ActivityNotFoundException reaches the
 * caller.
 */
package mylibsutil.util

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.exifinterface.media.ExifInterface
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import mylibsutil.myinterface.IOnResourceReady
import java.io.File
import java.io.FileOutputStream

object ExtraUtils {
    /** Turns [bitmap] upright as the EXIF orientation of the file at [path] says. */
    @JvmStatic
    fun autoRotateBitmap(bitmap: Bitmap, path: String?): Bitmap {
        // A null path throws on !!, and like an unreadable file it falls back to normal
        // orientation, which returns the bitmap unchanged.
        val orientation = try {
            ExifInterface(path!!).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } catch (e: Exception) {
            ExifInterface.ORIENTATION_NORMAL
        }
        val matrix = Matrix()
        // Transposed and transversed orientations also land in else and come back as they were.
        // Example: ROTATE_90 on an 80x60 bitmap yields a new 60x80 one.
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.postScale(-1f, 1f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.postScale(1f, -1f)
            else -> return bitmap
        }
        // filter true smooths the transformed pixels; the source bitmap is left as it was.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    @JvmStatic
    fun createFolder(path: String) {
        File(path).mkdirs()
    }

    @JvmStatic
    fun displayImage(context: Context, target: ImageView, url: String) {
        Glide.with(context).load(url).into(target)
    }

    @JvmStatic
    fun downloadImage(context: Context, url: String, callback: IOnResourceReady) {
        // Glide ties the request to the lifecycle of context, and clearing the request reaches
        // onLoadCleared.
        Glide.with(context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                callback.OnResourceReady(resource)
            }

            override fun onLoadFailed(errorDrawable: android.graphics.drawable.Drawable?) {
                callback.onLoadFailed()
            }

            // Glide calls this when it takes the bitmap back, so the caller must stop drawing the
            // one it received.
            override fun onLoadCleared(placeholder: android.graphics.drawable.Drawable?) {
                callback.onLoadCleared()
            }
        })
    }

    @JvmStatic
    fun feedBack(context: Context, email: String, packageName: String) {
        // ACTION_SENDTO with a mailto URI lets only mail apps answer; the subject carries the
        // package name.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: $packageName")
        context.startActivity(intent)
    }

    @JvmStatic
    fun getCurrentSdkVersion(): Int = Build.VERSION.SDK_INT

    @JvmStatic
    fun getDisplayInfo(): DisplayMetrics = Resources.getSystem().displayMetrics

    /**
     * trim drops every character up to a space, so null, empty and whitespace-only strings all
     * count as blank.
     */
    @JvmStatic
    fun isBlank(s: String?): Boolean = s == null || s.trim().isEmpty()

    @JvmStatic
    fun openAppSettings(context: Context, packageName: String) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))
        // NEW_TASK lets this start from a context that is not an activity, such as the
        // application.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    @JvmStatic
    fun openBrowser(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    @JvmStatic
    fun openMarket(context: Context, packageName: String) {
        UtilLib.getInstance().showDetailApp(context, packageName)
    }

    @JvmStatic
    fun removeGlobalOnLayoutListener(view: View, listener: ViewTreeObserver.OnGlobalLayoutListener) {
        view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }

    /** Writes [bitmap] as a JPEG at [path]; false when there is no bitmap or the write fails. */
    @JvmStatic
    fun saveBitmapToJPG(bitmap: Bitmap?, path: String): Boolean {
        if (bitmap == null) return false
        return try {
            // Missing parent folders are created first. The result is compress's own boolean, and
            // any exception, such as an unwritable path, gives false.
            File(path).parentFile?.mkdirs()
            FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        } catch (e: Exception) {
            false
        }
    }
}
