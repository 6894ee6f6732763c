package g3.moduleadsmanager

import lib.admob.IdWithFloorEcpmModel

/**
 * The ads-control JSON of the remote config, for example
 * {"priorityFirebaseRemoteConfig":true,"listIdWithFloorEcpm":[{"active":true,"countryCode":"",
 * "listInterstitial":["inter-1"],"listIdOpenAds":["open-1"],"listIdNative":["native-1"],
 * "listIdVideo":["video-1"]}]}. Other keys of the same JSON are ignored.
 */
class AdsControlModel {
    /** When false, a later remote config does not replace this control. */
    var priorityFirebaseRemoteConfig: Boolean? = null
    var listIdWithFloorEcpm: ArrayList<IdWithFloorEcpmModel>? = null
}
