/*
 * Frame category record that can move between screens either by Java serialization or through a
 * Parcel; its five strings are its whole state.
 */
package g3.example.creativeframe.data.entities

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * A creative frame category of the content server: its cover is startLink/folder%2FCover%2Fcover
 * and its frame startLink/folder%2Fframe.
 */
class ListPhotoFrame(
    var name: String = "",
    var folder: String = "",
    var cover: String = "",
    var frame: String = "",
    var startLink: String = ""
) : Serializable, Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // All five fields go out as one string list in constructor order, and createFromParcel
        // reads that list back by index, so both sides must keep the same order.
        dest.writeStringList(listOf(name, folder, cover, frame, startLink))
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ListPhotoFrame> {
            override fun createFromParcel(source: Parcel): ListPhotoFrame {
                val v = ArrayList<String>().also { source.readStringList(it) }
                return ListPhotoFrame(v[0], v[1], v[2], v[3], v[4])
            }

            override fun newArray(size: Int): Array<ListPhotoFrame?> = arrayOfNulls(size)
        }
    }
}
