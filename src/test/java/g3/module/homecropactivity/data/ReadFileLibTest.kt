/*
 * Tests ReadFileLib's folder listing, which calls back asynchronously with the image files found
 * at a path.
 */
package g3.module.homecropactivity.data

import android.os.Looper
import g3.module.pichmanwithhuawei.CutOutJobs.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ReadFileLibTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private fun read(path: String): List<String>? {
        var names: List<String>? = null
        // Names are kept only when the callback runs on the main looper; otherwise null is stored
        // and settle keeps waiting.
        ReadFileLib { list -> names = list.map { it.name }.takeIf { Looper.myLooper() == Looper.getMainLooper() } }.readFile(path)
        // Waits up to 40 steps of 50 ms looper time; if no callback arrives, names stays null.
        settle(40) { names != null }
        return names
    }

    @Test
    fun readsTheImagesOfAFolder() {
        val dir = tmp.newFolder()
        listOf("b.jpg", "a.png", "c.jpeg", "notes.txt").forEach { File(dir, it).writeText("x") }
        File(dir, "folder.jpg").mkdir()
        // Text files and a directory named like an image are left out. The order is not checked,
        // hence sorted.
        assertEquals(listOf("a.png", "b.jpg", "c.jpeg"), read(dir.path)!!.sorted())
    }

    @Test
    fun aMissingFolderCallsNothingBack() {
        assertNull(read(File(tmp.root, "missing").path))
    }
}
