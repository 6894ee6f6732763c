/*
 * Cuts the person out of the chosen photo with a segmentation mask and places the cut-out over a
 * travel background from UiCateActivity.PLACES. A strip of thumbnails swaps that background. Save
 * draws the canvas view into a bitmap, writes it as a JPEG and, through the interstitial call,
 * opens SavedPhotoActivity marked TRAVEL_ANYWHERE.
 */
package g3.example.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import g3.crophoto.libsticker.myobject.ContinueWith
import g3.example.AppConst
import g3.example.R
import g3.example.utils.photoeditor.FileUtilsEditor
import g3.module.modulecate.activity.UiCateActivity
import g3.module.pichmanwithhuawei.util.UtilView
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import mylibsutil.multitouch.MultiTouchListener
import segmentation.Segmentation

/** The person of the photo at "KEY_IMAGE_SELECT" on a travel background, moved and scaled by touch. */
class EditTravelActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.travel_activity)
        val photo = UtilView.decode(intent.getStringExtra("KEY_IMAGE_SELECT"))
        // A photo that fails to decode also gives a null mask, so both cases end in the same
        // message.
        val mask = photo?.let { Segmentation.personMask(it) }
        if (mask == null) {
            Toast.makeText(this, R.string.message_no_person, Toast.LENGTH_LONG).show()
            finish()
            // finish does not end onCreate, so the return stops the setup here.
            return
        }
        val person = findViewById<ImageView>(R.id.travelPerson)
        person.setImageBitmap(UtilView.cutOut(photo, mask))
        person.setOnTouchListener(MultiTouchListener())
        val background = findViewById<ImageView>(R.id.travelBackground)
        // Starts on the place UiCateActivity last chose; .second is its image resource.
        background.setImageResource(UiCateActivity.PLACES[UiCateActivity.place].second)
        val places = findViewById<LinearLayout>(R.id.travelPlaces)
        // Destructures each pair; only the second value, the image, is used.
        for ((_, image) in UiCateActivity.PLACES) {
            val item = ImageView(this)
            item.setImageResource(image)
            item.setPadding(8, 8, 8, 8)
            // Each thumbnail captures its own image, so a tap sets exactly that background.
            item.setOnClickListener { background.setImageResource(image) }
            places.addView(item)
        }
        findViewById<View>(R.id.travelBack).setOnClickListener { finish() }
        findViewById<View>(R.id.travelSave).setOnClickListener { save() }
    }

    private fun save() {
        val canvas = findViewById<View>(R.id.travelCanvas)
        // The bitmap has the canvas view's laid-out size on screen, not the photo's size.
        val bitmap = Bitmap.createBitmap(canvas.width, canvas.height, Bitmap.Config.ARGB_8888)
        canvas.draw(Canvas(bitmap))
        // The millisecond time keeps file names apart between saves.
        val name = "image" + System.currentTimeMillis()
        FileUtilsEditor(this) {}.saveExternal(bitmap, name, ".jpg", "image/jpeg", AppConst.FOLDER_SAVE_PHOTO) { path ->
            InstanceConnectLibWithAds.showInterstitialWithTime({
                val intent = Intent(this, SavedPhotoActivity::class.java)
                intent.putExtra("BUNDLE_KEY_PHOTO_SAVED_PATH", path)
                intent.putExtra("BUNDLE_KEY_TYPE_CONTINUE_SAVED_ACTIVITY", ContinueWith.TRAVEL_ANYWHERE.value)
                intent.putExtra("BUNDLE_KEY_SHOW_POPUP_BACK_SAVE_ACTIVITY", false)
                startActivity(intent)
            }, InstanceConnectLibWithAds.time30s)
        }
    }
}
