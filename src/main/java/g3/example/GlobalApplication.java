/*
 * Runs once per process, before any activity. It initialises Hawk, SharePrefUtils, T and the ads
 * connector with the application, then registers ActivityLifecycleHandler for every activity. The
 * static fields are plain process-wide flags that return to their defaults whenever the process
 * restarts.
 */
package g3.example;

import android.app.Application;

import com.orhanobut.hawk.Hawk;

import g3.moduleconnectlibwithads.InstanceConnectLibWithAds;

import mylibsutil.util.SharePrefUtils;
import mylibsutil.util.T;

/**
 * The application: starts Hawk and the activity lifecycle log, and holds the state that screens
 * share while the process lives.
 */
public class GlobalApplication extends Application {
    public static boolean isCapView = false;
    public static boolean startCamera = false;
    public static boolean startActivity = false;
    public static boolean isNextActivity = false;
    public static boolean isMenu = false;
    /**
     * Seconds the VIP dialog counts down before its close button shows.
     */
    public static int timeCloseVip = 3;

    public static void setMenu(boolean menu) {
        isMenu = menu;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first in onCreate, so Hawk is ready before any activity starts.
        Hawk.init(this).build();
        SharePrefUtils.init(this);
        T.init(this);
        InstanceConnectLibWithAds.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleHandler(this));
    }
}
