package g3.module.libfeature

/**
 * One feature row: images are a drawable resource id or a file path.
 */
class UIHomeFeatureModel(
    val mIconImageFirst: Any,
    val mColorNumber: Int,
    val mIndex: Int,
    val mNameFeature: Int,
    val mImageBefore: Any,
    val mImageAfter: Any,
    val mCanApplyAnim: Boolean
)
