/*
 * Shared constants for the home module: two size ratios, string keys for folder and Firebase data,
 * and permission-related values.
 */
package g3.module.uihome.utils

object Constant {
    const val RATIO_VIEW_BOTTOM = 0.079
    const val RATIO_CAMERA_ICON = 0.19

    const val KEY_FOLDER_FEATURE = "folder_key_feature"
    const val FIREBASE_FOLDER_TAG = "SetGetTag"
    const val FIREBASE_FOLDER_SEARCH = "Search"
    const val FIREBASE_TITLE_LANGUAGE = "title"
    const val FIREBASE_LIST_KEY = "listKey"
    const val FIREBASE_KEY_LANGUAGE = "key"
    const val FIREBASE_TITLE = "title"
    const val FIREBASE_ID = "id"
    const val FIREBASE_NAME = "name"
    const val FIREBASE_NUMBER = "number"
    /**
     * Same value as PermissionApp.PERMISSION_ALL, the request code used when storage and camera
     * permissions are requested.
     */
    const val PERMISSION_ALL = 1000
    const val N_PERMISSION = "notify_permission"
    const val SCHEME_PACKAGE = "package"
    const val FOLDER_INTRO = "FOLDER_INTRO"
}
