/*
 * Holds one remote setting, which stays ADMOB until config data replaces it.
 */
package g3.example.obj

/** The remote config cached by MenuActivity; only the menu's native ad type is read. */
class DataRemoteConfig {
    var type_ads_native_menu: String = "ADMOB"
}
