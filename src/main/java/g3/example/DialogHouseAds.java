/*
 * Full-screen dialog that shows one app from the cached more-app JSON. It picks the same item as
 * ControlMoreApp.loadNative: the first app not installed, or else the last one. The constructor
 * fills the views and closes the dialog itself when the cache is empty, cannot be parsed or holds
 * no apps. The close button appears only after a delay, and closing also calls the listener passed
 * to the constructor.
 */
package g3.example;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import g3.example.obj.ListMoreApp;
import g3.example.obj.MoreApp;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import lib.myfirebase.MyFirebase;

import mylibsutil.util.SharePrefUtils;
import mylibsutil.util.UtilLib;

public class DialogHouseAds extends Dialog {
    private static final String TAG = "DialogHouseAds";
    /**
     * Held for callers through the getter and setter; nothing in this class calls it.
     */
    private Function1<LinearLayout, Unit> callBackLoadHouseAds;

    private DialogInterface.OnDismissListener onDismissListener;
    /**
     * Set true in the constructor only when an app that is not installed was found.
     */
    private boolean isLoadAds = false;

    public DialogHouseAds(Activity activity, DialogInterface.OnDismissListener onDismissListener) {
        // The content view must be set here, before the findViewById calls further down in the
        // constructor.
        super(activity, R.style.full_screen_dialog);
        this.onDismissListener = onDismissListener;
        setContentView(R.layout.dialog_house_ads);

        String str = SharePrefUtils.getString("KEY_SAVE_DATA_MORE_APP", "");
        Log.d(TAG, "DialogHouseAds Init");
        if (!str.isEmpty()) {
            MoreApp itemShowNative = null;
            try {
                ListMoreApp lisMoreApp = new Gson().fromJson(str, ListMoreApp.class);
                ArrayList<MoreApp> listMoreApp = lisMoreApp.getList_app();
                // first app not yet installed, otherwise the last one in the list
                for (int i = 0, n = listMoreApp.size(); i < n; i++) {
                    itemShowNative = listMoreApp.get(i);
                    if (!UtilLib.getInstance().appInstalledOrNot(itemShowNative.getPackage_name(), activity)) {
                        isLoadAds = true;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Closing from inside the constructor runs the caller's dismiss listener before
                // the constructor returns.
                closeDialog();
                return;
            }
            if (itemShowNative == null) {
                closeDialog();
                return;
            }

            ImageView houseAdsIcon = findViewById(R.id.houseAdsIcon);
            Glide.with(activity).asBitmap()
                    .load(itemShowNative.getUrl_icon())
                    .transition(GenericTransitionOptions.with(R.anim.anim_fade_in))
                    .into(houseAdsIcon);

            ImageView houseAdsMedia = findViewById(R.id.houseAdsMedia);
            Glide.with(activity).asBitmap()
                    .load(itemShowNative.getLager_cover())
                    .transition(GenericTransitionOptions.with(R.anim.anim_fade_in))
                    .into(houseAdsMedia);

            TextView houseAdsHeadline = findViewById(R.id.houseAdsHeadline);
            if (AppUtils.isLocaleVn()) {
                houseAdsHeadline.setText(itemShowNative.getName_vi());
            } else {
                houseAdsHeadline.setText(itemShowNative.getName_en());
            }

            TextView houseAdsBody = findViewById(R.id.houseAdsBody);
            if (AppUtils.isLocaleVn()) {
                houseAdsBody.setText(itemShowNative.getDescription_vi());
            } else {
                houseAdsBody.setText(itemShowNative.getDescription_en());
            }
            final MoreApp finalItemShowNative = itemShowNative;
            LinearLayout adRowInstall = findViewById(R.id.ad_layout_install);
            // Opens the app's detail page and sends the item's Firebase event key.
            adRowInstall.setOnClickListener(v -> {
                UtilLib.getInstance().showDetailApp(activity, finalItemShowNative.getPackage_name());
                MyFirebase.sendEvent(activity, finalItemShowNative.getKey_send_event_firebase());
            });
        } else {
            closeDialog();
        }

    }


    public Function1<LinearLayout, Unit> getCallBackLoadHouseAds() {
        return callBackLoadHouseAds;
    }

    public void setCallBackLoadHouseAds(Function1<LinearLayout, Unit> callBackLoadHouseAds) {
        this.callBackLoadHouseAds = callBackLoadHouseAds;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With cancel turned off, back presses and outside touches are ignored, so the close
        // button is the only way out.
        setCancelable(false);
        isLoadAds = false;


        final ImageView houseAdsClose = findViewById(R.id.houseAdsClose);
        houseAdsClose.setVisibility(View.INVISIBLE);
        houseAdsClose.setOnClickListener(v -> closeDialog());

        Handler handler = new Handler();
        // The close button stays invisible for 2000 ms. The Handler posts to the thread that
        // created the dialog, normally the main thread.
        handler.postDelayed(() -> houseAdsClose.setVisibility(View.VISIBLE), 2000);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * The listener is never registered with setOnDismissListener, so it is called here directly,
     * right after dismiss().
     */
    private void closeDialog() {
        dismiss();
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }

    public boolean isLoadAds() {
        return isLoadAds;
    }

    public void setLoadAds(boolean loadAds) {
        isLoadAds = loadAds;
    }
}
