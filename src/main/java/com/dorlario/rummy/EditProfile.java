/*
 * Shows a screen where the player edits a display name and picks an avatar image. onCreate sizes
 * the panel, labels, input and buttons from design units via GameUtils.scaleInt, fills in the
 * stored name and wires the buttons. The avatar button opens the system photo picker, and the
 * picked URI goes to the Crop library. A successful crop appends the cropped file path to a stored
 * list, records it with saveUserSession and closes the screen. Saving a non-empty name stores it
 * and closes with an exit animation. Both onCreate and onResume first compare the stored process
 * ID with the current one and relaunch from Splash if they differ.
 */
package com.dorlario.rummy;

import app.util.GameUtils;
import app.util.SoundManager;

import app.resources.AnimRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleIds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

import com.soundcloud.android.crop.Crop;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia;

import utility.GamePreferences;

public class EditProfile extends AppCompatActivity {

    private EditText nameInput;

    /**
     * Assigned only in hideKeyboard, so until hideKeyboard has run once, the focus listener on the
     * name input finds it null and does not show the keyboard.
     */
    private InputMethodManager inputMethodManager;

    /**
     * Preference key for the list of cropped avatar paths; the list's size also numbers the next
     * crop file.
     */
    private final String avatarPrefKey = "cameraGalleryAvatar";



    /**
     * Registered in a field initializer so registration happens when the activity is constructed,
     * before it starts, as registerForActivityResult requires; onActivityResult casts the raw
     * result and forwards it to onUriResult.
     */
    ActivityResultLauncher imagePickerLauncher = registerForActivityResult(new PickVisualMedia(), new ActivityResultCallback() {
        public void onUriResult(Uri uri) {

            // The loading overlay shown by the change-avatar click is hidden whether or not an
            // image was chosen; a null URI leaves both GameUtils flags as the click set them.
            EditProfile.this.findViewById(ResourceIds.loading_layout).setVisibility(View.GONE);

            if (uri != null) {
                GameUtils.cardsSorted = true;
                GameUtils.showHints = true;
                startCrop(uri);

            }
        }

        @Override
        public void onActivityResult(Object result) {
            onUriResult((Uri) result);
        }
    });

    /**
     * The destination file is named from the current saved count. For example, with two saved
     * paths it is "cropped2", so an earlier crop is not overwritten while the list keeps growing.
     * start(this) returns the result to onActivityResult with Crop.REQUEST_CROP.
     */
    private void startCrop(Uri uri) {

        ArrayList<String> uriList = GamePreferences.loadStringList(avatarPrefKey, this);

        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped" + uriList.size()));

        Crop.of(uri, destination).asSquare().withMaxSize(GameUtils.scaleInt(100), GameUtils.scaleInt(100)).start(this);
    }


    /**
     * Called only from onActivityResult for Crop.REQUEST_CROP; resultCode is either RESULT_OK or
     * Crop.RESULT_ERROR there, since other codes are filtered out earlier.
     */
    private void handleCropResult(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {

            String path = Crop.getOutput(result).getPath();
            if (path == null) {
                return;
            }

            // The list is reloaded here rather than reused from startCrop, so the new path is
            // appended to whatever is stored at the time the crop finishes.
            ArrayList<String> uriList = GamePreferences.loadStringList(avatarPrefKey, getApplicationContext());
            uriList.add(path);
            GamePreferences.saveStringList(uriList, avatarPrefKey, getApplicationContext());
            GamePreferences.saveUserSession(path,false);



            finish();


            // Returning keeps the error branch from being checked after a successful crop.
            return;
        }
        if (resultCode == Crop.RESULT_ERROR){
            // The toast shows the crop error's message; any other result code falls through
            // silently.
            Toast.makeText(this,Crop.getError(result).getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    private void hideSystemUi() {
        // Hides the status and navigation bars with sticky immersive mode; the listener below
        // reapplies the same flags when the bars come back.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Re-apply immersive mode once the status bar is shown again.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {


                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }
        });
    }

    private void applyTextStyle(TextView textView, int fontSize) {
        textView.setTypeface(GamePreferences.regularTypeface);
        // Units are pixels because scaleInt already yields a scaled pixel size; a unit such as sp
        // would scale it again.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(fontSize));
        textView.setAllCaps(true);
    }

