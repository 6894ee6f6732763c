package g3.example

import android.app.Activity
import contentserver.ContentServer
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
class ControlMoreAppTest {
    private val server = ContentServer(File("stubs/content")).start()
    private lateinit var activity: Activity
    private val countKey = AppConst.KEY_SAVE_COUNT_REQUEST_UPDATE_LIST_MORE_APP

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

    private val cached get() = SharePrefUtils.getString(AppConst.KEY_SAVE_DATA_MORE_APP, "")

    @Test
    fun cachedListIsRefreshedOnlyOnTheSixthCall() {
        SharePrefUtils.putString(AppConst.KEY_SAVE_DATA_MORE_APP, "{\"list_app\":[]}")
        repeat(5) {
            ControlMoreApp.requestUpdateListMoreApp(activity)
            assertEquals(it + 1, SharePrefUtils.getInt(countKey, -9))
        }
        settle(300)
        assertEquals("{\"list_app\":[]}", cached)

        ControlMoreApp.requestUpdateListMoreApp(activity)
        settle { cached.contains("package_name") }

        assertTrue(cached.contains("${server.url}/API/AllApp/img/"))
        assertEquals(0, SharePrefUtils.getInt(countKey, -9))
    }

    @Test
    fun emptyCacheIsFetchedAtOnce() {
        ControlMoreApp.requestUpdateListMoreApp(activity)
        settle { cached.isNotEmpty() }

        assertTrue(cached.contains("example.moreapp.collage"))
        assertEquals(0, SharePrefUtils.getInt(countKey, -9))
    }
}
