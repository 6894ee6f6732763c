/*
 * Loads the image files in a folder on an IO thread and passes the list, newest first, to the
 * onSuccess callback on the main thread.
 */
package g3.module.homecropactivity.data

import g3.module.homecropactivity.data.entities.ImageLib
import g3.module.homecropactivity.utils.BaseRx

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

class ReadFileLib(private val onSuccess: (ArrayList<ImageLib>) -> Unit) {

    /**
     * Never cleared, so each readFile call adds to the entries left from earlier calls.
     */
    private val listImage = arrayListOf<ImageLib>()

    fun readFile(path: String) {
        val rx = BaseRx()
        val subscriber = Observable.create<ArrayList<ImageLib>> { emitter ->
            val files = getListImageFromSDCard(path)
            files?.let {
                for (file in it) {
                    if (file.isFile) {
                        // Inserting at index 0 reverses the oldest-first order, so the newest comes first.
                        listImage.add(0, ImageLib(file.name, file.path))
                    }
                }
                // Emits only when the folder listing is non-null. For a missing folder nothing is
                // emitted and onSuccess is not called.
                emitter.onNext(listImage)
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onSuccess.invoke(it) },
                { onSuccess.invoke(listImage) })

        rx.composite.add(subscriber)
    }

    private fun getListImageFromSDCard(path: String): Array<File>? {
        val extensions = arrayOf("jpg", "png", "gif", "jpeg")

        val file = File(path)
        if (file.exists()) {
            // Matches by case-sensitive name suffix, so a name ending in .JPG is left out.
            val files = file.listFiles { _, name ->
                extensions.any { name.endsWith(it) }
            }
            // Oldest first here. readFile's inserts at index 0 turn this into newest first.
            files?.sortBy { it.lastModified() }
            return files

        }
        return null
    }

}
