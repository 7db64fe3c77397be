/*
 * Paints the button's text twice in one onDraw: first as a stroke in the outline colour, then
 * filled in the normal colours on top. An invalidate override swallows the redraw requests that
 * setTextColor makes in between.
 */
package utility;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * RadioButton whose text is drawn with an outline of outlineColor around the normal text.
 */
public class RadioStrok extends RadioButton {
    private int outlineColor;
    private boolean drawingOutline;

    public RadioStrok(Context context) {
        super(context);
    }

    public RadioStrok(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOutlineColor(int color) {
        outlineColor = color;
        invalidate();
    }

    @Override
    public void invalidate() {
        // setTextColor in onDraw would otherwise ask for another draw
        if (!drawingOutline) super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A colour of 0 means no outline, so fully transparent black cannot be chosen as one.
        if (outlineColor == 0) {
            super.onDraw(canvas);
            return;
        }
        drawingOutline = true;
        ColorStateList textColors = getTextColors();
        Paint paint = getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The stroke is centred on the glyph edge and the fill then covers its inner half. At
        // density 2.0 the 4 px stroke therefore leaves about 2 px of outline.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setTextColor(outlineColor);
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        // Restores the saved state list, so pressed or checked colours still apply to the fill.
        setTextColor(textColors);
        super.onDraw(canvas);
        drawingOutline = false;
    }
}
