// Stand-in for Firebase Analytics and Remote Config (not rebuilt): events are recorded in memory,
// and remote config serves only the defaults set from an XML resource (no network).
package firebase

import android.content.Context
import android.util.Log
import org.xmlpull.v1.XmlPullParser

object FirebaseStandIn {
    /** Every event sent, oldest first. */
    val events: MutableList<String> = ArrayList()
    private val config = HashMap<String, String>()

    @Synchronized
    fun logEvent(context: Context, name: String) {
        // Records any name, unlike Firebase Analytics, which drops event names that break its
        // rules, such as those over 40 characters.
        events.add(name)
        Log.d("FirebaseStandIn", "event $name")
    }

    /** Reads a remote-config defaults file: entry elements each holding a key and a value. */
    fun setDefaults(context: Context, xmlRes: Int) {
        val parser = context.resources.getXml(xmlRes)
        var key: String? = null
        var tag: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.TEXT -> if (tag == "key") key = parser.text.trim()
                    else if (tag == "value" && key != null) config[key] = parser.text.trim()
                XmlPullParser.END_TAG -> tag = null
            }
        }
        parser.close()
    }

    /** No server: the fetch completes at once and the defaults are the active values. */
    fun fetchAndActivate(onComplete: () -> Unit) = onComplete()

    fun getString(key: String): String = config[key] ?: ""
}
