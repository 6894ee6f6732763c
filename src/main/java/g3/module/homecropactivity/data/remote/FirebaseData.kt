/*
 * Sends one analytics event per call through MyFirebase, named from the feature's keyFirebase and
 * the given count; keyFirebase 3 and number 7 send "FEATURE_3_7".
 */
package g3.module.homecropactivity.data.remote

import android.content.Context
import g3.module.homecropactivity.data.entities.FeatureData
import lib.myfirebase.MyFirebase

/**
 * Sends feature use to analytics: one event per tap, named after the feature and its count.
 */
class FirebaseData(private val context: Context) {
    fun pushDataFeature(item: FeatureData, number: Int) {
        MyFirebase.sendEvent(context, "FEATURE_${item.keyFirebase}_$number")
    }
}
