package app.resources;

import android.view.WindowManager;

/**
 * Window attribute helpers for screens that draw into the display cutout (API 28 and up; the
 * callers check the version).
 */
public abstract class WindowHelper {

    public static void setCutoutMode(WindowManager.LayoutParams params, int mode) {
        params.layoutInDisplayCutoutMode = mode;
    }

    public static void applyCutoutMode(WindowManager.LayoutParams params, int mode) {
        setCutoutMode(params, mode);
    }
}
