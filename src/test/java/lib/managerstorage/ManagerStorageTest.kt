/*
 * Checks that ManagerStorage.getStringFromUrl, asked for a path the ContentServer does not have,
 * calls only OnFailListener, once, on the main thread.
 */
package lib.managerstorage

import android.os.Looper
import contentserver.ContentServer
import g3.module.pichmanwithhuawei.CutOutJobs.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ManagerStorageTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server, which tearDown
     * stops.
     */
    private val server = ContentServer(File("stubs/content")).start()

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("content.server.url")
    }

    @Test
    fun missingFileReachesFailOnTheMainThread() {
        System.setProperty("content.server.url", server.url)
        val results = ArrayList<String>()
        ManagerStorage.getStringFromUrl(RuntimeEnvironment.getApplication(), "/API/none.json", object : OnGetStringFromUrlListener {
            override fun OnSuccessListener(response: String) {
                results.add(response)
            }

            override fun OnFailListener() {
                // Records the thread the failure arrived on, so a callback off the main looper
                // fails the assertion with a readable value.
                results.add(if (Looper.myLooper() == Looper.getMainLooper()) "fail" else "off main thread")
            }
        })
        waitFor { results.isNotEmpty() }

        assertEquals(listOf("fail"), results)
    }
}
