/*
 * Shows a share popup with a share button and a close button; sharing sends a prepared text and an
 * image to one fixed app package, counts an invite and hands any unlocked achievement to
 * AchievementDialog. The constructor stores the activity and the uppercased text, then showDialog
 * builds, sizes, wires and shows the dialog. On each tap, shareToWhatsApp first runs
 * checkStoragePermission, then gets an image URI from getImageUri, which reuses the URI saved in
 * GamePreferences when uriExists finds it in the content resolver and otherwise inserts the bitmap
 * into MediaStore and saves the new path.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.dorlario.rummy.HomeScreen_new;

import achievement.AchievementDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleIds;
import app.resources.AnimRes;

import app.util.GameUtils;
import app.util.SoundManager;

import utility.GamePreferences;

public class ShareDialog {

    private Context context;
    private Dialog dialog;
    private Activity activity;
    private String text;

    public ShareDialog(final Context context, Activity activity, String text) {
        // The stored context is the activity's application context, used for string lookups and
        // the sound manager.
        this.context = activity.getApplicationContext();
        this.activity = activity;
        // Throws on a null text because toUpperCase is called on it directly.
        this.text = text.toUpperCase();
        showDialog();
    }

    private void shareToWhatsApp(int text, int url) {
        Uri uri = null;
        Intent share = new Intent(Intent.ACTION_SEND);
        // Without permission, a request is started and the method returns with no share; nothing
        // here retries after the user answers.
        if (!checkStoragePermission()) {
            return;
        }
        try {
            share.setPackage("com.whatsapp");
            share.setType("image/*");
            // Both parameters are string resource ids, joined with a newline into one text extra.
            share.putExtra(Intent.EXTRA_TEXT, context.getString(text) + "\n" + context.getString(url));
            try {

                Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), DrawableIds.shareImage);
                uri = getImageUri(activity, icon);
                if (uri != null)
                    share.putExtra(Intent.EXTRA_STREAM, uri);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            share.putExtra(Intent.EXTRA_STREAM, uri);
            // Set before the share activity is started.
            GameUtils.cardsSorted = true;
            // Started for a result with REQUEST_CODE_REWARD, so the outcome arrives in the
            // activity's onActivityResult.
            activity.startActivityForResult(share, HomeScreen_new.REQUEST_CODE_REWARD);
            ArrayList<String> unlockableAchievements = new ArrayList<String>();

            // The invite is counted when the share screen is launched, not when the user actually
            // sends; the achievement key is added only when updateInvitesCount returns true, and
            // AchievementDialog is created even with an empty list.
            if (GamePreferences.updateInvitesCount(GamePreferences.getInvitesCount() + 1))
                unlockableAchievements.add("a-invite friends");

            new AchievementDialog(activity, unlockableAchievements);
            // Reached only if starting the activity did not throw; when the target app is missing,
            // ActivityNotFoundException skips the count and leaves the dialog open.
            dialog.dismiss();
        } catch (ActivityNotFoundException ex) {
        }
    }

    private boolean checkStoragePermission() {

        // Before API 33 (TIRAMISU) the write-storage permission is checked and requested with code
        // 1112; from API 33 on the method returns true without any check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (activity.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1112);
                return false;
            }
        } else {
            return true;
        }
    }

    private void showDialog() {


        final SoundManager soundManager = SoundManager.getInstance(context);

        dialog = new Dialog(activity, StyleIds.dialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutIds.shareDialog);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = StyleIds.dialogAnimation;

        /*  background frame  */
        int wid = (int) (GameUtils.scaleInt(470));
        FrameLayout.LayoutParams bga2 = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.shareMainFrame).getLayoutParams();
        bga2.width = wid;

        /*  background image  */
        int wid2 = (int) (GameUtils.scaleInt(341));
        FrameLayout.LayoutParams bol2 = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.shareBackground).getLayoutParams();
        bol2.height = wid2;
        // Keeps a 455:341 ratio, so a height of 341 gives width 455.
        bol2.width = wid2 * 455 / 341;

        /*  share  */
        int shareDialogShareBtnHeight = GameUtils.scaleInt(50);
        FrameLayout.LayoutParams bol3_t6 = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.shareButton).getLayoutParams();
        bol3_t6.height = shareDialogShareBtnHeight;
        bol3_t6.width = shareDialogShareBtnHeight * 116 / 50;
        // A 50-pixel button gives width 116, bottom margin 25 and right margin 10.
        bol3_t6.bottomMargin = shareDialogShareBtnHeight * 25 / 50;
        bol3_t6.rightMargin = shareDialogShareBtnHeight * 10 / 50;

        /*  share button text  */
        ((TextView) dialog.findViewById(ResourceIds.shareButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(17));
        ((TextView) dialog.findViewById(ResourceIds.shareButton)).setTypeface(GamePreferences.regularTypeface);
        ((TextView) dialog.findViewById(ResourceIds.shareButton)).setPadding(0, 0, 0, GameUtils.scaleInt(2));

        int closeBtnHeight = (int) (GameUtils.scaleInt(52));
        FrameLayout.LayoutParams bol2_r0 = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.closeButton).getLayoutParams();
        bol2_r0.height = closeBtnHeight;
        bol2_r0.width = closeBtnHeight * 48 / 52;
        // The close button keeps a 48:52 ratio and a top margin of 35/52 of its height.
        bol2_r0.topMargin = closeBtnHeight * 35 / 52;

        dialog.findViewById(ResourceIds.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundManager.playSound(SoundManager.cardSoundId);
                dialog.dismiss();
            }
        });

        dialog.findViewById(ResourceIds.shareButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundManager.playSound(SoundManager.cardSoundId);
                shareToWhatsApp(StringIds.shareMessage, StringIds.shareLink);
            }
        });

        /*for FullScreen in dialog*/
        GameUtils.hideSystemBars(dialog.getWindow());

        if (!activity.isFinishing()) {
            if (!dialog.isShowing()) {

                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.show();
                dialog.getWindow().getDecorView().setSystemUiVisibility(
                        activity.getWindow().getDecorView().getSystemUiVisibility());
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

                activity.overridePendingTransition(AnimRes.dialogEnter, 0);
            }
        }
    }

    public Uri getImageUri(Context inContext, Bitmap inImage) {

        // A stored URI that still resolves to a row is returned directly, so only one copy of the
        // image is inserted across shares.
        if (uriExists(inContext, Uri.parse(GamePreferences.getWallpaperUri())))
            return Uri.parse(GamePreferences.getWallpaperUri());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // The title is a string resource followed by "_img_1"; insertImage returns the new item's
        // URI as a string.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage,
                activity.getResources().getString(StringIds.shareImageTitle) + "_img_" + 1, null);

        // Saving the path lets the next call reuse it through uriExists.
        GamePreferences.setWallpaperUri(path);

        return Uri.parse(path);
    }

    public boolean uriExists(Context c, Uri uri) {
        if (uri == null) {
            return false;
        }
        // Only the _ID column is queried; any row means the item still exists, and the cursor is
        // closed before returning.
        final Cursor cursor = c.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns._ID}, null, null, null);
        if (cursor != null) {
            final boolean moreThanZero = cursor.getCount() > 0;
            cursor.close();
            return moreThanZero;
        }
        // A null cursor counts as missing, so getImageUri inserts a fresh image.
        return false;
    }
}
