package handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * Handler of the main looper used by the screens. Work that arrives while the handler is paused
 * is held and sent again, in order, by resume(); work that arrives while it is disabled is
 * dropped. It is also the screens' GameTimer.
 */
public class GameHandler extends Handler implements GameTimer {
    private final ArrayList<Message> heldMessages = new ArrayList<>();
    private final ArrayList<Runnable> resumeTasks = new ArrayList<>();
    private boolean paused;
    private boolean disabled;
    private boolean cancelled;

    public GameHandler(Context context, String name) {
        super(Looper.getMainLooper());
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (disabled) {
            return;
        }
        if (paused) {
            // msg is recycled once this returns, so a copy is held
            heldMessages.add(Message.obtain(msg));
            return;
        }
        super.dispatchMessage(msg);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        ArrayList<Message> held = new ArrayList<>(heldMessages);
        heldMessages.clear();
        for (Message msg : held) {
            sendMessage(msg);
        }
        ArrayList<Runnable> tasks = new ArrayList<>(resumeTasks);
        resumeTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    /** Runs the task at once when the screen is resumed, otherwise as soon as resume() is called. */
    public void runWhenResumed(Runnable task) {
        if (paused) {
            resumeTasks.add(task);
        } else {
            task.run();
        }
    }

    public void enable() {
        disabled = false;
    }

    public void disable() {
        disabled = true;
    }

    @Override
    public void start() {
        cancelled = false;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void stopTimer() {
        cancel();
    }

    /** Runs the task at once on the handler's thread, or posts it when called from another thread or while paused. */
    public void runNow(Runnable task) {
        if (!paused && !disabled && Looper.myLooper() == getLooper()) {
            task.run();
        } else {
            post(task);
        }
    }

    public void runOnUi(Runnable task) {
        runNow(task);
    }

    public void runTask(Runnable task) {
        post(task);
    }

    public void execute(Runnable task) {
        post(task);
    }

    public void postTask(Runnable task) {
        post(task);
    }

    public void postTask(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public void postTaskDelayed(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public void postDelayedTask(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public void postWithDelay(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public void runDelayed(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public void runTaskDelayed(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public void schedule(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public void dispatch(Message msg) {
        sendMessage(msg);
    }

    public void sendEvent(Message msg) {
        sendMessage(msg);
    }

    public void sendGameMessage(Message msg) {
        sendMessage(msg);
    }
}
