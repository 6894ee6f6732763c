/*
 * Thin static wrappers over android.util.Log for debug and error messages, callable from Java.
 */
package mylibsutil.util

import android.util.Log

object L {
    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
