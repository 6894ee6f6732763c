package g3.module.homecropactivity.ui.interfacehd

/**
 * The home screen's actions, one per button or feature. The two ad checks are called by
 * ManagerIntroStart while the start overlay shows and do nothing unless overridden.
 */
interface OnHomeHdPhotoListener {
    fun onTravelBackground()
    fun onCretiveFrame()
    fun onSquareBlur()
    fun onCameraGlitch()
    fun onCrop()
    fun onSketch()
    fun onRotate()
    fun onText()
    fun onStyleTransfer()
    fun onCartoon()
    fun onBorder()
    fun onPosterStory()
    fun onTatto()
    fun onMotion()
    fun onSticker()
    fun onDrip()
    fun onBlender()
    fun onAutoDoubleExpo()
    fun onCrown()
    fun onColorSplash()
    fun onBrush()
    fun onBlurBackground()
    fun onEmojiBackground()
    fun onMirror()
    fun onAutoFilter()
    fun onSkyPhoto()
    fun restorePremium()
    fun showVipPremium()
    fun onCameraFilterClick()
    fun onTopApp()
    fun onPip()
    fun onBackgroundChanger()
    fun onPortrait()
    fun onDoubleExpo()
    fun onCheckInterstitialAds() {}
    fun checkLoadOpenAdsAndInter(isFinish: Boolean, isFirstTimeJustOpen: Boolean) {}
    fun onFilter()
    fun onSprial()
    fun onCollage()
    fun onFrame()
    fun onPhotoEditor()
    fun onViewAll()
    fun onRate()
    fun onPrivacy()
    fun onFeedback()
}
