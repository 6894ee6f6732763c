package lib.myfirebase

import android.app.Activity
import android.os.Looper
import g3.example.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyFirebaseTest {
    @Test
    fun remoteConfigServesTheShippedAdsControlAndFailsForAnUnknownKey() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val results = ArrayList<String>()
        val callback = object : OnFetch {
            override fun OnSuccess(data: String) {
                results.add(data)
            }

            override fun OnFail() {
                results.add("fail")
            }
        }
        MyFirebase.initFirebaseRemote(activity, R.xml.remote_config_defaults, activity.getString(R.string.key_remote_firebase), false, callback)
        MyFirebase.initFirebaseRemote(activity, R.xml.remote_config_defaults, "no_such_key", false, callback)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(2, results.size)
        assertTrue(results[0], results[0].startsWith("{\"priorityFirebaseRemoteConfig\":true,"))
        assertEquals("fail", results[1])
    }
}
