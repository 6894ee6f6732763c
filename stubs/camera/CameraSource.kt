// Stand-in for the camera device, which is not rebuilt here: a frame source that delivers a
// generated picture (a figure before sky and ground, swaying from frame to frame) in place of the
// sensor's image. Like a device, it opens only while the app holds the camera permission.
package camera

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.os.Handler
import android.os.Looper

private const val WIDTH = 360
private const val HEIGHT = 480
private const val FRAME_MS = 200L

class CameraSource(private val context: Context) {
    private val handler = Handler(Looper.getMainLooper())
    private var tick = 0
    private var listener: ((Bitmap) -> Unit)? = null
    private val next = object : Runnable {
        override fun run() {
            listener?.invoke(frame())
            handler.postDelayed(this, FRAME_MS)
        }
    }

    /** Delivers frames to [onFrame] until [stop]; false, with nothing delivered, without the permission. */
    fun start(onFrame: (Bitmap) -> Unit): Boolean {
        stop()
        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) return false
        listener = onFrame
        next.run()
        return true
    }

    fun stop() {
        handler.removeCallbacks(next)
        listener = null
    }

    private fun frame(): Bitmap {
        val bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        val horizon = HEIGHT * 0.7f
        paint.shader = LinearGradient(0f, 0f, 0f, horizon, Color.rgb(40, 110, 200), Color.rgb(170, 210, 240), Shader.TileMode.CLAMP)
        canvas.drawRect(0f, 0f, WIDTH.toFloat(), horizon, paint)
        paint.shader = null
        paint.color = Color.rgb(70, 140, 60)
        canvas.drawRect(0f, horizon, WIDTH.toFloat(), HEIGHT.toFloat(), paint)
        val x = WIDTH / 2f + (Math.abs(tick++ % 16 - 8) - 4) * 6
        paint.color = Color.rgb(210, 60, 50)
        canvas.drawCircle(x, HEIGHT * 0.35f, WIDTH * 0.1f, paint)
        canvas.drawRect(x - WIDTH * 0.14f, HEIGHT * 0.47f, x + WIDTH * 0.14f, HEIGHT * 0.9f, paint)
        return bitmap
    }
}
