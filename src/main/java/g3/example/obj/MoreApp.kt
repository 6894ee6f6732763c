/*
 * Data holder with no logic. Every text field defaults to empty, and the name, description and
 * button text each come in _vi and _en forms.
 */
package g3.example.obj

/** One app of the more-app list; field names are the JSON's. */
class MoreApp {
    var package_name: String = ""
    var url_icon: String = ""
    var small_cover: String = ""
    var lager_cover: String = ""
    var key_send_event_firebase: String = ""
    var name_vi: String = ""
    var name_en: String = ""
    var description_vi: String = ""
    var description_en: String = ""
    var txt_on_button_action_vi: String = ""
    var txt_on_button_action_en: String = ""
}
