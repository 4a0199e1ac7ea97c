/*
 * Robolectric tests for the About Us, Business Meet, Reach Us and Bulk Buying screens, using
 * helpers from KFamilyTestBase. Each test opens a screen, waits for the text loaded from the
 * backend, then taps the call, mail, website and Facebook rows and checks the intent each one
 * starts. Other checks count live java.util.Timer threads against a baseline to confirm that
 * leaving a screen, or switching drawer pages, stops its banner timer. The Bulk Buying test also
 * follows Up back to ExploreNavigation.
 */
package in.solvalor.kfamily;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import in.solvalor.kfamily.activity.AboutUs;
import in.solvalor.kfamily.activity.BI;
import in.solvalor.kfamily.activity.ExploreNavigation;
import in.solvalor.kfamily.activity.KFBM;
import in.solvalor.kfamily.fragment.AllContentFragment;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutTest extends KFamilyTestBase {

    /** The drawer's Bulk Buying and the BI screen show this same text. */
    static final String BULK_BUYING = "Members pool their orders to buy in bulk at better prices.\nAsk the committee for the next order.";

    private static void assertDial(String number, Intent next) {
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, next.getAction());
        assertEquals("tel:" + number, next.getDataString());
    }

    private static void assertMail(String address, Intent next) {
        // The mail row must wrap its rfc822 intent in a chooser, and the address array must hold
        // exactly the one expected address.
        assertEquals(Intent.ACTION_CHOOSER, next.getAction());
        Intent mail = next.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{address}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    private static void assertWeb(String page, Intent next) {
        assertWeb(next, page, "K Family");
    }

    private static void awaitText(View root, int id, String start) {
        await(() -> text(root, id).startsWith(start));
    }

    /** Live java.util.Timer threads, such as the screens' banner timers. */
    static long timers() {
        // java.util.Timer names its thread "Timer-" plus a number by default, so this counts every
        // such thread in the JVM, not only this test's; that is why each test compares against a
        // count taken first.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void aboutUsShowsTextAndRowsStartDialMailAndWebPages() {
        AboutUs about = open(AboutUs.class);
        View root = about.getWindow().getDecorView();
        awaitText(root, R.id.tvAboutUs, "K Family is an association of business owners");
        assertDial("5550100301", tap(about, root, R.id.tvCallK));
        assertMail("info@example.com", tap(about, root, R.id.tvMail));
        assertWeb("http://kfamily.example.com", tap(about, root, R.id.tvWebsite));
        assertWeb("http://fb.example.com/kfamily", tap(about, root, R.id.tvFB));
    }

    @Test
    public void leavingTheScreensStopsTheirBannerTimers() {
        long before = timers();
        for (Class<? extends Activity> screen : List.of(AboutUs.class, BI.class, KFBM.class)) {
            // Runs each screen through its whole lifecycle to destroy, without waiting for its
            // content to load.
            Robolectric.buildActivity(screen).setup().pause().stop().destroy();
        }
        // Timer threads end asynchronously after they are cancelled, so the count is awaited
        // rather than asserted once.
        await(() -> timers() <= before);
    }

    @Test
    public void drawerAboutPagesHideEmptyLinksAndRowsStartTheirScreens() {
        long before = timers();
        ExploreNavigation nav = open(ExploreNavigation.class,
                new Intent(app(), ExploreNavigation.class).putExtra("ContentViewPosition", 0));
        ListView drawer = (ListView) nav.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_navigation_drawer).getView();

        // The positions follow ExploreFragmentDrawer's titles: 5 is K-Family Business Meet and 6
        // is Reach Us.
        drawer.performItemClick(null, 5, 5);
        await(() -> true);
        // Looked up after the click, so it is the page that the click put in container_body.
        View meet = nav.getSupportFragmentManager().findFragmentById(R.id.container_body).getView();
        awaitText(meet, R.id.tvContent, "The K Family Business Meet");
        assertEquals(View.GONE, meet.findViewById(R.id.tvFB).getVisibility());
        assertWeb("http://kfamily.example.com/meet", tap(nav, meet, R.id.tvWebsite));

        drawer.performItemClick(null, 6, 6);
        await(() -> true);
        View reach = nav.getSupportFragmentManager().findFragmentById(R.id.container_body).getView();
        awaitText(reach, R.id.tvContent, "Reach us at the association office");
        // Only the page on show keeps a banner timer.
        await(() -> timers() <= before + 1);
        assertEquals(View.GONE, reach.findViewById(R.id.tvFB).getVisibility());
        assertEquals(View.GONE, reach.findViewById(R.id.tvWebsite).getVisibility());
        assertDial("5550100304", tap(nav, reach, R.id.tvCallK));
        assertMail("office@example.com", tap(nav, reach, R.id.tvMail));
    }

    @Test
    public void bulkBuyingShowsItsTextAndUpGoesHome() {
        BI bi = open(BI.class);
        View root = bi.getWindow().getDecorView();
        // Compared in full, line break included, against the same constant that the drawer's Bulk
        // Buying text must match.
        await(() -> text(root, R.id.tvBIContent).equals(BULK_BUYING));
        assertDial("5550100100", tap(bi, root, R.id.tvCallK));
        assertMail("enquiry@mail.example", tap(bi, root, R.id.tvMail));

        // Up must both start a screen and finish BI; the intent it starts is then opened below.
        shadowOf(bi).clickMenuItem(android.R.id.home);
        Intent up = started(bi);
        assertTrue(bi.isFinishing());
        // Opening ExploreNavigation with the Up intent must land on the AllContentFragment home
        // page.
        ExploreNavigation nav = open(ExploreNavigation.class, up);
        Fragment home = nav.getSupportFragmentManager().findFragmentById(R.id.container_body);
        assertTrue(home instanceof AllContentFragment);
    }

    @Test
    public void businessMeetShowsItsTextAndRows() {
        KFBM kfbm = open(KFBM.class);
        View root = kfbm.getWindow().getDecorView();
        await(() -> text(root, R.id.tvKFBM).equals("The K Family Business Meet is held on the second Saturday of each month.\nGuests are welcome."));
        assertDial("5550001234", tap(kfbm, root, R.id.tvCallK));
        assertMail("contact@mail.example", tap(kfbm, root, R.id.tvMail));
    }
}
