/*
 * Tests the three tabs of NotificationKF. Announcements come from the backend, while needs and
 * quotes come from local tables filled by AsyncGetNeeds and AsyncGetQuotes. The tests cover the
 * detail screens, long-press deletion and sending a quote. The viewFrag extra picks the tab,
 * list() finds that tab's RecyclerView, and sync() runs a download task and waits for the table to
 * reach a row count, so local data exists before the screen opens. signIn stores UserID "1" before
 * every test.
 */
package in.solvalor.kfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import in.solvalor.kfamily.activity.ImageOfflineActivity;
import in.solvalor.kfamily.activity.MainClass;
import in.solvalor.kfamily.activity.MemberIdDtls;
import in.solvalor.kfamily.activity.NotificationAnnouncement;
import in.solvalor.kfamily.activity.NotificationAnnouncementDtls;
import in.solvalor.kfamily.activity.NotificationKF;
import in.solvalor.kfamily.activity.NotificationNeed;
import in.solvalor.kfamily.activity.NotificationQuotes;
import in.solvalor.kfamily.db.DBHelper;
import in.solvalor.kfamily.task.AsyncGetNeeds;
import in.solvalor.kfamily.task.AsyncGetQuotes;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class NotificationsTest extends KFamilyTestBase {

    @Before
    public void signIn() {
        // Runs before each test so every screen acts as signed-in member 1.
        prefs().edit().putString("UserID", "1").commit();
    }

    @Test
    public void announcementsListNewestFirstAndARowOpensItsDetails() {
        NotificationKF kf = open(NotificationKF.class, new Intent(app(), NotificationKF.class).putExtra("viewFrag", 0));
        RecyclerView list = list(kf, NotificationAnnouncement.class);
        // Three announcements are expected, newest first, so "Business Meet" heads the list.
        await(() -> list.getAdapter() != null && list.getChildCount() == 3);
        assertEquals("Business Meet", text(list.getChildAt(0), R.id.tvAnnouncementTitle));

        tap(list, 0);
        Intent next = started(kf);
        assertEquals(NotificationAnnouncementDtls.class.getName(), next.getComponent().getClassName());
        NotificationAnnouncementDtls dtls = open(NotificationAnnouncementDtls.class, next);
        assertEquals("Business Meet", text(dtls, R.id.tvEventTitle));
        // The detail screen shows the date in "01 Sep 2016" form and shows the thumbnail when the
        // announcement has an image.
        assertEquals("01 Sep 2016", text(dtls, R.id.tvDate));
        assertEquals("The next business meet is on 10 September.", text(dtls, R.id.tvDesc));
        assertEquals(View.VISIBLE, dtls.findViewById(R.id.thumbnail).getVisibility());

        tap(list, 1); // "Holiday" has no image_file
        NotificationAnnouncementDtls noImage = open(NotificationAnnouncementDtls.class, started(kf));
        assertEquals("Holiday", text(noImage, R.id.tvEventTitle));
        // An announcement without an image hides the thumbnail completely (GONE), not just leaves
        // it empty.
        assertEquals(View.GONE, noImage.findViewById(R.id.thumbnail).getVisibility());
    }

    @Test
    public void needsListFromTheLocalTableOpenTheMemberAndLongPressDeletes() {
        // Each download fetches one record by id. The count passed is the running total (1, then
        // 2), not the number added.
        sync(new AsyncGetNeeds(app()), "member_need_notification.php?b_ineed_id=1", "MemberNeed", 1);
        sync(new AsyncGetNeeds(app()), "member_need_notification.php?b_ineed_id=3", "MemberNeed", 2);
        NotificationKF kf = open(NotificationKF.class, new Intent(app(), NotificationKF.class).putExtra("viewFrag", 1));
        RecyclerView list = list(kf, NotificationNeed.class);
        await(() -> list.getChildCount() == 2);
        assertEquals("Farhan Ali", text(list.getChildAt(0), R.id.tvMname));
        // The first row is Farhan Ali's, and the second row, which belongs to member 2, carries
        // the cotton need tapped below.
        assertEquals("Need 200 m of cotton fabric", text(list.getChildAt(1), R.id.tvNeed));

        tap(list, 1);
        Intent next = started(kf);
        // The tap passes the member id as a string extra, bMemId. MemberIdDtls then loads the
        // member on its own, so the name is awaited.
        assertEquals("2", next.getStringExtra("bMemId"));
        MemberIdDtls member = open(MemberIdDtls.class, next);
        await(() -> "Bina Shah".equals(text(member, R.id.tvname)));
        assertEquals("Shah Interiors", text(member, R.id.tvbus_name));

        // A long press asks for confirmation. Accepting removes the row both from the list and
        // from the MemberNeed table, leaving Bina Shah's row and one table row.
        longPress(list, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> list.getChildCount() == 1);
        assertEquals("Bina Shah", text(list.getChildAt(0), R.id.tvMname));
        assertEquals(1, rows("MemberNeed"));
    }

    @Test
    public void quotesSendListOpenTheirImageAndLongPressDeletes() throws Exception {
        sync(new AsyncGetQuotes(app()), "quote.php?quotes_id=1", "Quotes", 1);
        sync(new AsyncGetQuotes(app()), "quote.php?quotes_id=3", "Quotes", 2);
        NotificationKF kf = open(NotificationKF.class, new Intent(app(), NotificationKF.class).putExtra("viewFrag", 2));
        RecyclerView list = list(kf, NotificationQuotes.class);
        await(() -> list.getChildCount() == 2);
        assertEquals("Esha Kumar", text(list.getChildAt(0), R.id.tvMname));
        // A quote without an image hides ivQuote, and tapping that row starts nothing. The quote
        // with an image opens ImageOfflineActivity with the image passed as the imgString extra.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ivQuote).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.ivQuote).getVisibility());

        tap(list, 0);
        assertNull(started(kf));
        tap(list, 1);
        Intent next = started(kf);
        assertEquals(ImageOfflineActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("imgString").startsWith("iVBORw0KGgo"));

        // Deleting quotes follows the same confirm-then-remove path as needs and leaves Arun
        // Patel's quote.
        longPress(list, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> list.getChildCount() == 1);
        assertEquals("Arun Patel", text(list.getChildAt(0), R.id.tvMname));
        assertEquals(1, rows("Quotes"));

        // The quote input and send button sit in the tab's layout around the list, so they are
        // found from the list's parent.
        View tab = (View) list.getParent();
        EditText quote = (EditText) tab.findViewById(R.id.etQuotes);
        quote.setText("Trust is earned in drops.");
        tab.findViewById(R.id.btnSendQuotes).performClick();
        await(() -> "Thanks for sharing your Thought".equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        // A successful send clears the input, so the second press below reaches the empty-text
        // check and its toast.
        assertEquals("", quote.getText().toString());
        // The saved quote is read straight back from the backend with MainClass.readUrl to confirm
        // that the exact text was stored.
        String stored = new MainClass(app()).readUrl(app().getString(R.string.kURL) + "quote.php?quotes_id=4");
        assertTrue(stored, stored.contains("\"quotes_msg\":\"Trust is earned in drops.\""));
        tab.findViewById(R.id.btnSendQuotes).performClick();
        assertEquals("Please Enter Quotes", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Executes the task with the relative path, then waits until the table's total row count
     * equals count.
     */
    private static void sync(AsyncTask<String, Integer, String> task, String path, String table, int count) {
        task.execute(path);
        await(() -> rows(table) == count);
    }

    /**
     * Counts every row of the table. The cursor is closed by the try.
     */
    private static int rows(String table) {
        try (Cursor c = new DBHelper(app()).getLocalData("SELECT * FROM " + table)) {
            return c.getCount();
        }
    }

    /**
     * Finds the fragment for the given tab class in NotificationKF and returns its rvNotification
     * list.
     */
    private static RecyclerView list(NotificationKF kf, Class<? extends Fragment> tab) {
        return (RecyclerView) page(kf, tab).getView().findViewById(R.id.rvNotification);
    }
}
