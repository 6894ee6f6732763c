/*
 * Fills a horizontal RecyclerView with other apps and fills one ad card, both read from a JSON
 * list cached in SharePrefUtils under "KEY_SAVE_DATA_MORE_APP". loadMoreApp shows the cached list
 * at once, or fetches AppConst.API_MORE_APP first when there is no cache. requestUpdateListMoreApp
 * refreshes that cache only about every sixth call, counted in a second preference key.
 * fillDataMoreApp and loadNative only read the cache, so a fetch must have stored data before
 * either one shows anything.
 */
package g3.example;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;

import g3.example.adapter.MoreAppAdapter;
import g3.example.obj.ListMoreApp;
import g3.example.obj.MoreApp;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lib.managerstorage.ManagerStorage;
import lib.managerstorage.OnGetStringFromUrlListener;
import lib.myfirebase.MyFirebase;
import lib.mylibutils.MyLog;

import mylibsutil.util.SCREEN;
import mylibsutil.util.SharePrefUtils;
import mylibsutil.util.UtilLib;

public class ControlMoreApp {
    //Hàm load more app từ cache data
    public static void loadMoreApp(final Activity activity, RecyclerView listMoreAppsRecyclerView,
                                   Function0<Unit> fillDataCallBack, SpinKitView loadingProgress) {
        // Item width and height in pixels, sized so about 3.7 items fit across the screen; for
        // example 1080 / 3.7 = 291.89, which becomes 291.
        final int whItem = (int) (SCREEN.width / 3.7f);
        listMoreAppsRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // An empty string means no list was ever saved, because the getter falls back to "".
        if (!SharePrefUtils.getString("KEY_SAVE_DATA_MORE_APP", "").isEmpty()) {
//            cached data exists
            fillDataMoreApp(activity, listMoreAppsRecyclerView, whItem, fillDataCallBack, loadingProgress);
            MyLog.d("ControlMoreApp", "loadMoreApp from cache");
            // The refresh only rewrites the cache and does not refill the adapter, so a newer list
            // appears the next time this screen loads.
            requestUpdateListMoreApp(activity);
        } else {
//            no cached data, load from server
            requestListMoreApp(activity, listMoreAppsRecyclerView, whItem, fillDataCallBack, loadingProgress);
        }
    }

    /**
     * Fetches the list, stores the raw response string as the cache, then fills the RecyclerView
     * from that cache. On failure nothing is shown, and the progress view stays as it was.
     */
    public static void requestListMoreApp(final Activity activity, final RecyclerView listMoreAppsRecyclerView,
                                          final int whItem, Function0<Unit> fillDataCallBack, SpinKitView loadingProgress) {
        //Load trực tiếp từ server
        MyLog.d("ControlMoreApp", "call requestListMoreApp");
        ManagerStorage.getStringFromUrl(activity, AppConst.API_MORE_APP, new OnGetStringFromUrlListener() {
            @Override
            public void OnSuccessListener(String s) {
//            save cache data
                SharePrefUtils.putString("KEY_SAVE_DATA_MORE_APP", s);
                MyLog.d("ControlMoreApp", "requestListMoreApp save data loadMoreApp");
                fillDataMoreApp(activity, listMoreAppsRecyclerView, whItem, fillDataCallBack, loadingProgress);
            }

            @Override
            public void OnFailListener() {

            }
        });
    }

    /**
     * Throttles refreshes with a counter kept in preferences. Each call without a fetch adds one,
     * and a fetch happens once the counter reaches 5 or the cache is empty.
     */
    public static void requestUpdateListMoreApp(final Activity activity) {
        //Đếm số lần cập nhật
        int countRequestUpdate = SharePrefUtils.getInt("KEY_SAVE_COUNT_REQUEST_UPDATE_LIST_MORE_APP", 0);
        String oldDataMoreApp = SharePrefUtils.getString("KEY_SAVE_DATA_MORE_APP", "");
        MyLog.d("ControlMoreApp", "call requestUpdateListMoreApp countRequestUpdate = " + countRequestUpdate);
        // With a counter starting at 0, calls one to five raise it to 1 through 5 and the sixth
        // call fetches. The counter is reset only on success, so after a failed fetch the next
        // call tries again.
        if (countRequestUpdate >= 5 || oldDataMoreApp.length() == 0) {
            ManagerStorage.getStringFromUrl(activity, AppConst.API_MORE_APP, new OnGetStringFromUrlListener() {
                @Override
                public void OnSuccessListener(String str) {
//              save cache data
                    SharePrefUtils.putString("KEY_SAVE_DATA_MORE_APP", str);
//              reset count
                    SharePrefUtils.putInt("KEY_SAVE_COUNT_REQUEST_UPDATE_LIST_MORE_APP", 0);
                    MyLog.d("ControlMoreApp", "requestUpdateListMoreApp save data str = " + str);
                }

                @Override
                public void OnFailListener() {

                }
            });
        } else {
            countRequestUpdate++;
            SharePrefUtils.putInt("KEY_SAVE_COUNT_REQUEST_UPDATE_LIST_MORE_APP", countRequestUpdate);
        }
    }

