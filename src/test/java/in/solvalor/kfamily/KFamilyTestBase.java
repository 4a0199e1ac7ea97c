package in.solvalor.kfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import in.solvalor.kfamily.activity.WebActivity;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.BackendServer;

/**
 * Shared by the tests: a fresh backend replacement for each test class on the port the app's
 * settings name, waits that let the app's replies and timers arrive on the main looper, and the
 * reads and gestures the tests share.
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

    /**
     * Runs the main looper, its clock moving on 20 ms a round (for layout passes and Volley's
     * batched image replies), until the condition holds, for at most 10 s.
     */
    protected static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            pass(Duration.ofMillis(20));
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

    /** The latest activity that the given one started (taken off the list), or null. */
    protected static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** As started(), once there is one; Robolectric hands out the latest first, so take earlier ones first. */
    protected static Intent awaitStart(Activity from) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return started(from);
    }

    /** The latest alert dialog (not a progress dialog) once it is another than before. */
    protected static AlertDialog awaitDialog(AlertDialog before) {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Clicks the view with that id under root; returns what the screen started, or null. */
    protected static Intent tap(Activity screen, View root, int id) {
        root.findViewById(id).performClick();
        return started(screen);
    }

    protected static void assertWeb(Intent next, String page, String title) {
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(page, next.getStringExtra("WebPage"));
        assertEquals(title, next.getStringExtra("WebTitle"));
    }

    /** The text of a TextView (or EditText) under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Clicks a tab of the screen's tab strip, as a user would; returns the tab's label. */
    protected static String tab(Activity screen, int index) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.tabs)).getChildAt(0);
        TextView tab = (TextView) strip.getChildAt(index);
        tab.performClick();
        assertEquals(index, ((ViewPager) screen.findViewById(R.id.pager)).getCurrentItem());
        return tab.getText().toString();
    }

    /** The fragment of that type that the screen's pager or drawer holds. */
    protected static <T extends Fragment> T page(FragmentActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A finger down then up on the row, through the app's own touch listeners. */
    protected static void tap(RecyclerView list, int row) {
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(touch(list, row, down, MotionEvent.ACTION_DOWN));
        list.dispatchTouchEvent(touch(list, row, down, MotionEvent.ACTION_UP));
        pass(Duration.ofMillis(400));
    }

    protected static void longPress(RecyclerView list, int row) {
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(touch(list, row, down, MotionEvent.ACTION_DOWN));
        pass(Duration.ofSeconds(1));
        list.dispatchTouchEvent(touch(list, row, down, MotionEvent.ACTION_UP));
    }

    private static MotionEvent touch(RecyclerView list, int row, long down, int action) {
        View child = list.getChildAt(row);
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f, 0);
    }

    /**
     * Picks the item once the spinner's adapter holds it, then waits for the spinner's layout,
     * which reports the choice to the app's listener (robolectric.useRealSpinnerSelection).
     */
    protected static void choose(Spinner spinner, String item) {
        await(() -> position(spinner, item) >= 0);
        spinner.setSelection(position(spinner, item));
        await(() -> item.equals(spinner.getSelectedItem()) && !spinner.isLayoutRequested());
    }

    private static int position(Spinner spinner, String item) {
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (item.equals(spinner.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }
}
