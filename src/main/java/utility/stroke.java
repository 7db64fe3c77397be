/*
 * Paints the button's text three times in one onDraw: a wide stroke in secondColor, a narrower
 * stroke in strokeColor over it, then the normal filled text. The invalidate override drops the
 * redraw requests that setTextColor makes between passes.
 */
package utility;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button whose text is drawn with two outlines: strokeColor next to the letters and secondColor
 * around it.
 */
public class stroke extends Button {
    private int strokeColor;
    private int secondColor;
    private boolean drawingStroke;

    public stroke(Context context) {
        super(context);
    }

    public stroke(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeColors(int strokeColor, int secondColor) {
        this.strokeColor = strokeColor;
        this.secondColor = secondColor;
        invalidate();
    }

    @Override
    public void invalidate() {
        // setTextColor in onDraw would otherwise ask for another draw
        if (!drawingStroke) super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Plain drawing happens only when both colours are 0. If just one is 0, its pass still
        // runs with a fully transparent colour and leaves nothing visible.
        if (strokeColor == 0 && secondColor == 0) {
            super.onDraw(canvas);
            return;
        }
        drawingStroke = true;
        ColorStateList textColors = getTextColors();
        float density = getResources().getDisplayMetrics().density;
        Paint paint = getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(4 * density);
        setTextColor(secondColor);
        super.onDraw(canvas);
        // Strokes sit centred on the glyph edge. At density 1.0 the 4 px pass reaches 2 px outside
        // the letters and the 2 px pass reaches 1 px, leaving a 1 px ring of secondColor outside
        // strokeColor.
        paint.setStrokeWidth(2 * density);
        setTextColor(strokeColor);
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        setTextColor(textColors);
        super.onDraw(canvas);
        drawingStroke = false;
    }
}
