package handler;

/**
 * The timer side of a GameHandler. start() arms the timer and cancel() (or stopTimer()) marks it
 * cancelled, so a task posted after start() can check isCancelled() before it acts.
 */
public interface GameTimer {
    void start();

    void cancel();

    boolean isCancelled();

    void stopTimer();
}
