/*
 * Loads drawables through AppCompatResources and falls back to framework ResourcesCompat when
 * AppCompat is missing or cannot find the resource. loadDrawable uses one context for both roles,
 * while loadDrawableFromContext loads from a separate source context with no explicit theme.
 */
package app.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import androidx.appcompat.content.res.AppCompatResources;

public abstract class DrawableLoader {
    /**
     * Volatile, so once any thread finds AppCompat missing, every later call on any thread goes
     * straight to the framework path.
     */
    private static volatile boolean useAppCompatResources = true;

    public static Drawable loadDrawable(Context context, int drawableResId, Resources.Theme theme) {
        return loadDrawableInternal(context, context, drawableResId, theme);
    }

    public static Drawable loadDrawableFromContext(
            Context context, Context sourceContext, int resId) {
        return loadDrawableInternal(context, sourceContext, resId, null);
    }

    private static Drawable loadDrawableInternal(
            Context context, Context sourceContext, int resId, Resources.Theme theme) {
        try {
            if (useAppCompatResources) {
                return loadAppCompatDrawable(sourceContext, resId, theme);
            }
        } catch (NoClassDefFoundError e) {
            // AppCompat is unavailable; use framework resources from now on.
            useAppCompatResources = false;
        } catch (IllegalStateException ex) {
            // An IllegalStateException for the app's own package is rethrown; for another
            // package's context it is treated as recoverable, and ContextCompat loads the drawable
            // instead.
            if (context.getPackageName().equals(sourceContext.getPackageName())) {
                throw ex;
            } else
                // Fallback to ContextCompat.
                return ContextCompat.getDrawable(sourceContext, resId);
        } catch (Resources.NotFoundException e) {
            // Fallback to framework resources.
        }
        // The framework path needs a theme, so a null one becomes the source context's own theme.
        if (theme == null) theme = sourceContext.getTheme();

        return loadFrameworkDrawable(sourceContext, resId, theme);
    }

    private static Drawable loadFrameworkDrawable(
            Context context, int bitmapRes, Resources.Theme themeObj) {
        Resources resources = context.getResources();

        return ResourcesCompat.getDrawable(resources, bitmapRes, themeObj);
    }

    private static Drawable loadAppCompatDrawable(
            Context context, int bitmapRes, Resources.Theme themeObj) {
        final Context themedContext;
        if (themeObj != null) {
            // Inflate with the given theme and apply its configuration to the wrapper.
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, themeObj);
            // Must come before any resource access on the wrapper, because ContextThemeWrapper
            // rejects an override configuration once its resources exist.
            themeWrapper.applyOverrideConfiguration(themeObj.getResources().getConfiguration());
            themedContext = themeWrapper;
        } else {
            themedContext = context;
        }

        return AppCompatResources.getDrawable(themedContext, bitmapRes);
    }

}
