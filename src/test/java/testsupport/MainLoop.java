package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Runs the paused main looper while background work (the SDK's requests to the server stand-in)
 * finishes, as the app's frames would.
 */
public final class MainLoop {

    private MainLoop() {
    }

    /** Idles the main looper until done holds, for about five seconds at most; gives done. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }
}
