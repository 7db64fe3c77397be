/*
 * Exposes the title, icon and container view ids of one item layout as public, non-final static
 * fields.
 */
package app.ids;

import androidx.annotation.IdRes;

import com.dorlario.rummy.R;

public abstract class ViewIds {
    @IdRes
    public static int titleViewId = R.id.item_prayer_title;
    @IdRes
    public static int iconViewId = R.id.item_prayer_icon;
    @IdRes
    public static int containerViewId = R.id.item_prayer_container;
}
