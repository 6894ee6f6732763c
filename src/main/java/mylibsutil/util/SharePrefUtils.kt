/*
 * Wraps one private SharedPreferences file behind static getters and setters. init must run before
 * any other call, or the lateinit field throws.
 */
package mylibsutil.util

import android.content.Context
import android.content.SharedPreferences

/** The app's one SharedPreferences file; [init] is called by the application. */
object SharePrefUtils {
    private lateinit var prefs: SharedPreferences

    @JvmStatic
    fun init(context: Context) {
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getString(key: String, default: String): String = prefs.getString(key, default) ?: default

    @JvmStatic
    fun putString(key: String, value: String?) {
        // apply updates memory at once and writes to disk in the background; a null value removes
        // the key.
        prefs.edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getInt(key: String, default: Int): Int = prefs.getInt(key, default)

    @JvmStatic
    fun putInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }
}
