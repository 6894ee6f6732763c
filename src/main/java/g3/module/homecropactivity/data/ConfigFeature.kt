/*
 * Supplies the home screen's feature entries and keeps a user-ordered copy in Hawk storage.
 * configTypeOne rebuilds a fixed default list, pushListItem saves a list under one key, and
 * getListFeature reads it back ordered by numberFocus. Hawk is set up when the instance is
 * constructed, so the storage calls work once an instance exists. pinPhotoEditorToTop reorders a
 * copy and hands it back through a callback.
 */
package g3.module.homecropactivity.data

import android.content.Context

import com.orhanobut.hawk.Hawk

import g3.crophoto.libsticker.myobject.ContinueWith
import g3.module.homecropactivity.R
import g3.module.homecropactivity.data.entities.FeatureData

class ConfigFeature (private val context: Context) {
    /**
     * Shared buffer that configTypeOne clears and refills. It returns this same instance, so a
     * later call also changes any list it handed out before.
     */
    private var listFeatureHome = ArrayList<FeatureData>()

    init {
        // Must run before any Hawk put or get in this class, and each new instance runs it again.
        Hawk.init(context).build()
    }


    // get data default
    fun configTypeOne() : ArrayList<FeatureData> {
        // Clearing first keeps repeated calls from stacking duplicates, so the list always ends
        // with the 13 entries below in this order.
        listFeatureHome.clear()
        listFeatureHome.add(FeatureData(keyFirebase = ContinueWith.TRAVEL_ANYWHERE.value,
            avata = R.drawable.img_travel_home,
            status = R.string.txt_traver,
            source = R.drawable.ic_travel_any))
        listFeatureHome.add(FeatureData(keyFirebase = ContinueWith.PHOTO_EDITOR.value,
            avata = R.drawable.img_photo_editor_home,
            status = R.string.txt_features_photoeditor,
            source = R.drawable.ic_crop_photo_editor))
        listFeatureHome.add(FeatureData(keyFirebase = ContinueWith.PHOTO_FRAMES.value,
            avata = R.drawable.img_frame_home,
            status = R.string.txt_frame,
            source = R.drawable.ic_crop_frame
        ))
        listFeatureHome.add(FeatureData(keyFirebase = ContinueWith.PHOTO_COLLAGE.value,
            avata = R.drawable.img_collage_home,
            status = R.string.txt_collage_menu,
            source = R.drawable.ic_crop_collage
        ))
        listFeatureHome.add(FeatureData(keyFirebase = ContinueWith.SPIRAL.value,
            avata = R.drawable.img_spiral_home,
            status = R.string.txt_features_spiral,
            source = R.drawable.ic_crop_spiral))
        listFeatureHome.add(FeatureData(keyFirebase = ContinueWith.CROP.value,
            avata = R.drawable.img_crop_home,
            status = R.string.txt_Crop,
            source = R.drawable.ic_crop_crop
        ))
        listFeatureHome.add(FeatureData(keyFirebase = ContinueWith.SKY.value,
            avata = R.drawable.img_sky_home,
            status = R.string.txt_features_sky,
            source = R.drawable.ic_crop_sky))
        listFeatureHome.add(FeatureData(keyFirebase = ContinueWith.CAMERA_GLITCH.value,
            avata = R.drawable.img_glitch_home,
            status = R.string.txt_glitch,
            source = R.drawable.ic_crop_glitch))
        listFeatureHome.add(FeatureData(keyFirebase = ContinueWith.AUTO_CHANGER_BACKGROUND.value,
            avata = R.drawable.img_chang_bg_home,
            status = R.string.txt_features_changebg,
            source = R.drawable.ic_crop_change_bg))
        listFeatureHome.add(FeatureData(keyFirebase = ContinueWith.AUTO_FILTER.value,
            avata = R.drawable.img_filter_home_crop_home,
            status = R.string.txt_Filter,
            source = R.drawable.ic_crop_effect))
        listFeatureHome.add(FeatureData(keyFirebase = ContinueWith.PIP.value,
            avata = R.drawable.img_pip_home,
            status = R.string.txt_features_pip,
            source = R.drawable.ic_crop_pip))
        listFeatureHome.add(FeatureData(keyFirebase = ContinueWith.MIRROR.value,
            avata = R.drawable.img_mirror_home,
            status = R.string.txt_features_mirror,
            source = R.drawable.ic_crop_mirror))
        listFeatureHome.add(FeatureData(keyFirebase = ContinueWith.TEXT.value,
            avata = R.drawable.img_text_home,
            status = R.string.txt_text_on,
            source = R.drawable.ic_crop_text))

        return listFeatureHome
    }

    // add or update item to Hawk
    fun pushListItem(list: ArrayList<FeatureData>){
        // Replaces whatever list is stored under this key rather than merging with it.
        Hawk.put("folder_key_feature", list)
    }

    // get saved feature list sorted by numberFocus
    fun getListFeature(): ArrayList<FeatureData> {
        // Falls back to an empty list when nothing has been stored yet.
        val current = Hawk.get("folder_key_feature", ArrayList<FeatureData>())
        // Both sorts are stable, so the result runs from highest numberFocus down and equal values
        // keep their stored order. For example, focus values 1, 3, 1 come out as 3, 1, 1, with the
        // two 1s in their original order.
        return ArrayList(current.sortedWith(compareBy({ it.numberFocus })).sortedWith(compareByDescending {it.numberFocus }))
    }

    fun pinPhotoEditorToTop(list: ArrayList<FeatureData>, onPinned: (ArrayList<FeatureData>) -> Unit){
        // Works on a copy so the caller's list stays unchanged. index is still valid in result
        // because nothing moves before the match.
        val result= ArrayList(list)
        for (index in 0 until list.size) {
            if (list[index].keyFirebase == ContinueWith.PHOTO_EDITOR.value) {
                val data = result[index]
                result.removeAt(index)
                result.add(0, data)
                // Only the first PHOTO_EDITOR entry moves, so [A, PE, B] becomes [PE, A, B]. If
                // there is no such entry, the callback never fires.
                onPinned.invoke(result)
                return
            }
        }
    }


}
