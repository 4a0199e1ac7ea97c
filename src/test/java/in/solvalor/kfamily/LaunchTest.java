/*
 * Exercises the Launch screen: the push registration id it stores, the sponsor banner it loads,
 * the login button whose label and target follow the stored GCM update flag, links to Home and
 * Disclaimer, and the banner timer after teardown. Each test reads and writes the shared
 * preferences through prefs(). A value written mid-test therefore changes what the next
 * open(Launch.class) shows.
 */
package in.solvalor.kfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;

import in.solvalor.kfamily.activity.Disclaimer;
import in.solvalor.kfamily.activity.ExploreNavigation;
import in.solvalor.kfamily.activity.Home;
import in.solvalor.kfamily.activity.Launch;
import in.solvalor.kfamily.activity.Login;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends KFamilyTestBase {

    @Test
    public void freshInstallRegistersForPushOnce() {
        open(Launch.class);
        // The id is stored asynchronously, so the test waits for it before checking that it starts
        // with the project number from resources followed by a colon.
        await(() -> prefs().getString("GCMId", null) != null);
        assertTrue(prefs().getString("GCMId", null).startsWith(app().getString(R.string.GCMPrjNumber) + ":"));
        // Overwriting the id and then reopening the screen shows that a second launch keeps an
        // existing id instead of registering again.
        prefs().edit().putString("GCMId", "kept-id").commit();
        open(Launch.class);
        assertEquals("kept-id", prefs().getString("GCMId", null));
    }

    @Test
    public void showsSponsorBannerFromBackend() {
        ImageView banner = (ImageView) open(Launch.class).findViewById(R.id.advertisment);
        // The banner arrives from the backend after the screen opens. The test waits for a bitmap,
        // then expects it to be 96 by 32 pixels.
        await(() -> ((BitmapDrawable) banner.getDrawable()).getBitmap() != null);
        Bitmap shown = ((BitmapDrawable) banner.getDrawable()).getBitmap();
        assertEquals(96, shown.getWidth());
        assertEquals(32, shown.getHeight());
    }

    @Test
    public void loginButtonFollowsGcmUpdate() {
        // The button reads Login and opens Login both with no isUpdatedGCM value stored and with
        // "Not Updated". Only "Updated" turns it into Home, which opens ExploreNavigation at
        // ContentViewPosition 0.
        assertEquals(Login.class.getName(), clickLogin("Login").getComponent().getClassName());
        prefs().edit().putString("isUpdatedGCM", "Not Updated").commit();
        assertEquals(Login.class.getName(), clickLogin("Login").getComponent().getClassName());
        prefs().edit().putString("isUpdatedGCM", "Updated").commit();
        Intent next = clickLogin("Home");
        assertEquals(ExploreNavigation.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("ContentViewPosition", -1));
    }

    @Test
    public void goToHomeAndDisclaimer() {
        Launch launch = open(Launch.class);
        launch.findViewById(R.id.btnGotoHome).performClick();
        assertEquals(Home.class.getName(), started(launch).getComponent().getClassName());
        launch.findViewById(R.id.footer).performClick();
        assertEquals(Disclaimer.class.getName(), started(launch).getComponent().getClassName());
    }

    /**
     * Opens a new Launch on each call so the label reflects the current preferences. It asserts
     * the label before clicking and returns the intent that the click started.
     */
    private static Intent clickLogin(String label) {
        Launch launch = open(Launch.class);
        Button login = (Button) launch.findViewById(R.id.btnLogin);
        assertEquals(label, login.getText().toString());
        login.performClick();
        return started(launch);
    }

    @Test
    public void bannerTimerStopsWithTheScreen() throws InterruptedException {
        ActivityController<Launch> screen = Robolectric.buildActivity(Launch.class).setup();
        // The screen is fully destroyed before the index is sampled, so any later change to
        // currentimageindex would mean the timer outlived the activity.
        screen.pause().stop().destroy();
        int ticks = screen.get().currentimageindex;
        Thread.sleep(1500); // past the timer's first tick
        // After the real sleep, pass is given 20 ms so that a queued tick would have a chance to
        // run before the comparison.
        pass(Duration.ofMillis(20));
        assertEquals(ticks, screen.get().currentimageindex);
    }
}
