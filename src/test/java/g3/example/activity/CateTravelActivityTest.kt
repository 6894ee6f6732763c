/*
 * Drives the travel-background flow from start to finish under Robolectric. It starts at the
 * menu's travel entry and opens CateTravelActivity, then taps the second category. It answers the
 * image pick with the CutOutJobs person photo. In EditTravelActivity it drags the person a third
 * of the canvas width to the right, taps the first place and saves. The saved photo must show the
 * sand colour at the canvas centre and RED one drag further right, which proves the person moved
 * with the finger.
 */
package g3.example.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import g3.crophoto.libsticker.myobject.ContinueWith
import g3.example.R
import g3.module.pichmanwithhuawei.CutOutJobs.RED
import g3.module.pichmanwithhuawei.CutOutJobs.idle
import g3.module.pichmanwithhuawei.CutOutJobs.near
import g3.module.pichmanwithhuawei.CutOutJobs.open
import g3.module.pichmanwithhuawei.CutOutJobs.person
import g3.module.pichmanwithhuawei.CutOutJobs.saved
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CateTravelActivityTest {
    @Test
    fun placesThePersonOfThePickedPhotoOnAChosenPlaceMovedAndSaves() {
        val menu = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        menu.onHomeHdPhotoListener!!.onTravelBackground()
        val cate = open(menu, CateTravelActivity::class.java)
        // Child index 1 is the second category row; the tap is what starts
        // DirectPickImageActivity.
        cate.findViewById<LinearLayout>(R.id.cateList).getChildAt(1).performClick()
        val pick = open(cate, DirectPickImageActivity::class.java, false)
        // receiveResult hands the result to the category screen as if the picker had returned,
        // with the person file's path in the KEY_GET_IMAGE list; idle then lets the posted
        // follow-up run before EditTravelActivity is looked for.
        shadowOf(cate).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("KEY_GET_IMAGE", arrayListOf(person())))
        idle()
        val edit = open(cate, EditTravelActivity::class.java)
        val canvas = edit.findViewById<View>(R.id.travelCanvas)
        val (w, h) = canvas.width to canvas.height
        // For a canvas 300 px wide, drag is 100, so the finger goes down at x 10 and moves to 110;
        // UP repeats 110 so the drop point is the moved one.
        val drag = w / 3f
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 10f + drag, MotionEvent.ACTION_UP to 10f + drag)) {
            edit.findViewById<View>(R.id.travelPerson).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10f, 0))
        }
        edit.findViewById<LinearLayout>(R.id.travelPlaces).getChildAt(0).performClick()
        edit.findViewById<View>(R.id.travelSave).performClick()
        val photo = saved(edit, ContinueWith.TRAVEL_ANYWHERE)
        val sand = Color.rgb(0xF5, 0xCB, 0xA7)
        // The check points use the canvas size, so the saved photo is read in canvas pixels.
        near(sand, photo.getPixel(w / 2, h / 2))
        near(RED, photo.getPixel(w / 2 + drag.toInt(), h / 2))
    }
}