    private void setupViews() {
        this.nameInput = (EditText) findViewById(ResourceIds.et_user_name);

        // Each size below comes from one scaled base value and a fixed design ratio, so
        // proportions follow the base. For example, if scaleInt(190) gave 380, the board width
        // would be 380*316/190 = 632. Integer division truncates any fraction.
        int cardWidth = GameUtils.scaleInt(340);
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.profile_panel).getLayoutParams()).width = cardWidth;

        int avatarSize = GameUtils.scaleInt(190);
        FrameLayout.LayoutParams avatarParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.profile_board).getLayoutParams();
        avatarParams.height = avatarSize;
        avatarParams.width = (avatarSize * 316) / 190;


        int nameLabelHeight = GameUtils.scaleInt(20);
        LinearLayout.LayoutParams nameLabelParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.tv_title).getLayoutParams();
        nameLabelParams.height = nameLabelHeight;
        // The top margin is a quarter of the label height: 5/20 of it.
        nameLabelParams.topMargin = (nameLabelHeight * 5) / 20;
        applyTextStyle(findViewById(ResourceIds.tv_title), 16);

        int avatarIconSize = GameUtils.scaleInt(148);
        LinearLayout.LayoutParams avatarIconParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.avatar_frame).getLayoutParams();
        avatarIconParams.height = avatarIconSize;
        avatarIconParams.width = (avatarIconSize * 283) / 148;
        avatarIconParams.topMargin = (avatarIconSize * 5) / 148;

        ((LinearLayout.LayoutParams) findViewById(ResourceIds.tv_name_label).getLayoutParams()).height = GameUtils.scaleInt(18);

        int inputHeight = GameUtils.scaleInt(30);
        LinearLayout.LayoutParams inputParams = (LinearLayout.LayoutParams) this.nameInput.getLayoutParams();
        inputParams.height = inputHeight;
        inputParams.width = (inputHeight * 250) / 30;
        inputParams.topMargin = (inputHeight * 3 ) / 30;
        this.nameInput.setPadding(GameUtils.scaleInt(10), 0, 0, 0);

        LinearLayout.LayoutParams dividerParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.tv_name_hint).getLayoutParams();
        dividerParams.height = GameUtils.scaleInt(18);
        dividerParams.topMargin = GameUtils.scaleInt(5);

        int checkImageSize = GameUtils.scaleInt(14);
        LinearLayout.LayoutParams checkParams1 = (LinearLayout.LayoutParams) findViewById(ResourceIds.line_top).getLayoutParams();
        checkParams1.height = checkImageSize;
        checkParams1.width = (checkImageSize * 80) / 14;

        LinearLayout.LayoutParams checkParams2 = (LinearLayout.LayoutParams) findViewById(ResourceIds.line_bottom).getLayoutParams();
        checkParams2.height = checkImageSize;
        checkParams2.width = (checkImageSize * 80) / 14;
        checkParams2.bottomMargin = (checkImageSize * 2) / 14;

        int scaledHeight = GameUtils.scaleInt(40);
        LinearLayout.LayoutParams buyNowParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.btn_change_avatar).getLayoutParams();
        buyNowParams.height = scaledHeight;
        buyNowParams.width = (scaledHeight * 92) / 40;
        // The top margin is 1/40 of the button height; for a height of 40 it is 1.
        buyNowParams.topMargin = scaledHeight / 40;
        buyNowParams.rightMargin = (scaledHeight * 10) / 40;

        int buttonHeight = GameUtils.scaleInt(43);
        FrameLayout.LayoutParams buttonParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.btn_save).getLayoutParams();
        buttonParams.width = (buttonHeight * 40) / 43;
        buttonParams.height = buttonHeight;
        buttonParams.topMargin = (buttonHeight * 5) / 43;

        applyTextStyle(findViewById(ResourceIds.tv_name_label), 12);

        applyTextStyle(this.nameInput, 12);
        // Fills the input with the stored name so saving unchanged text keeps it.
        this.nameInput.setText(GamePreferences.getUserName());

        applyTextStyle(findViewById(ResourceIds.tv_name_hint), 12);

        TextView actionText = findViewById(ResourceIds.btn_change_avatar);
        applyTextStyle(actionText, 16);
        actionText.setPadding(0, 0, 0, GameUtils.scaleInt(2));

        this.nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean z) {
                // Shows the keyboard only when focus is gained, not when it is lost.
                if (inputMethodManager != null && z) {
                    inputMethodManager.showSoftInput(nameInput, 0);
                }
            }
        });

        findViewById(ResourceIds.btn_change_avatar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SoundManager.getInstance(EditProfile.this).playSound(SoundManager.cardSoundId);
                // Both flags are set true before the picker opens; onActivityResult sets them
                // false again after a crop result or a cancelled activity result.
                GameUtils.cardsSorted = true;
                GameUtils.showHints = true;

                EditProfile.this.findViewById(ResourceIds.loading_layout).setVisibility(View.VISIBLE);
                imagePickerLauncher.launch(new PickVisualMediaRequest.Builder()
                        .setMediaType(PickVisualMedia.ImageOnly.INSTANCE)
                        .build());
            }
        });
        findViewById(ResourceIds.btn_save).setOnClickListener(new View.OnClickListener() {


            public void onClick(View view) {
                SoundManager.getInstance(EditProfile.this).playSound(SoundManager.cardSoundId);
                String name =EditProfile.this.nameInput.getText().toString();

                // An empty name shows a toast and keeps the screen open; otherwise the keyboard is
                // hidden, the name saved and music resumed before finishing.
                if (name.length() > 0){
                    hideKeyboard();
                    GamePreferences.setUserName(name);
                    SoundManager.getInstance(EditProfile.this).resumeMusic();
                    finish();
                    EditProfile.this.overridePendingTransition(0, AnimRes.exit_anim);
                }else {
                    Context context = EditProfile.this;
                    Toast.makeText(context,context.getString(StringIds.enter_name_message),Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    public boolean restartIfPidChanged() {
        // A stored ID of 0 means no ID was recorded, so the check passes, as it does when the IDs
        // match. Any other stored value signals a new process: the whole task is finished, Splash
        // is started and true tells the caller to skip its own setup.
        if (GamePreferences.getProcessId() == 0 || GamePreferences.getProcessId() == android.os.Process.myPid()) {
            return false;
        }
        Log.d("TAG", "MyPIDisChanged: ---------------------->");
        finishAffinity();
        startActivity(new Intent(getApplicationContext(), Splash.class));
        return true;
    }

    public void hideKeyboard() {
        // The service is looked up again on every call and kept in the field for the focus
        // listener.
        this.inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(this.nameInput.getWindowToken(), 0);
    }

    /**
     * Handles Crop's own request codes. A pick result's intent data is sent to cropping, and a
     * crop result is passed to handleCropResult. Results from imagePickerLauncher arrive through
     * its callback instead.
     */
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Any result but RESULT_OK or a crop error resets both flags and ignores the
        // request code.
        if (i2 != RESULT_OK && i2 != Crop.RESULT_ERROR){
            GameUtils.cardsSorted = false;
            GameUtils.showHints = false;
            return;
        }
        if (i == Crop.REQUEST_PICK){
            GameUtils.cardsSorted = true;
            GameUtils.showHints = true;
            Uri selectedImageUri = intent.getData();
            startCrop(selectedImageUri);
        }else if (i == Crop.REQUEST_CROP){
            // Flags are cleared before handling, so they end false whether the crop succeeded or
            // failed.
            GameUtils.cardsSorted = false;
            GameUtils.showHints = false;
            handleCropResult(i2,intent);
        }
    }

    protected void onCreate(Bundle bundle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The style is applied before super.onCreate so it is in place when the window is set
            // up.
            getTheme().applyStyle(StyleIds.fullscreen_style, true);
        }
        super.onCreate(bundle);
        // When a restart was triggered, the layout is never set, so setupViews and the view
        // lookups are skipped.
        if (!restartIfPidChanged()) {
            setContentView(LayoutIds.activity_edit_profile);
            hideSystemUi();
            setupViews();
        }
    }

    protected void onResume() {
        super.onResume();
        if (!restartIfPidChanged()) {
            hideSystemUi();
            SoundManager.getInstance(this).resumeMusic();
        }
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Touches that reach the activity, because no view consumed them, hide the keyboard;
        // returning true marks every such touch as handled.
        if (this.nameInput.isFocusableInTouchMode()) {
            hideKeyboard();
        }
        return true;
    }

    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        // Runs only when the window gains focus, setting the decor view's visibility flags again.
        if (z) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    public void donothing(View view) {
    }

    /**
     * super is not called, so the back key neither finishes this screen nor navigates.
     */
    public void onBackPressed() {
    }
}
