/*
 * Tests how Config and ControlMoreApp fetch remote JSON, cache it in SharePrefUtils and count
 * requests, against a local ContentServer serving stubs/content. The server's URL is set as the
 * system property content.server.url before each test and cleared after it, and the fetched text
 * is expected to contain that URL. Counters are read with -9 as the default, so a missing key
 * cannot pass for 0.
 */
package g3.example

import android.app.Activity
import contentserver.ContentServer
import g3.module.pichmanwithhuawei.CutOutJobs.settle
import g3.module.pichmanwithhuawei.CutOutJobs.waitFor
import mylibsutil.util.SharePrefUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ConfigTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own started server.
     */
    private val server = ContentServer(File("stubs/content")).start()
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        System.setProperty("content.server.url", server.url)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("content.server.url")
    }

    private val cached get() = SharePrefUtils.getString(AppConst.KEY_SAVE_API_CONFIG, "")

    @Test
    fun fetchCachesTheConfigAndResetsTheCounter() {
        SharePrefUtils.putInt("COUNT_REQUEST_API", 3)
        // With counter 3 and a reachable server, the fetch runs, caches the config and resets the
        // counter to 0.
        Config.getInstance().getConfigFromAPI(activity)
        waitFor { cached.isNotEmpty() }

        assertTrue(cached, cached.contains("\"start_link\": \"${server.url}/API/"))
        assertEquals(0, SharePrefUtils.getInt("COUNT_REQUEST_API", -9))
    }

    @Test
    fun negativeCounterSkipsTheFetchAndCounts() {
        // A negative counter skips the fetch but still counts: -1 becomes 0, and the cache stays
        // empty.
        SharePrefUtils.putInt("COUNT_REQUEST_API", -1)
        Config.getInstance().getConfigFromAPI(activity)
        settle(30)

        assertEquals("", cached)
        assertEquals(0, SharePrefUtils.getInt("COUNT_REQUEST_API", -9))
    }

    @Test
    fun failedFetchKeepsTheCacheAndTheCounter() {
        SharePrefUtils.putString(AppConst.KEY_SAVE_API_CONFIG, "{\"start_link\":\"old\"}")
        SharePrefUtils.putInt("COUNT_REQUEST_API", 2)
        // Stopping the server makes the fetch fail, and both the old cache and counter 2 must
        // survive it.
        server.stop()
        Config.getInstance().getConfigFromAPI(activity)
        settle(30)

        assertEquals("{\"start_link\":\"old\"}", cached)
        assertEquals(2, SharePrefUtils.getInt("COUNT_REQUEST_API", -9))
    }

    private val moreApps get() = SharePrefUtils.getString(AppConst.KEY_SAVE_DATA_MORE_APP, "")

    @Test
    fun cachedListIsRefreshedOnlyOnTheSixthCall() {
        SharePrefUtils.putString(AppConst.KEY_SAVE_DATA_MORE_APP, "{\"list_app\":[]}")
        // With a list already cached, calls one to five only raise the counter from 1 to 5 and
        // leave the cache alone.
        repeat(5) {
            ControlMoreApp.requestUpdateListMoreApp(activity)
            assertEquals(it + 1, SharePrefUtils.getInt(AppConst.KEY_SAVE_COUNT_REQUEST_UPDATE_LIST_MORE_APP, -9))
        }
        settle(30)
        assertEquals("{\"list_app\":[]}", moreApps)

        // The sixth call fetches: the cache gains image links under the server, and the counter
        // returns to 0.
        ControlMoreApp.requestUpdateListMoreApp(activity)
        waitFor { moreApps.contains("package_name") }

        assertTrue(moreApps.contains("${server.url}/API/AllApp/img/"))
        assertEquals(0, SharePrefUtils.getInt(AppConst.KEY_SAVE_COUNT_REQUEST_UPDATE_LIST_MORE_APP, -9))
    }

    @Test
    fun emptyCacheIsFetchedAtOnce() {
        // Preferences start empty in each Robolectric test, so this first call fetches whatever
        // the counter is.
        ControlMoreApp.requestUpdateListMoreApp(activity)
        waitFor { moreApps.isNotEmpty() }

        assertTrue(moreApps.contains("example.moreapp.collage"))
        assertEquals(0, SharePrefUtils.getInt(AppConst.KEY_SAVE_COUNT_REQUEST_UPDATE_LIST_MORE_APP, -9))
    }
}
