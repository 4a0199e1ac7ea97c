/*
 * Drives the committee screens against the backend that KFamilyTestBase starts. The list fills,
 * and a search-view query narrows it. A row tap starts CommitteeDetails, whose contact rows start
 * dial and mail intents. Each check waits with await because rows come from replies on the main
 * looper, and started() takes each intent off the list, so every read matches the click just
 * before it. The second test covers the empty cases: a query matching nobody and a record with
 * blank contact fields both toast instead of navigating.
 */
package in.solvalor.kfamily;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import in.solvalor.kfamily.activity.Committee;
import in.solvalor.kfamily.activity.CommitteeDetails;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CommitteeTest extends KFamilyTestBase {

    @Test
    public void listFilterAndDetailsDialAndMail() {
        Committee screen = open(Committee.class);
        ListView list = (ListView) screen.findViewById(R.id.list);
        // The adapter is set only when the reply arrives, so the null check guards the count; four
        // rows is the whole list before any query.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("Harish Desai|Desai Traders|President", row(list, 0));

        ((SearchView) screen.findViewById(R.id.svCMembers)).setQuery("iy", false);
        // Filtering is polled: only one of the four rows matches the query.
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("Kavita Iyer|Iyer Consulting|Joint Secretary", row(list, 0));
        // performItemClick needs a row view, so one is built from the adapter for position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = started(screen);
        assertEquals(CommitteeDetails.class.getName(), next.getComponent().getClassName());

        // The intent the list screen built is replayed, so the fields checked below come from the
        // tapped row's extras.
        CommitteeDetails details = open(CommitteeDetails.class, next);
        assertEquals("Kavita Iyer", text(details, R.id.tvname));
        assertEquals("Iyer Consulting", text(details, R.id.tvcompname));
        assertEquals("2016", text(details, R.id.tvkyb_batch));
        assertEquals("Joint Secretary", text(details, R.id.tvcommittee_post));
        assertEquals("5550100204", text(details, R.id.tvmobile_number));
        details.findViewById(R.id.trcMNo).performClick();
        Intent dial = started(details);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100204", dial.getDataString());
        details.findViewById(R.id.trcEmail).performClick();
        // The mail row starts a chooser; the send intent it wraps is read from EXTRA_INTENT.
        Intent mail = started(details).getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"kavita@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void unknownNameClearsListAndEmptyContactShowsToasts() {
        Committee screen = open(Committee.class);
        ListView list = (ListView) screen.findViewById(R.id.list);
        await(() -> list.getAdapter() != null);
        ((SearchView) screen.findViewById(R.id.svCMembers)).setQuery("zz", false);
        // A query that matches nobody removes the adapter rather than leaving an empty one.
        await(() -> list.getAdapter() == null);
        assertEquals("No Member", ShadowToast.getTextOfLatestToast());

        // Every contact extra is blank, so the details screen takes its no-contact branches.
        Intent record = new Intent(app(), CommitteeDetails.class)
                .putExtra("c_name", "Lata Sen").putExtra("company_name", "").putExtra("kyb_batch", "")
                .putExtra("post", "").putExtra("image_file", "").putExtra("mobile_number", "")
                .putExtra("email", "");
        CommitteeDetails details = open(CommitteeDetails.class, record);
        details.findViewById(R.id.trcMNo).performClick();
        assertEquals("No Contact Number", ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.trcEmail).performClick();
        assertEquals("No Email", ShadowToast.getTextOfLatestToast());
        assertNull(started(details));
    }

    /**
     * Joins the three text columns of a freshly built row with '|', so a whole row is compared in
     * one assertion.
     */
    private static String row(ListView list, int pos) {
        View v = list.getAdapter().getView(pos, null, list);
        return text(v, R.id.tvRowName) + "|" + text(v, R.id.tvRowSecond) + "|" + text(v, R.id.tvRowThird);
    }
}
