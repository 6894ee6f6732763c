/*
 * Shows an overlay inside PhotoFrameActivity that previews a user photo beneath a frame image,
 * scaled to the frame's aspect ratio within a container measured once at first layout. The
 * constructor binds the views and routes the buttons to onClick. show() loads the frame and
 * reveals the overlay, hide() dismisses it, and onBackPressed lets the activity close it first.
 * save() renders the save layout to a bitmap and writes it to storage, then opens
 * SavedPhotoActivity after an interstitial and finishes the activity. Several actions pass the
 * current frame path to activity.editor.
 */
package g3.example.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import g3.crophoto.libsticker.myobject.ContinueWith;
import g3.example.AppConst;
import g3.example.AppUtils;
import g3.example.R;
import g3.example.activity.PhotoFrameActivity;
import g3.example.activity.SavedPhotoActivity;
import g3.example.utils.photoeditor.FileUtilsEditor;
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import lib.mylibutils.OnContinueListener;

import mylibsutil.util.ExtraUtils;

public class DialogFrame implements View.OnClickListener {
    private final String TAG = "DialogFrame";
    private PhotoFrameActivity activity;

    private ImageView imagePhoto, btnApplyReskin, btnCloseReskin, imageFrame, btnCloseDialogFrame;
    private LinearLayout layoutDialogFrame, btnShareDialogFrame, btnSaveDialogFrame, btnEditorDialogFrame;
    private RelativeLayout rlViewBotton;

    private FrameLayout layoutSaveDialogFrame;
    private LinearLayout llSaveFrame;
    private LinearLayout llShareFrame;
    private RelativeLayout layoutContainerDialogFrame;

    private ProgressBar progressBarLoadingDialogFrame;
    private Animation fadeIn;
    private Animation fadeOut;

    /**
     * These stay 0 until the first layout pass and are the bounds show() fits the frame into.
     */
    private int heightView = 0;
    private int widthView = 0;

    /**
     * Path from the latest show() call, handed to activity.editor by several buttons.
     */
    private String pathFrame = "";

