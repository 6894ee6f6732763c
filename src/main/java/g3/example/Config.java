/*
 * Lazy singleton that downloads the remote JSON config and caches its raw text in shared
 * preferences; getDataAPI later parses that cache into Data with Gson.
 */
package g3.example;

import android.app.Activity;

import com.google.gson.Gson;

import lib.managerstorage.ManagerStorage;
import lib.managerstorage.OnGetStringFromUrlListener;
import lib.mylibutils.MyLog;
import lib.mylibutils.model.Data;

import mylibsutil.util.SharePrefUtils;

public class Config {
    private String TAG = "Config";
    private static Config config;
    /**
     * With COUNT at 0 the skip branch never runs for a stored count of 0 or more, so every call
     * fetches; with a value n, n calls in a row would only bump the counter before one fetch.
     */
    private final int COUNT =  0;

    public static Config getInstance() {
        if (config == null) {
            config = new Config();
        }
        return config;
    }

    public void getConfigFromAPI(final Activity activity) {
        int countRequestUpdate = SharePrefUtils.getInt("COUNT_REQUEST_API", 0);
        MyLog.d(TAG,"getConfigFromAPI countRequestUpdate = " + countRequestUpdate);
        if (countRequestUpdate < COUNT) {
            SharePrefUtils.putInt("COUNT_REQUEST_API", countRequestUpdate + 1);
            return;
        }

        ManagerStorage.getStringFromUrl(activity, AppConst.API_CONFIG, new OnGetStringFromUrlListener() {
            @Override
            public void OnSuccessListener(String response) {
                SharePrefUtils.putInt("COUNT_REQUEST_API", 0);
                // An empty body keeps the config cached earlier.
                if (!response.isEmpty()) {
                    SharePrefUtils.putString(AppConst.KEY_SAVE_API_CONFIG, response);
                }
                MyLog.d(TAG, "getConfigFromAPI API_CONFIG = " + response);
            }

            @Override
            public void OnFailListener() {

            }
        });
    }

    /**
     * Returns null when nothing has been cached yet.
     */
    private Data getDataAPI() {
        String json = SharePrefUtils.getString(AppConst.KEY_SAVE_API_CONFIG, "");
        if (json.isEmpty()) {
            return null;
        }
        Data data = new Gson().fromJson(json, Data.class);
        return data;
    }
}
