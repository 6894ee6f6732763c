// Stand-in for the Kotlin Android Extensions synthetic views of layout activity_home_type_one_supper
// (the compiler plugin is gone from current Kotlin): each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_home_type_one_supper

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import g3.module.homecropactivity.R

/**
 * Each getter calls findViewById on every access, while the plugin's generated properties kept
 * found views in a per-activity cache and reused them.
 */
val Activity.layoutLoading: View get() = findViewById(R.id.layoutLoading)
val Activity.drawerLayout: DrawerLayout get() = findViewById(R.id.drawerLayout)
val Activity.layoutAds: LinearLayout get() = findViewById(R.id.layoutAds)
val Activity.btnVip: View get() = findViewById(R.id.btnVip)
val Activity.btnAdsTopMenu: View get() = findViewById(R.id.btnAdsTopMenu)
val Activity.imgCloseHome: View get() = findViewById(R.id.imgCloseHome)
val Activity.navigation_layout: View get() = findViewById(R.id.navigation_layout)
val Activity.ic_vip: View get() = findViewById(R.id.ic_vip)
val Activity.rlCameraFilter: View get() = findViewById(R.id.rlCameraFilter)
val Activity.btnRestoreMenu: View get() = findViewById(R.id.btnRestoreMenu)
val Activity.btnPrivacyMenu: View get() = findViewById(R.id.btnPrivacyMenu)
val Activity.btnFeedbackMenu: View get() = findViewById(R.id.btnFeedbackMenu)
val Activity.btnHomeHdphoto: View get() = findViewById(R.id.btnHomeHdphoto)
val Activity.btnRateUsMenu: View get() = findViewById(R.id.btnRateUsMenu)
val Activity.rlViewBottom: View get() = findViewById(R.id.rlViewBottom)
val Activity.rlViewGallery: View get() = findViewById(R.id.rlViewGallery)
val Activity.icGallery: View get() = findViewById(R.id.icGallery)
val Activity.llIntroHome: View get() = findViewById(R.id.llIntroHome)
val Activity.viewEditClick: View get() = findViewById(R.id.viewEditClick)
val Activity.rcViewOne: RecyclerView get() = findViewById(R.id.rcViewOne)
