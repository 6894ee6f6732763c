package g3.module.homecropactivity.data

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ReadFileLibTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private fun read(path: String): List<String>? {
        var names: List<String>? = null
        ReadFileLib { list -> names = list.map { it.name } }.readFile(path)
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idle()
            if (names != null) return names
            Thread.sleep(25)
        }
        return names
    }

    @Test
    fun readsTheImagesOfAFolderNewestFirst() {
        val dir = tmp.newFolder()
        listOf("b.jpg" to 3000L, "a.png" to 1000L, "c.jpeg" to 2000L, "notes.txt" to 4000L).forEach { (name, time) ->
            File(dir, name).apply { writeText("x"); setLastModified(time) }
        }
        File(dir, "folder.jpg").mkdir()
        assertEquals(listOf("b.jpg", "c.jpeg", "a.png"), read(dir.path))
    }

    @Test
    fun aMissingFolderCallsNothingBack() {
        assertNull(read(File(tmp.root, "missing").path))
    }
}
