/*
 * Keeps an opaque bitmap the size of the view, draws it over the image in onDraw, and erases it in
 * onTouchEvent with a clearing paint, so the image shows wherever the finger has passed.
 * onSizeChanged creates the layer, reset drops it for good, and getScratchedFraction reads it back
 * to report progress. Touches are consumed only while scratching is enabled and a layer exists.
 */
package utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Scratch card: the image is hidden under a silver layer that the finger erases while scratching
 * is on. The listener hears the first scratch and, after each stroke, the fraction erased.
 */
public class ScratchImageView extends ImageView {
    private static final int SCRATCH_COLOR = 0xFFC0C0C0;

    public interface RevealListener {
        void onStart(ScratchImageView scratchImageView);

        void onProgress(ScratchImageView scratchImageView, float fraction);
    }

    /**
     * CLEAR sets covered pixels to fully transparent. Round caps and joins give the 20 dp strokes
     * soft ends and corners, and a single point becomes a disc.
     */
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap scratchBitmap;
    private Canvas scratchCanvas;
    private boolean scratchEnabled;
    private boolean revealed;
    /**
     * Only ever set to true, so onStart fires at most once per view.
     */
    private boolean started;
    private RevealListener revealListener;
    private float lastX;
    private float lastY;

    public ScratchImageView(Context context) {
        super(context);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeWidth(20 * getResources().getDisplayMetrics().density);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setScreatch(boolean enabled) {
        scratchEnabled = enabled;
    }

    public void setRevealListener(RevealListener listener) {
        revealListener = listener;
    }

    /** Removes the whole scratch layer, showing the card. */
    public void reset() {
        // Once revealed is true, onSizeChanged no longer rebuilds the layer, so a size change
        // after reset keeps the card shown.
        revealed = true;
        scratchBitmap = null;
        scratchCanvas = null;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new layer is fully covered, so any scratching done before a size change is lost.
        if (!revealed && w > 0 && h > 0) {
            scratchBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            scratchCanvas = new Canvas(scratchBitmap);
            scratchCanvas.drawColor(SCRATCH_COLOR);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scratchBitmap != null) {
            canvas.drawBitmap(scratchBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scratchEnabled || scratchBitmap == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!started) {
                    started = true;
                    if (revealListener != null) revealListener.onStart(this);
                }
                // Erases a dot under the finger even when the finger does not move.
                scratchCanvas.drawPoint(x, y, erasePaint);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Joins the previous event's position to this one, so fast moves leave an unbroken
                // track.
                scratchCanvas.drawLine(lastX, lastY, x, y, erasePaint);
                if (revealListener != null) revealListener.onProgress(this, getScratchedFraction());
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        // Consuming ACTION_DOWN is what makes the view receive the following MOVE and UP events.
        return true;
    }

    /** Share of the scratch layer already erased, 0 to 1. */
    private float getScratchedFraction() {
        int width = scratchBitmap.getWidth();
        int height = scratchBitmap.getHeight();
        int[] pixels = new int[width * height];
        // Counts pixels whose alpha is exactly 0; anti-aliased stroke edges keep some alpha and
        // are not counted. For a 100 by 50 layer with 1250 cleared pixels the result is 1250 /
        // 5000 = 0.25. A width*height array is allocated on each call, and this happens on every
        // move event.
        scratchBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int erased = 0;
        for (int pixel : pixels) {
            if ((pixel >>> 24) == 0) erased++;
        }
        return erased / (float) pixels.length;
    }
}
