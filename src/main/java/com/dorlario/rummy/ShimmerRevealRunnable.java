/*
 * Applies the stored show flag and view through Playing.updateShimmer, three seconds after
 * ShimmerRevealTask completes.
 */
package com.dorlario.rummy;

class ShimmerRevealRunnable implements Runnable {
    final ShimmerRevealTask task;

    ShimmerRevealRunnable(ShimmerRevealTask task) {
        this.task = task;
    }

    public void run() {
        this.task.playing.updateShimmer(this.task.showShimmer, this.task.shimmerView);
    }
}
