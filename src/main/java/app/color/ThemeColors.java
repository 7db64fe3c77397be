/*
 * Static helpers that resolve theme attributes to colors and mix colors with ColorUtils. Attribute
 * lookups go through MaterialAttributes and end in resolveColorValue, which prefers a referenced
 * color resource over the raw data. The OrThrow paths throw when the attribute is not set, while
 * getThemeColor and resolveColorAttr fall back to a default or to null.
 */
package app.color;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;

public abstract class ThemeColors {
    public static int withAlpha(int color, int alpha) {
        // Scales the existing alpha instead of replacing it: a color with alpha 128 and an alpha
        // argument of 128 gives 128*128/255 = 64 after integer division.
        return ColorUtils.setAlphaComponent(color, (Color.alpha(color) * alpha) / 255);
    }

    // Get theme color
    public static int getThemeColor(Context context, int themeAttr, int defaultColor) {
        final Integer resolved = resolveColorAttr(context, themeAttr);
        return resolved == null ? defaultColor : resolved;
    }

    public static int getColorByName(
            Context context, int color, String colorName
    ) {
        return resolveColorValue(context, MaterialAttributes.resolveTypedValueOrThrow(context, color, colorName));
    }

    // Get view color
    public static int getViewColor(View view, int colorAttr) {
        return resolveColorValue(
                view.getContext(), MaterialAttributes.resolveTypedValueOrThrow(view, colorAttr));
    }

    public static int getViewColorOrDefault(
            View view, int rotationAttr, int defaultColor) {
        return getThemeColor(view.getContext(), rotationAttr, defaultColor);
    }

    @Nullable
    public static Integer resolveColorAttr(Context context, int attrId) {
        final TypedValue typedValue = MaterialAttributes.resolve(context, attrId);
        return typedValue == null ? null : resolveColorValue(context, typedValue);
    }

    public static ColorStateList resolveColorStateList(Context context, int colorAttr) {
        final TypedValue typedValue = MaterialAttributes.resolve(context, colorAttr);
        if (typedValue == null) {
            return null;
        }
        if (typedValue.resourceId != 0) {
            return ContextCompat.getColorStateList(context, typedValue.resourceId);
        }
        // A data value of 0 counts as unset, so a literal fully transparent black also yields
        // null.
        if (typedValue.data != 0) {
            return ColorStateList.valueOf(typedValue.data);
        }
        return null;
    }

    private static int resolveColorValue(Context context, TypedValue typedValue) {
        // A non-zero resourceId means the attribute points at a color resource, which
        // ContextCompat resolves; otherwise data holds the color value itself.
        return typedValue.resourceId != 0 ?
                ContextCompat.getColor(context, typedValue.resourceId) : typedValue.data;
    }

    public static boolean isLight(final int color) {
        // Color 0 is reported as not light without computing luminance.
        return color != 0 && ColorUtils.calculateLuminance(color) > 0.5;
    }

    public static int overlayColor(final int overlayColor, final int backgroundColor) {
        // compositeColors takes the foreground first, so backgroundColor is drawn over
        // overlayColor here.
        return ColorUtils.compositeColors(backgroundColor, overlayColor);
    }

    public static int applyAlphaOverlay(
            final int backgroundColor,
            final int overlayColorInputColor,
            final float alphaValue
    ) {
        // Because of overlayColor's argument order, the alpha-scaled overlay ends up composited
        // over backgroundColor. For example, an opaque overlay with alphaValue 0.5 gets alpha
        // round(127.5) = 128.
        return overlayColor(
                backgroundColor, ColorUtils.setAlphaComponent(
                        overlayColorInputColor, Math.round(Color.alpha(overlayColorInputColor) * alphaValue)));
    }

    public static int blendViewColors(View view, int color1, int color2, float alpha) {
        return applyAlphaOverlay(
                ThemeColors.getViewColor(view, color1),
                ThemeColors.getViewColor(view, color2),
                alpha);
    }

}
