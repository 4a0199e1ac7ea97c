/*
 * Checks that every home-menu button starts its screen, both in the fragment ExploreNavigation
 * shows and in AllContent. It also checks that AllContent's banner timer stops advancing once the
 * activity is destroyed. BUTTONS pairs each button id with the activity class it should start.
 * checkButtons clicks the buttons in order and reads each started intent right away, so each click
 * is matched with its own intent.
 */
package in.solvalor.kfamily;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import in.solvalor.kfamily.activity.AboutUs;
import in.solvalor.kfamily.activity.Activities;
import in.solvalor.kfamily.activity.AllContent;
import in.solvalor.kfamily.activity.BI;
import in.solvalor.kfamily.activity.Committee;
import in.solvalor.kfamily.activity.ExploreNavigation;
import in.solvalor.kfamily.activity.INeed;
import in.solvalor.kfamily.activity.KFBM;
import in.solvalor.kfamily.activity.KcardMain;
import in.solvalor.kfamily.activity.Member;
import in.solvalor.kfamily.activity.NotificationKF;
import in.solvalor.kfamily.activity.ReachUs;
import in.solvalor.kfamily.activity.Testimonial;
import in.solvalor.kfamily.activity.WebActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeMenuTest extends KFamilyTestBase {

    /**
     * Ids and classes share an Object array and are cast back in checkButtons.
     */
    private static final Object[][] BUTTONS = {{R.id.btnAboutUs, AboutUs.class},
            {R.id.btnCommittee, Committee.class}, {R.id.btnReachUS, ReachUs.class},
            {R.id.btnActivites, Activities.class}, {R.id.btnKCard, KcardMain.class}, {R.id.btnBI, BI.class},
            {R.id.btnKFBM, KFBM.class}, {R.id.btnMember, Member.class}, {R.id.btnINeed, INeed.class},
            {R.id.btnTestimonial, Testimonial.class}, {R.id.btnNotification, NotificationKF.class},
            {R.id.btnGallery, WebActivity.class}};

    private static void checkButtons(Activity screen, View menu) {
        for (Object[] button : BUTTONS) {
            menu.findViewById((Integer) button[0]).performClick();
            Intent next = started(screen);
            assertEquals(((Class<?>) button[1]).getName(), next.getComponent().getClassName());
            // Two buttons also carry extras: notifications open at fragment 0, and gallery passes
            // WebActivity a page and a title.
            if ((Integer) button[0] == R.id.btnNotification) {
                assertEquals(0, next.getIntExtra("viewFrag", -1));
            } else if ((Integer) button[0] == R.id.btnGallery) {
                assertEquals("http://127.0.0.1:18765/gallery_event.php", next.getStringExtra("WebPage"));
                assertEquals("Gallery", next.getStringExtra("WebTitle"));
            }
        }
    }

    @Test
    public void drawerHomeButtonsOpenTheirScreens() {
        ExploreNavigation nav = open(ExploreNavigation.class,
                new Intent(app(), ExploreNavigation.class).putExtra("ContentViewPosition", 0));
        // In the drawer host the buttons live in the fragment at container_body, so that
        // fragment's view is the search root.
        checkButtons(nav, nav.getSupportFragmentManager().findFragmentById(R.id.container_body).getView());
    }

    @Test
    public void allContentButtonsOpenTheirScreens() {
        AllContent home = open(AllContent.class);
        checkButtons(home, home.getWindow().getDecorView());
    }

    @Test
    public void allContentBannerTimerStopsWithTheScreen() throws InterruptedException {
        ActivityController<AllContent> screen = Robolectric.buildActivity(AllContent.class).setup();
        screen.pause().stop().destroy();
        // The index is read after destroy, so any later change could only come from a timer still
        // running.
        int ticks = screen.get().currentimageindex;
        Thread.sleep(1500); // past the timer's first tick
        // The sleep lets a wall-clock timer fire, and the short idle then runs anything it posted
        // to the main looper before the index is compared.
        pass(Duration.ofMillis(20));
        assertEquals(ticks, screen.get().currentimageindex);
    }
}
