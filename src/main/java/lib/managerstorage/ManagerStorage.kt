/*
 * Joins the base URL and a path, reads the body on a pooled background thread and delivers the
 * outcome to the listener on the main thread.
 */
package lib.managerstorage

import android.content.Context
import android.os.Handler
import android.os.Looper
import g3.example.R
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/** Reads text from the content server, whose base URL is a setting. */
object ManagerStorage {
    /**
     * Daemon threads do not keep the process alive, and idle threads are reused.
     */
    private val executor = Executors.newCachedThreadPool { r -> Thread(r, "ManagerStorage").apply { isDaemon = true } }

    /** The system property content.server.url, else the string resource content_server_url. */
    @JvmStatic
    fun baseUrl(context: Context): String =
        System.getProperty("content.server.url") ?: context.getString(R.string.content_server_url)

    /**
     * GETs base URL + [path] off the main thread and hands the body to OnSuccessListener, or any
     * failure (no answer, a status other than 200) to OnFailListener, on the main thread.
     */
    @JvmStatic
    fun getStringFromUrl(context: Context, path: String, listener: OnGetStringFromUrlListener) {
        // Trimming avoids a double slash: base "x/" plus "/API/a.json" gives "x/API/a.json".
        val url = baseUrl(context).trimEnd('/') + path
        executor.execute {
            val body = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                // Allows 10 s to connect and 15 s between reads; a timeout throws and ends as a
                // failure.
                connection.connectTimeout = 10000
                connection.readTimeout = 15000
                try {
                    if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                        connection.inputStream.bufferedReader().use { it.readText() }
                    } else null
                } finally {
                    // Runs whichever way the status check goes, after the body is read or skipped.
                    connection.disconnect()
                }
            } catch (e: Exception) {
                null
            }
            // Posted to the main thread, so the listener may touch views.
            Handler(Looper.getMainLooper()).post {
                if (body != null) listener.OnSuccessListener(body) else listener.OnFailListener()
            }
        }
    }
}
