/*
 * Tests the member directory. The list loaded from the backend filters through the search view,
 * tapping the single remaining row opens MemberDetails, and the detail rows start dial, email,
 * Facebook and website intents, or show toasts when a link is empty. details() is the shared path:
 * set the query, wait for exactly one row with the expected name, click it, check the started
 * intent and open MemberDetails with it.
 */
package in.solvalor.kfamily;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import in.solvalor.kfamily.activity.Member;
import in.solvalor.kfamily.activity.MemberDetails;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MemberTest extends KFamilyTestBase {

    @Test
    public void listFilterAndDetailsDialMailFacebookAndWebsite() {
        Member screen = open(Member.class);
        ListView list = (ListView) screen.findViewById(R.id.list);
        // Rows arrive asynchronously, so the test waits for the adapter to hold all six before
        // rendering the first one.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Arun Patel", text(first, R.id.tvRowName));
        assertEquals("Patel Fabrics", text(first, R.id.tvRowSecond));

        MemberDetails details = details(screen, list, "pat", "Arun Patel");
        assertEquals("Arun Patel", text(details, R.id.tvname));
        assertEquals("Patel Fabrics", text(details, R.id.tvbus_name));
        // The office address is shown split over two lines after its comma.
        assertEquals("12 Market Road,\nEastside", text(details, R.id.tvoffice_address));
        details.findViewById(R.id.trmMNo).performClick();
        assertEquals("tel:5550100111", started(details).getDataString());
        details.findViewById(R.id.trmEmail).performClick();
        // The email row starts a chooser, and the wrapped intent carries the member's address as
        // the only recipient.
        Intent mail = started(details).getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"arun@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        details.findViewById(R.id.trmfb).performClick();
        // The Facebook and website rows both go through assertWeb, with the page URL and a title
        // built from the member's name.
        assertWeb(started(details), "http://fb.example.com/patelfabrics", "FB page of Arun Patel");
        details.findViewById(R.id.trmweb).performClick();
        assertWeb(started(details), "http://patelfabrics.example.com", "Website of Arun Patel");
    }

    @Test
    public void pendingMemberIsNotFoundAndEmptyLinksShowToasts() {
        Member screen = open(Member.class);
        ListView list = (ListView) screen.findViewById(R.id.list);
        await(() -> list.getAdapter() != null);
        ((SearchView) screen.findViewById(R.id.svCMembers)).setQuery("divya", false);
        // Searching a pending member's name removes the adapter entirely, leaving null rather than
        // an empty list, and toasts "No Member".
        await(() -> list.getAdapter() == null);
        assertEquals("No Member", ShadowToast.getTextOfLatestToast());

        MemberDetails details = details(screen, list, "esha", "Esha Kumar");
        details.findViewById(R.id.trmfb).performClick();
        assertEquals("No FB page to display", ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.trmweb).performClick();
        assertEquals("No web page to display", ShadowToast.getTextOfLatestToast());
        // With empty Facebook and website fields, both rows only toast and start nothing.
        assertNull(started(details));
    }

    private static MemberDetails details(Member screen, ListView list, String query, String name) {
        ((SearchView) screen.findViewById(R.id.svCMembers)).setQuery(query, false);
        // The wait checks both the count and the name, because the adapter from an earlier query
        // could otherwise be clicked before the filter finishes.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
                && name.equals(text(list.getAdapter().getView(0, null, list), R.id.tvRowName)));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = started(screen);
        assertEquals(MemberDetails.class.getName(), next.getComponent().getClassName());
        return open(MemberDetails.class, next);
    }
}
