package in.solvalor.kfamily;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.BackendServer;

/**
 * Shared by the tests: a fresh backend replacement for each test class on the port the app's
 * settings name, and waits that let the app's replies and timers arrive on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class KFamilyTestBase {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = BackendServer.start(BackendServer.DEFAULT_PORT, new File("stubs/server"));
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's own preference file (R.string.preference). */
    protected static SharedPreferences prefs() {
        return app().getSharedPreferences(app().getString(R.string.preference), Context.MODE_PRIVATE);
    }

    /** Runs what is due on the main looper until the condition holds, for at most 10 s. */
    protected static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper's clock run on, for the app's postDelayed and timers. */
    protected static void pass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Starts an activity as its caller would, with the caller's intent. */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app(), screen));
    }

    /** The next activity that the given one started, or null. */
    protected static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }
}
