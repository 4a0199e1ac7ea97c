/*
 * Checks the drawer of ExploreNavigation. Tapping an item either swaps the fragment in
 * container_body and retitles the action bar, shares the app through a chooser, or starts another
 * screen and finishes the drawer host. The nav field holds the opened activity so the helpers can
 * reach its fragment manager.
 */
package in.solvalor.kfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import in.solvalor.kfamily.activity.Committee;
import in.solvalor.kfamily.activity.ExploreNavigation;
import in.solvalor.kfamily.fragment.AllContentFragment;

import org.junit.Test;

public class DrawerTest extends KFamilyTestBase {

    private ExploreNavigation nav;

    private void tap(String label) {
        ListView list = (ListView) nav.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_navigation_drawer).getView();
        int pos = 0;
        // Scans the drawer adapter for an item equal to the label, so drawer items are plain label
        // strings.
        while (!label.equals(list.getAdapter().getItem(pos))) {
            pos++;
        }
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        // An always-true condition runs one 20 ms looper round, so the fragment transaction and
        // title change are applied before the caller checks them.
        await(() -> true);
    }

    private Fragment content() {
        return nav.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    @Test
    public void drawerItemsShowTheirContentOrScreens() {
        nav = open(ExploreNavigation.class,
                new Intent(app(), ExploreNavigation.class).putExtra("ContentViewPosition", 0));
        assertTrue(content() instanceof AllContentFragment);
        // Each pair is a drawer label and the text its page shows; the Bulk Buying text is shared
        // with AboutTest.
        String[][] pages = {{"About Us", "K Family is an association of business owners who help each other grow.\nMembers meet, trade & share."},
                {"Bulk Buying", AboutTest.BULK_BUYING},
                {"K-Family Business Meet", "The K Family Business Meet is held on the second Saturday of each month.\nGuests are welcome."},
                {"Reach Us", "Reach us at the association office, 1 Main Road, Eastside."}};
        for (String[] page : pages) {
            tap(page[0]);
            assertEquals(page[0], nav.getSupportActionBar().getTitle());
            // The page view is taken once after the tap and polled, since its text arrives later.
            View shown = content().getView();
            await(() -> text(shown, R.id.tvContent).equals(page[1]));
        }
        tap("Home");
        assertTrue(content() instanceof AllContentFragment);
        assertEquals("Home", nav.getSupportActionBar().getTitle());

        tap("Share");
        Intent chooser = started(nav);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("K Family", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString()
                .contains("https://play.google.com/store/apps/details?id=in.solvalor.kfamily"));
        // Sharing leaves the current content fragment in place.
        assertTrue(content() instanceof AllContentFragment);

        tap("Committee");
        assertEquals(Committee.class.getName(), started(nav).getComponent().getClassName());
        // Opening Committee also finishes the drawer host.
        assertTrue(nav.isFinishing());
    }
}