    /**
     * Builds a MoreAppAdapter from the cached JSON and hides the progress view. If the cache is
     * empty, the RecyclerView and the progress view are left unchanged.
     */
    public static void fillDataMoreApp(final Activity activity, final RecyclerView listMoreAppsRecyclerView,
                                       final int whItem, Function0<Unit> fillDataCallBack, SpinKitView loadingProgress) {
        if (fillDataCallBack != null) {
            // The callback runs before the cache check, so it fires even when no list is shown.
            fillDataCallBack.invoke();
        }
        String str = SharePrefUtils.getString("KEY_SAVE_DATA_MORE_APP", "");
        if (!str.isEmpty()) {
            ListMoreApp lisMoreApp = new Gson().fromJson(str, ListMoreApp.class);
            // whItem and the colour string "#383838" are passed on to the adapter unchanged.
            MoreAppAdapter appAdapter = new MoreAppAdapter(activity, lisMoreApp.getList_app(), whItem, "#383838");
            listMoreAppsRecyclerView.setAdapter(appAdapter);
            loadingProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the contents of rootNativeLayout with one ad card for a cached app. typeLayout
     * picks the layout: 0 small, 1 the 180 layout, 2 large, 3 the 50 layout, 4 full. Nothing
     * happens when the cache is empty or the JSON cannot be parsed.
     */
    public static void loadNative(final Activity activity, final LinearLayout rootNativeLayout, int typeLayout) {
        String str = SharePrefUtils.getString("KEY_SAVE_DATA_MORE_APP", "");
        if (!str.isEmpty()) {
            MoreApp itemShowNative = null;
            try {
                // Parsing and the installed-app checks share one try, so any exception returns
                // before rootNativeLayout is touched.
                ListMoreApp lisMoreApp = new Gson().fromJson(str, ListMoreApp.class);
                ArrayList<MoreApp> listMoreApp = lisMoreApp.getList_app();
                // first app not yet installed, otherwise the last one in the list
                for (int i = 0, n = listMoreApp.size(); i < n; i++) {
                    itemShowNative = listMoreApp.get(i);
                    if (!UtilLib.getInstance().appInstalledOrNot(itemShowNative.getPackage_name(), activity)) {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // itemShowNative stays null only when the parsed list is empty.
            if (itemShowNative != null) {
                View nativeAdView = null;
                // Clearing first means repeated calls swap the card instead of stacking cards.
                rootNativeLayout.removeAllViews();
                // Each branch inflates its own layout, attaches it and loads the images that
                // layout holds. Types 0 and 3 load only the icon, type 1 loads only the small
                // cover, and types 2 and 4 load the icon and the large cover.
                if (typeLayout == 0) {
                    nativeAdView = View.inflate(activity, R.layout.house_ads_native_ad_small_layout, null);
                    rootNativeLayout.addView(nativeAdView);
                    rootNativeLayout.requestLayout();

                    ImageView houseAdsIcon = nativeAdView.findViewById(R.id.houseAdsIcon);
                    Glide.with(activity).asBitmap()
                            .load(itemShowNative.getUrl_icon())
                            .transition(GenericTransitionOptions.with(R.anim.anim_fade_in))
                            .into(houseAdsIcon);

                } else if (typeLayout == 1) {
                    nativeAdView = View.inflate(activity, R.layout.house_ads_native_ad_180_layout, null);
                    rootNativeLayout.addView(nativeAdView);
                    rootNativeLayout.requestLayout();

                    ImageView houseAdsMedia = nativeAdView.findViewById(R.id.houseAdsMedia);
                    Glide.with(activity).asBitmap()
                            .load(itemShowNative.getSmall_cover())
                            .transition(GenericTransitionOptions.with(R.anim.anim_fade_in))
                            .into(houseAdsMedia);

                } else if (typeLayout == 2) {
                    nativeAdView = View.inflate(activity, R.layout.house_ads_native_ad_lager_layout, null);
                    rootNativeLayout.addView(nativeAdView);
                    rootNativeLayout.requestLayout();

                    ImageView houseAdsIcon = nativeAdView.findViewById(R.id.houseAdsIcon);
                    // Type 2 loads without asBitmap(), unlike the other branches, so the default
                    // Glide drawable path is used.
                    Glide.with(activity).load(itemShowNative.getUrl_icon())
                            .transition(GenericTransitionOptions.with(R.anim.anim_fade_in))
                            .into(houseAdsIcon);

                    ImageView houseAdsMedia = nativeAdView.findViewById(R.id.houseAdsMedia);
                    Glide.with(activity).load(itemShowNative.getLager_cover())
                            .transition(GenericTransitionOptions.with(R.anim.anim_fade_in))
                            .into(houseAdsMedia);

                } else if (typeLayout == 3) {
                    nativeAdView = View.inflate(activity, R.layout.house_ads_native_ad_50_layout, null);
                    rootNativeLayout.addView(nativeAdView);
                    rootNativeLayout.requestLayout();

                    ImageView houseAdsIcon = nativeAdView.findViewById(R.id.houseAdsIcon);
                    Glide.with(activity).asBitmap()
                            .load(itemShowNative.getUrl_icon())
                            .transition(GenericTransitionOptions.with(R.anim.anim_fade_in))
                            .into(houseAdsIcon);
                } else if (typeLayout == 4) {
                    nativeAdView = View.inflate(activity, R.layout.house_ads_native_ad_full_layout, null);
                    rootNativeLayout.addView(nativeAdView);
                    rootNativeLayout.requestLayout();

                    ImageView houseAdsIcon = nativeAdView.findViewById(R.id.houseAdsIcon);
                    Glide.with(activity).asBitmap()
                            .load(itemShowNative.getUrl_icon())
                            .transition(GenericTransitionOptions.with(R.anim.anim_fade_in))
                            .into(houseAdsIcon);

                    ImageView houseAdsMedia = nativeAdView.findViewById(R.id.houseAdsMedia);
                    Glide.with(activity).asBitmap()
                            .load(itemShowNative.getLager_cover())
                            .transition(GenericTransitionOptions.with(R.anim.anim_fade_in))
                            .into(houseAdsMedia);
                    // Only the full layout gets explicit params: full width and its natural height
                    // inside rootNativeLayout.
                    nativeAdView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                // A final copy so the click lambda can capture the loop variable.
                final MoreApp finalItemShowNative = itemShowNative;
                // Every layout above has to contain ad_layout_install, ad_call_to_action,
                // houseAdsHeadline and houseAdsBody, because they are looked up whatever the type.
                LinearLayout adRowInstall = nativeAdView.findViewById(R.id.ad_layout_install);
                adRowInstall.setOnClickListener(v -> {
                    // A tap opens the app's detail page by package name, then sends the item's own
                    // Firebase event key.
                    UtilLib.getInstance().showDetailApp(activity, finalItemShowNative.getPackage_name());
                    MyFirebase.sendEvent(activity, finalItemShowNative.getKey_send_event_firebase());
                });
                TextView houseAdsHeadline = nativeAdView.findViewById(R.id.houseAdsHeadline);
                TextView houseAdsBody = nativeAdView.findViewById(R.id.houseAdsBody);
                // Vietnamese text is used when AppUtils.isLocaleVn() is true and English
                // otherwise. The same check is repeated for the headline, the body and the button.
                if (AppUtils.isLocaleVn()) {
                    houseAdsHeadline.setText(itemShowNative.getName_vi());
                } else {
                    houseAdsHeadline.setText(itemShowNative.getName_en());
                }

                if (AppUtils.isLocaleVn()) {
                    houseAdsBody.setText(itemShowNative.getDescription_vi());
                } else {
                    houseAdsBody.setText(itemShowNative.getDescription_en());
                }

                TextView houseAdsInstall = nativeAdView.findViewById(R.id.ad_call_to_action);
                if (AppUtils.isLocaleVn()) {
                    houseAdsInstall.setText(itemShowNative.getTxt_on_button_action_vi());
                } else {
                    houseAdsInstall.setText(itemShowNative.getTxt_on_button_action_en());
                }
            }
        }
    }
}
