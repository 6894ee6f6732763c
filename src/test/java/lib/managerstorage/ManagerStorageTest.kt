package lib.managerstorage

import android.os.Looper
import contentserver.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ManagerStorageTest {
    private val server = ContentServer(File("stubs/content")).start()
    private val results = ArrayList<String>()

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("content.server.url")
    }

    private fun fetch(path: String) {
        val before = results.size
        ManagerStorage.getStringFromUrl(RuntimeEnvironment.getApplication(), path, object : OnGetStringFromUrlListener {
            override fun OnSuccessListener(response: String) {
                results.add(if (Looper.myLooper() == Looper.getMainLooper()) response else "off main thread")
            }

            override fun OnFailListener() {
                results.add(if (Looper.myLooper() == Looper.getMainLooper()) "fail" else "off main thread")
            }
        })
        val end = System.currentTimeMillis() + 5000
        while (results.size == before && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun bodyOfTheSettingsServerReachesSuccessOnTheMainThread() {
        System.setProperty("content.server.url", server.url + "/")
        fetch("/API/g3.cropphoto.photocrop.cutbackground.photoeditor/frames_v2.json")

        assertEquals(1, results.size)
        assertTrue(results[0], results[0].contains("\"start_link\": \"${server.url}/API/"))
        assertTrue(results[0].contains("\"folder\": \"rose\""))
    }

    @Test
    fun missingFileAndUnreachableServerReachFail() {
        System.setProperty("content.server.url", server.url)
        fetch("/API/none.json")
        server.stop()
        fetch("/API/AllApp/list_more_app_v2.json")

        assertEquals(listOf("fail"), results.distinct())
        assertEquals(2, results.size)
    }
}
