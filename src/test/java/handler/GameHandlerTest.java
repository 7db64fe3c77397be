package handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GameHandlerTest {
    private GameHandler handler;
    private final ArrayList<String> ran = new ArrayList<>();

    @Before
    public void setUp() {
        handler = new GameHandler(RuntimeEnvironment.getApplication(), "test");
    }

    private Runnable record(final String name) {
        return new Runnable() {
            @Override
            public void run() {
                ran.add(name);
            }
        };
    }

    // Playing.onPause: queued game steps wait while paused and run, in order, after resume.
    @Test
    public void pausedHandlerHoldsItsTasksUntilResume() {
        handler.runDelayed(record("first"), 100);
        handler.postTask(record("second"), 200);
        handler.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(ran.isEmpty());

        handler.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[first, second]", ran.toString());
    }
}
