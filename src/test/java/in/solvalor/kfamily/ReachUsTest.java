/*
 * Checks the contact rows of the ReachUs activity and of ReachUsFragment. Each row starts a dial
 * intent, an email chooser, a web page or a share chooser. The activity test compares
 * AboutTest.timers() before setup and after teardown, so any timer the screen starts must end with
 * it. The fragment is hosted in a plain FragmentActivity.
 */
package in.solvalor.kfamily;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import in.solvalor.kfamily.activity.ReachUs;
import in.solvalor.kfamily.fragment.ReachUsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ReachUsTest extends KFamilyTestBase {

    /**
     * A share is a chooser wrapping a text/plain intent whose text begins with a Play Store app
     * link.
     */
    private static void assertShare(Intent next) {
        assertEquals(Intent.ACTION_CHOOSER, next.getAction());
        Intent share = next.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void reachUsRowsDialMailOpenPagesAndShare() {
        // The timer count is sampled before the screen is built, and after destroy the test waits
        // for it to fall back to that level or below.
        long before = AboutTest.timers();
        ActivityController<ReachUs> screen = Robolectric.buildActivity(ReachUs.class).setup();
        ReachUs reach = screen.get();
        View root = reach.getWindow().getDecorView();
        assertTrue(text(root, R.id.tvRechUS).startsWith("Trees are always reachable"));
        assertEquals("tel:9876543210", tap(reach, root, R.id.tvCallK).getDataString());
        Intent mail = tap(reach, root, R.id.tvMail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        // The email intent lists both addresses, in this order.
        assertArrayEquals(new String[]{"contact@org.example", "contact.example@gmail.com"},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertWeb(tap(reach, root, R.id.tvWebsite), "www.org.example", "Example Org");
        assertWeb(tap(reach, root, R.id.tvFB), "www.facebook.com/exampleorg", "Example Org Page");
        assertShare(tap(reach, root, R.id.tvShare));
        screen.pause().stop().destroy();
        await(() -> AboutTest.timers() <= before);
    }

    @Test
    public void reachUsFragmentRowsDialOpenPagesAndShare() {
        FragmentActivity host = open(FragmentActivity.class);
        // commitNow runs the transaction at once, so the fragment's views exist for the
        // findViewById calls that follow.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ReachUsFragment()).commitNow();
        View root = host.findViewById(android.R.id.content);
        Intent dial = tap(host, root, R.id.tvCallK);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The fragment has its own phone number and pages, different from those of the ReachUs
        // activity.
        assertEquals("tel:5550001234", dial.getDataString());
        assertWeb(tap(host, root, R.id.tvWebsite), "www.sample-group.example", "Sample Group");
        assertWeb(tap(host, root, R.id.tvFB), "www.facebook.com/samplegroupgrowth", "Sample Group Growth");
        assertShare(tap(host, root, R.id.tvShare));
    }
}
