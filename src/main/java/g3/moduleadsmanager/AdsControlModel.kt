/*
 * Gson fills this from the ads-control JSON; a field whose key is absent stays null.
 */
package g3.moduleadsmanager

import lib.admob.IdWithFloorEcpmModel

/** The ads-control JSON of the remote config (see control_ads_v8.json in stubs/content). */
class AdsControlModel {
    /** When false, a later remote config does not replace this control. */
    var priorityFirebaseRemoteConfig: Boolean? = null
    var listIdWithFloorEcpm: ArrayList<IdWithFloorEcpmModel>? = null
}
