/*
 * Draws a moving highlight over its children. While a sweep runs, dispatchDraw draws the children
 * into an offscreen layer and paints a gradient band over it with SRC_ATOP, so the band tints only
 * pixels the children covered. startShimmer drives a linear 0-to-1 ValueAnimator whose updates
 * store progress and request a redraw, and stopShimmer cancels it. The animator field doubles as
 * the running flag that dispatchDraw reads.
 */
package shimmer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import app.util.BaseCallback;

/**
 * FrameLayout that sweeps a band of shimmerColor, shimmerWidth pixels wide, once across its
 * children in duration ms, then calls the callback given to startShimmer.
 */
public class ShimmerFrameLayout extends FrameLayout {
    /**
     * One Paint is reused for every frame; only its shader changes.
     */
    private final Paint shinePaint = new Paint();
    /**
     * Zero by default, so no band is drawn until setShimmerWidth gives a positive width.
     */
    private int shimmerWidth;
    private long duration = 1000;
    private int shimmerColor = Color.WHITE;
    private ValueAnimator animator;
    private float progress;

    public ShimmerFrameLayout(Context context) {
        super(context);
        shinePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        shinePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    public void setShimmerWidth(int width) {
        shimmerWidth = width;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setShimmerColor(int color) {
        shimmerColor = color;
    }

    public void startShimmer(final BaseCallback callback) {
        // Any running sweep is cancelled first, without its callback, so only the latest caller is
        // called back.
        stopShimmer();
        final ValueAnimator sweep = ValueAnimator.ofFloat(0f, 1f);
        sweep.setDuration(duration);
        sweep.setInterpolator(new LinearInterpolator());
        sweep.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        sweep.addListener(new AnimatorListenerAdapter() {
            // Each sweep has its own flag: ValueAnimator calls onAnimationEnd after
            // onAnimationCancel too, and this flag tells the two apart.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // stopShimmer ends the sweep without calling back
                if (cancelled) return;
                // Clearing animator before the redraw makes the next frame draw the children
                // plainly, with no band left at the edge.
                animator = null;
                invalidate();
                callback.onComplete();
            }
        });
        animator = sweep;
        sweep.start();
    }

    public void stopShimmer() {
        if (animator != null) {
            // The field is cleared before cancel, so it never points at a cancelled sweep and the
            // redraw shows the children without the band.
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // With no sweep running or no positive width, the children draw plainly and no offscreen
        // layer is made.
        if (animator == null || shimmerWidth <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The band is drawn only where the children have drawn
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        // The band's left edge moves from -shimmerWidth to getWidth(): with width 200 and band 50,
        // progress 0 gives -50 (just off the left), 0.5 gives 75, and 1 gives 200 (just off the
        // right).
        float left = -shimmerWidth + progress * (getWidth() + shimmerWidth);
        // Same RGB with zero alpha, so the gradient fades from transparent to full colour at the
        // band's middle and back; with null positions the three colours are spread evenly.
        int clear = shimmerColor & 0x00FFFFFF;
        shinePaint.setShader(new LinearGradient(left, 0, left + shimmerWidth, 0,
                new int[]{clear, shimmerColor, clear}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, 0, left + shimmerWidth, getHeight(), shinePaint);
        // Restoring the saved count composites the layer, children and band together, onto the
        // canvas.
        canvas.restoreToCount(layer);
    }
}
