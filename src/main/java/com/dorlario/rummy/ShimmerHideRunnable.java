/*
 * Applies the stored show flag and view through Playing.setShimmerAnimation, three seconds after
 * ShimmerHideTask completes.
 */
package com.dorlario.rummy;

class ShimmerHideRunnable implements Runnable {
    final ShimmerHideTask task;

    ShimmerHideRunnable(ShimmerHideTask task) {
        this.task = task;
    }

    public void run() {
        this.task.playing.setShimmerAnimation(this.task.showShimmer, this.task.shimmerView);
    }
}
