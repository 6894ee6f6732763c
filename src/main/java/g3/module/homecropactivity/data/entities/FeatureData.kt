package g3.module.homecropactivity.data.entities

/**
 * One home feature: its ContinueWith value, picture, name string and icon, and how often it was
 * tapped. Every parameter has a default, so Gson (through Hawk) can create it.
 */
class FeatureData(
    var keyFirebase: Int = 0,
    var avata: Int = 0,
    var status: Int = 0,
    var source: Int = 0,
    var numberFocus: Int = 0
)
