/*
 * Tests the Home activity. Its intro title, text and image rotate on a timer, and a banner bitmap
 * loads. Each button starts its screen. A stored registration flag shows a dialog instead of
 * opening Registration. The rotation timer stops with the activity. Preferences are written before
 * open() so that onCreate already sees them.
 */
package in.solvalor.kfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import in.solvalor.kfamily.activity.AboutUs;
import in.solvalor.kfamily.activity.Activities;
import in.solvalor.kfamily.activity.Committee;
import in.solvalor.kfamily.activity.Disclaimer;
import in.solvalor.kfamily.activity.Home;
import in.solvalor.kfamily.activity.ReachUs;
import in.solvalor.kfamily.activity.Registration;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeTest extends KFamilyTestBase {

    @Test
    public void introRotatesAndBannerShows() {
        Home home = open(Home.class);
        TextView title = (TextView) home.findViewById(R.id.tvTitle);
        TextView description = (TextView) home.findViewById(R.id.tvDescription);
        ImageView image = (ImageView) home.findViewById(R.id.ivImg);
        ImageView banner = (ImageView) home.findViewById(R.id.advertisment);
        // The first slide is filled in asynchronously, so the wait is for any title text.
        await(() -> title.length() > 0);
        assertEquals("BUILD - CREATE - TRANSFORM", title.getText().toString());
        assertTrue(description.getText().toString().startsWith("BUILD relationships"));
        // The drawable's shadow gives the resource id it was created from, which identifies the
        // slide image.
        assertEquals(R.drawable.img1, shadowOf(image.getDrawable()).getCreatedFromResId());
        // await moves the looper clock on in 20 ms steps until the second slide shows, within the
        // 10 s limit.
        await(() -> "Business Growth".equals(title.getText().toString()));
        assertEquals("Get a platform for Business Exposure & Networking", description.getText().toString());
        assertEquals(R.drawable.img2, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Polls until the banner bitmap decoded from the backend reply is set.
        await(() -> ((BitmapDrawable) banner.getDrawable()).getBitmap() != null);
    }

    @Test
    public void buttonsOpenTheirScreens() {
        Home home = open(Home.class);
        // Buttons and screens are parallel arrays: the click at index i must start screens[i], and
        // the footer opens the disclaimer.
        int[] buttons = {R.id.btnAboutUs, R.id.btnCommittee, R.id.btnReachUS, R.id.btnActivites, R.id.btnReg, R.id.footer};
        Class<?>[] screens = {AboutUs.class, Committee.class, ReachUs.class, Activities.class, Registration.class,
                Disclaimer.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), started(home).getComponent().getClassName());
        }
    }

    @Test
    public void registeredUserIsToldToWait() {
        // commit() writes synchronously, so the flag is in place before Home reads it.
        prefs().edit().putString("spRegFlag", "Registration successful. Please wait for approval.")
                .putString("UserName", "hema@example.com").commit();
        Home home = open(Home.class);
        home.findViewById(R.id.btnReg).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Already Registered User", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("hema@example.com"));
        // The dialog takes the place of navigation, so no activity is started.
        assertNull(started(home));
    }

    @Test
    public void timerStopsWithTheScreen() throws InterruptedException {
        ActivityController<Home> screen = Robolectric.buildActivity(Home.class).setup();
        screen.pause().stop().destroy();
        // Read after destroy; a later change would mean the timer outlived the screen.
        int ticks = screen.get().currentimageindex;
        Thread.sleep(1500); // past the timer's first tick
        pass(Duration.ofMillis(20));
        assertEquals(ticks, screen.get().currentimageindex);
    }
}