    public DialogFrame(PhotoFrameActivity activity) {
        this.activity = activity;

        layoutDialogFrame = activity.findViewById(R.id.layoutDialogFrame);
        layoutContainerDialogFrame = activity.findViewById(R.id.layoutContainerDialogFrame);
        imagePhoto = activity.findViewById(R.id.imagePhoto);
        btnApplyReskin = activity.findViewById(R.id.btnApplyReskin);
        btnCloseReskin = activity.findViewById(R.id.btnCloseReskin);
        imageFrame = activity.findViewById(R.id.imageFrame);
        btnCloseDialogFrame = activity.findViewById(R.id.btnCloseDialogFrame);
        btnShareDialogFrame = activity.findViewById(R.id.btnShareDialogFrame);
        btnSaveDialogFrame = activity.findViewById(R.id.btnSaveDialogFrame);
        btnEditorDialogFrame = activity.findViewById(R.id.btnEditorDialogFrame);
        progressBarLoadingDialogFrame = activity.findViewById(R.id.progressBarLoadingDialogFrame);
        layoutSaveDialogFrame = activity.findViewById(R.id.layoutSaveDialogFrame);
        llSaveFrame = activity.findViewById(R.id.llSaveFrame);
        llShareFrame = activity.findViewById(R.id.llShareFrame);
        rlViewBotton = activity.findViewById(R.id.rlViewBotton);

        btnCloseDialogFrame.setOnClickListener(this);
        btnShareDialogFrame.setOnClickListener(this);
        btnSaveDialogFrame.setOnClickListener(this);
        btnEditorDialogFrame.setOnClickListener(this);

        fadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(activity, R.anim.fade_out);

        // No case in onClick matches this id, so taps on the container do nothing. A clickable
        // child also keeps those taps from reaching layoutDialogFrame, which would dismiss.
        layoutContainerDialogFrame.setOnClickListener(this);

        // Measure the container once, then stretch it and hide the dialog
        layoutContainerDialogFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                widthView = layoutContainerDialogFrame.getWidth();
                heightView = layoutContainerDialogFrame.getHeight();
                Log.d(TAG, "widthView = " + widthView);
                Log.d(TAG, "heightView = " + heightView);

                // The listener is removed first so the size is recorded once; the layout-param
                // changes below cause another layout pass that would otherwise re-measure.
                mylibsutil.util.ExtraUtils.removeGlobalOnLayoutListener(layoutContainerDialogFrame, this);

                // Assumes the container's parent is a LinearLayout; the cast throws otherwise.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

                layoutContainerDialogFrame.setLayoutParams(param);


                LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

                ((LinearLayout) layoutContainerDialogFrame.getParent()).setLayoutParams(param2);

                // The overlay is hidden only after measuring, so the layout must start with it
                // visible or the container would report a 0 size.
                layoutDialogFrame.setVisibility(View.GONE);
            }
        });
    }

    public void show(String pathImageFrame, Bitmap bitmap_Photo) {
        this.pathFrame = pathImageFrame;
        imagePhoto.setImageBitmap(bitmap_Photo);

        // decodeFile yields null for a missing or undecodable file, which takes the else branch.
        Bitmap bitmap = BitmapFactory.decodeFile(pathImageFrame);
        if (bitmap != null) {
            imageFrame.setImageBitmap(bitmap);

            // Fit the frame's aspect ratio into the measured container
            int newW = widthView;
            // Example: container 1080x1500 and frame 1000x2000 gives newH 2160, which exceeds
            // 1500, so newW becomes 1500*1000/2000 = 750 and newH 1500.
            int newH = (int) ((float) widthView * bitmap.getHeight() / bitmap.getWidth());
            if (newH > heightView) {
                newW = (int) ((float) heightView * bitmap.getWidth() / bitmap.getHeight());
                newH = heightView;
            }

            // Each odd dimension drops by one, e.g. 1081 becomes 1080. Both image views then get
            // the identical box, so the photo stays aligned under the frame.
            if (newW % 2 != 0) newW--;
            if (newH % 2 != 0) newH--;

            Log.d(TAG, "newW = " + newW);
            Log.d(TAG, "newH = " + newH);

            imageFrame.getLayoutParams().width = newW;
            imageFrame.getLayoutParams().height = newH;
            imagePhoto.getLayoutParams().width = newW;
            imagePhoto.getLayoutParams().height = newH;

            // The backdrop listener is set here on every show because hide() clears it.
            layoutDialogFrame.setOnClickListener(this);
            btnApplyReskin.setOnClickListener(this);
            btnCloseReskin.setOnClickListener(this);
            layoutDialogFrame.setVisibility(View.VISIBLE);
            layoutDialogFrame.startAnimation(fadeIn);
            rlViewBotton.setVisibility(View.VISIBLE);

            // Rebinds the save and share rows on every show, replacing any earlier listeners.
            listener();
        } else {// the frame file could not be decoded, so the dialog is not opened
            hide();
        }
    }

    /**
     * The save row composes and stores the image, then hides. The share row opens the editor with
     * the frame path.
     */
    private void listener() {
        llSaveFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
                hide();
            }
        });

        llShareFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.editor(pathFrame);
                hide();
            }
        });
    }

    /**
     * Undoes what show() enables: the overlay, the bottom bar and the backdrop tap listener.
     */
    private void hide() {
        layoutDialogFrame.setVisibility(View.GONE);
        layoutDialogFrame.startAnimation(fadeOut);
        layoutDialogFrame.setOnClickListener(null);
        rlViewBotton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The backdrop and both close buttons only dismiss. Apply opens the editor and leaves
            // the overlay up. The editor and save buttons open the editor and hide. The share
            // button runs save().
            case R.id.layoutDialogFrame:
            case R.id.btnCloseDialogFrame:
            case R.id.btnCloseReskin:
                hide();
                break;
            case R.id.btnApplyReskin:
                activity.editor(pathFrame);
                break;
            case R.id.btnEditorDialogFrame:
                activity.editor(pathFrame);
                hide();
                break;
            case R.id.btnSaveDialogFrame:
                hide();
                activity.editor(pathFrame);
                break;
            case R.id.btnShareDialogFrame:
                save();
                break;
        }
    }

    private void save() {
        // The bitmap is the current rendering of layoutSaveDialogFrame. A null result makes save()
        // do nothing.
        Bitmap bitmap = AppUtils.saveViewToBitmap(layoutSaveDialogFrame);
        if (bitmap != null) {
            String name = "image" + System.currentTimeMillis() + ".jpg";
            // Preset for the pre-Q branch; the Q branch replaces it with the value its callback
            // returns.
            tmpFinalPath = AppConst.PATH_FILE_SAVE_PHOTO + name;

            // tmpFinalPath is read only when the interstitial callback fires, so it carries
            // whichever path was stored last. finish() runs right after the ad request, without
            // waiting for that callback.
            OnContinueListener onContinueListener = () -> {
                InstanceConnectLibWithAds.showInterstitialWithTime(() -> {
                    Intent intent = new Intent(activity, SavedPhotoActivity.class);
                    intent.putExtra("BUNDLE_KEY_PHOTO_SAVED_PATH", tmpFinalPath);
                    intent.putExtra("BUNDLE_KEY_SHOW_POPUP_BACK_SAVE_ACTIVITY", false);
                    intent.putExtra("BUNDLE_KEY_TYPE_CONTINUE_SAVED_ACTIVITY", ContinueWith.NONE.getValue());

                    activity.startActivity(intent);
                    return null;
                }, InstanceConnectLibWithAds.time30s);
                activity.finish();
            };

            // On Android 10 and later, saving goes through FileUtilsEditor.saveExternal with a
            // bare timestamp name. The first callback ignores its argument; the second stores the
            // returned string as the path and continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                new FileUtilsEditor(activity, new Function1<String, Unit>() {
                    @Override
                    public Unit invoke(String data) {
                        return null;
                    }
                }).saveExternal(bitmap, System.currentTimeMillis() + "", ".jpg", "image/jpeg", AppConst.FOLDER_SAVE_PHOTO, new Function1<String, Unit>() {
                    @Override
                    public Unit invoke(String data) {
                        tmpFinalPath = data;
                        onContinueListener.onContinueListener();
                        return null;
                    }
                });
            } else {
                // Continues only when the JPEG write reports success; on failure nothing further
                // happens.
                if (mylibsutil.util.ExtraUtils.saveBitmapToJPG(bitmap, tmpFinalPath)) {
                    onContinueListener.onContinueListener();
                }
            }
        }

    }

    /**
     * Shared between save() and its callbacks, which may run later.
     */
    String tmpFinalPath = "";

    /**
     * Returns true when it consumed the back press by closing a visible overlay, so the activity
     * should stop there.
     */
    public boolean onBackPressed() {
        if (layoutDialogFrame.getVisibility() == View.VISIBLE) {
            hide();
            return true;
        }
        return false;
    }
}
