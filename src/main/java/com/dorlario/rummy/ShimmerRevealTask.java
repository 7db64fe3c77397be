/*
 * A callback that, on completion, waits 3000 ms and then passes its show flag and shimmer layout
 * to updateShimmer through ShimmerRevealRunnable.
 */
package com.dorlario.rummy;

import app.util.BaseCallback;

import android.os.Handler;

import shimmer.ShimmerFrameLayout;

class ShimmerRevealTask extends BaseCallback {

    final Playing playing;
    final boolean showShimmer;
    final ShimmerFrameLayout shimmerView;

    ShimmerRevealTask(Playing playing, boolean showShimmer, ShimmerFrameLayout shimmer_view_container) {
        this.playing = playing;
        this.showShimmer = showShimmer;
        this.shimmerView = shimmer_view_container;
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // new Handler() binds to the calling thread's Looper, so onComplete must run on a thread
        // that has one.
        new Handler().postDelayed(new ShimmerRevealRunnable(this), 3000);
    }

}
