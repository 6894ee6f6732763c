/*
 * Static helpers shared by the app's activities. The permission helpers check and request Android
 * runtime permissions from API 23 (M) on and treat older releases as already granted; the dialog
 * helpers all go through CommonDialog with English button labels, and the short overloads finish
 * the activity on Cancel. The rest are standalone utilities: locale and version lookups,
 * navigation bar height, alpha of common drawables, a media scanner broadcast for a saved photo, a
 * bitmap snapshot of a view, and a Base64 SHA hash of the app's signing certificate.
 */
package g3.example;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RotateDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.view.View;

import g3.example.dialog.CommonDialog;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mylibsutil.util.ExtraUtils;
import mylibsutil.util.L;

public class AppUtils {
    /**
     * Request code sent by requestAllPermission, so the activity's permission-result callback can
     * tell that batch apart from requests made through requestPermission with a caller's own code.
     */
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 1000;

    /**
     * Returns true when nothing needs asking (before M, or all three already granted). Otherwise
     * it asks for every missing permission in one system request and returns false at once; the
     * user's answer arrives later in the activity's permission-result callback with
     * REQUEST_CODE_ASK_PERMISSIONS.
     */
    public static boolean requestAllPermission(Activity activity) {

        if (ExtraUtils.getCurrentSdkVersion() >= Build.VERSION_CODES.M) {

            List<String> failPermissionNames = new ArrayList<>();
            List<String> failPermissions = new ArrayList<>();

            if (!addPermission(activity, failPermissions, Manifest.permission.SET_WALLPAPER)) {
                failPermissionNames.add("SET_WALLPAPER");
            }

            if (!addPermission(activity, failPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                failPermissionNames.add("WRITE_EXTERNAL_STORAGE");
            }
            if (!addPermission(activity, failPermissions, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                failPermissionNames.add("READ_EXTERNAL_STORAGE");
            }

            if (failPermissions.size() > 0) {
                activity.requestPermissions(failPermissions.toArray(new String[failPermissions.size()]), REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            }

            return true;
        }
        return true;
    }

    /**
     * Needs API 23 or later, because checkSelfPermission and shouldShowRequestPermissionRationale
     * exist only from then; callers here check the SDK first. An ungranted permission is appended
     * to permissionsList, and the result then is the rationale flag, not the grant state: on the
     * very first ask it is false, after a plain earlier denial true, and after a denial with
     * "don't ask again" false.
     */
    public static boolean addPermission(Activity activity, List<String> permissionsList, String permission) {
        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        return true;
    }

    /**
     * Asks for one permission under the caller's request code; before M it does nothing, since
     * permissions there are granted at install time.
     */
    public static void requestPermission(Activity activity, String permission, int requestCode) {
        if (ExtraUtils.getCurrentSdkVersion() >= Build.VERSION_CODES.M) {

            List<String> permissionsList = new ArrayList<>();

            // Setup permissions which are required
            permissionsList.add(permission);


            activity.requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), requestCode);
        }

    }

    /**
     * Reports true below API 23 without checking, because the install-time grant applies there.
     */
    public static boolean isPermissionAllow(Activity activity, String permission) {
        if (ExtraUtils.getCurrentSdkVersion() >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void openRateApp(Context context) {
        ExtraUtils.openMarket(context, context.getPackageName());
    }


    /**
     * Short form: Retry runs oke, Cancel finishes the activity.
     */
    public static void showDenyDialog(final Activity activity, DialogInterface.OnClickListener oke) {
        showDenyDialog(activity, oke, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                activity.finish();
            }
        });
    }

    /**
     * Settings opens this app's system settings page, where a permission refused with "don't ask
     * again" can still be granted by hand; Cancel finishes the activity.
     */
    public static void showRememberDialog(final Activity activity) {
        showRememberDialog(activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ExtraUtils.openAppSettings(activity, activity.getPackageName());
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                activity.finish();
            }
        });
    }

    /**
     * Button labels are hard-coded English, while the message comes from a string resource.
     */
    public static void showDenyDialog(Activity activity, DialogInterface.OnClickListener oke, DialogInterface.OnClickListener cancel) {
        CommonDialog.showDialogConfirm(activity, R.string.message_permission_denied, "Retry", "Cancel", oke, cancel);
    }

    public static void showRememberDialog(Activity activity, DialogInterface.OnClickListener oke, DialogInterface.OnClickListener cancel) {
        CommonDialog.showDialogConfirm(activity, R.string.message_permission_denied_remember, "Settings", "Cancel", oke, cancel);
    }

    public static void showUpdateDialog(Activity activity, DialogInterface.OnClickListener oke, DialogInterface.OnClickListener cancel) {
        CommonDialog.showDialogConfirm(activity, R.string.message_update_new_version_app, "Update", "Cancel", oke, cancel);
    }

    /**
     * Takes a single listener, wired to the Update button, and no cancel listener.
     */
    public static void showForceUpdateDialog(Activity activity, DialogInterface.OnClickListener oke) {
        CommonDialog.showInfoDialog(activity, R.string.message_update_new_version_app, "Update", oke);
    }


    public static void openListApp(Context context) {
    }

    /**
     * Compares the ISO 639 language code of the default locale, so "vi" matches every region
     * variant of that language; case is ignored.
     */
    public static boolean isLocaleVn() {
        return getCurrentLocale().equalsIgnoreCase("vi");
    }

    public static String getCurrentLocale() {

        return Locale.getDefault().getLanguage();
    }

    /**
     * Compile-time value from BuildConfig, 15 in the build config shown.
     */
    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public static void startTaskService(Context context, long triggerAtMillis) {
    }

    /**
     * Looks up the platform dimension named navigation_bar_height by name; getIdentifier gives 0
     * when no such resource exists, and the method then returns 0. The result is the configured
     * height in pixels, whether or not a bar is on screen.
     */
    public static int getNavigateBarHeight(Context context) {
        int navigationBarHeight = 0;
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            navigationBarHeight = resources.getDimensionPixelSize(id);
        }
        return navigationBarHeight;
    }


    /**
     * ColorDrawable gives the top byte of its ARGB color, taken with an unsigned shift so an
     * opaque color yields 255 rather than a negative number, e.g. 0x80FF0000 >>> 24 = 128.
     * BitmapDrawable reads its paint's alpha; Rotate and Scale drawables recurse into the drawable
     * they wrap. Any other type, and null, falls through to 255, fully opaque.
     */
    public static int getAlphaCompat(Drawable drawable) {
        if (drawable instanceof ColorDrawable) {
            return ((ColorDrawable) drawable).getColor() >>> 24;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getPaint().getAlpha();
        } else if (drawable instanceof RotateDrawable) {
            return getAlphaCompat(((RotateDrawable) drawable).getDrawable());
        } else if (drawable instanceof ScaleDrawable) {
            return getAlphaCompat(((ScaleDrawable) drawable).getDrawable());
        }
        return 255;
    }

    public static void addPhotoToGallery(Context context, String mCurrentPhotoPath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath); //image path
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Returns null for a null view, or when createBitmap throws IllegalArgumentException, as it
     * does for a zero width or height, e.g. before the view has been laid out. The background is
     * painted onto the canvas first, then the view draws over it.
     */
    public static Bitmap saveViewToBitmap(View view) {
        if (null == view) return null;
        Bitmap mBitmap = null;
        try {
            mBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mBitmap);
            Drawable bgDrawable = view.getBackground();
            if (bgDrawable != null) {
                bgDrawable.draw(canvas);
            } else {
                canvas.drawColor(Color.TRANSPARENT);
            }
            view.draw(canvas);
        } catch (IllegalArgumentException ex) {
            return null;
        }

        return mBitmap;
    }

    /**
     * Hashes each signing certificate with SHA (SHA-1) and Base64-encodes the digest; every hash
     * is logged, but with several signatures only the last is returned. Base64.DEFAULT appends a
     * line break to the text. If the package or algorithm is not found, keyHashFB is returned as
     * initialized.
     */
    public static String genKeyHashFacebook(Activity activity) {
        String keyHashFB = "";

        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                keyHashFB = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                L.d("KeyHashFacebook:", keyHashFB);
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
        return keyHashFB;
    }
}
