/*
 * Mutable holder that pairs a country code and an active flag with one list of ad unit ID strings
 * and one integer count for each ad format. Every count starts at -1 and every list starts empty.
 */
package lib.admob

class IdWithFloorEcpmModel {
    var active = false
    var countryCode = ""

    var totalIdBannerAddToFirstLoad = -1
    var totalIdAppOpenAddToFirstLoad = -1
    var totalIdInterstitialAddToFirstLoad = -1
    var totalIdNativeAddToFirstLoad = -1
    var totalIdVideoAddToFirstLoad = -1
    var totalIdRewardInterstitialAddToFirstLoad = -1

    var listIdBanner = arrayListOf<String>()
    var listIdOpenAds = arrayListOf<String>()
    var listInterstitial = arrayListOf<String>()
    var listIdNative = arrayListOf<String>()
    var listIdVideo = arrayListOf<String>()
    var listIdRewardInterstitial = arrayListOf<String>()


}
