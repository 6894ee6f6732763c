/*
 * Implemented by the host of SkyAppActivity. The onShowAds methods ask for a video for a locked
 * item; the host then calls the matching unLockerAds method, which applies the waiting pick.
 */
package g3.module.muduleskyhuawei

/** What the sky editor reports: tab and item taps, locked items (show a video) and save. */
interface SkyAppClickListener {
    fun onShowAdsElementAppSky()
    fun onShowAdsFilterAppSky()
    fun onShowAdsOverlayAppSky()
    fun onShowAdsAppSky()
    fun onTextSkyAppClick()
    fun onStickerSkyClick()
    fun onSkyAppClick()
    fun onFilterSkyAppClick()
    fun onOverlaySkyAppClick()
    fun onElementSkyAppClick()
    fun onSaveSkyAppClick()
    fun onItemAdapterSkyAppClick(position: Int, cate: String)
    fun onItemAdapterFilterAppClick(position: Int, cate: String)
    fun onItemAdapterOverlayAppClick(position: Int, cate: String)
    fun onItemAdapterElementAppClick(position: Int, cate: String)
}
