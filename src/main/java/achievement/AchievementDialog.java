/*
 * Builds and shows a borderless dialog straight from the constructor: a centered column of white
 * text lines on a rounded, dark, mostly opaque panel with an amber border. Each entry's
 * two-character prefix picks the section label and is then cut off, so "q-Win 5 games" reads as
 * the daily-quests label, a colon and "Win 5 games". The panel's click listener and touch-outside
 * cancelling both close it.
 */
package achievement;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.resources.StringIds;
import app.util.GameUtils;
import utility.GamePreferences;

/**
 * Shows what was just completed, one line per entry: "q-" entries are daily quests, "a-" entries
 * achievements. An empty list shows nothing. A tap closes the dialog.
 */
public class AchievementDialog extends Dialog {

    public AchievementDialog(Activity activity, ArrayList list) {
        super(activity);
        // Returning here skips the content view and the show() call at the end, so the caller gets
        // a dialog object that was never displayed.
        if (list.isEmpty()) return;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // One scaled value sets the vertical padding, twice that is the horizontal padding, and
        // the same value is the corner radius.
        int padding = GameUtils.scaleInt(12);
        content.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE0202020);
        background.setStroke(GameUtils.scaleInt(2), 0xFFFFC107);
        background.setCornerRadius(padding);
        content.setBackground(background);
        for (Object item : list) {
            // Entries must be Strings at least two characters long: any other object throws
            // ClassCastException and a shorter string makes substring(2) throw.
            String entry = (String) item;
            TextView line = new TextView(activity);
            // Any prefix other than "q-" gets the achievements label; the "a-" prefix is never
            // checked.
            String section = activity.getString(entry.startsWith("q-") ? StringIds.dailyQuests : StringIds.achievements);
            line.setText(section + ": " + entry.substring(2));
            line.setTextColor(Color.WHITE);
            // The size is in raw pixels, already scaled by GameUtils, so the system's text-size
            // setting is not applied on top.
            line.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(16));
            line.setTypeface(GamePreferences.regularTypeface);
            line.setGravity(Gravity.CENTER);
            content.addView(line);
        }
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        // A transparent window background lets the panel's rounded corners show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        show();
    }
}
