/*
 * Wrapper whose list_app holds the apps; the list is empty by default.
 */
package g3.example.obj

/** The content server's more-app list (API/AllApp/list_more_app_v2.json). */
class ListMoreApp {
    var list_app: ArrayList<MoreApp> = arrayListOf()
}
