/*
 * Feeds push payloads straight into GcmMessageHandler.onMessageReceived and checks their effects.
 * A need or quote push stores the record with that pkID in its local table, and each push posts a
 * notification whose content intent opens the matching screen. Repeated or unknown ids add no
 * rows. push builds the Bundle, opens finds a posted notification by its text, ids lists the
 * stored ids, and tabShows opens an intent and checks the tab's single row.
 */
package in.solvalor.kfamily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import in.solvalor.kfamily.activity.GcmMessageHandler;
import in.solvalor.kfamily.activity.KcardMain;
import in.solvalor.kfamily.activity.NotificationKF;
import in.solvalor.kfamily.activity.NotificationNeed;
import in.solvalor.kfamily.activity.NotificationQuotes;
import in.solvalor.kfamily.db.DBHelper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends KFamilyTestBase {

    @Test
    public void needAndQuotePushesStoreTheirRecordAndOpenTheirTab() {
        push("need", "1", "A member needs fabric");
        await(() -> ids("MemberNeed").equals("1"));
        // A need push opens NotificationKF on tab 1 showing the stored need, and a quote push
        // opens tab 2 with the stored quote.
        tabShows(opens("A member needs fabric"), 1, NotificationNeed.class, R.id.tvNeed, "Need 200 m of cotton fabric");

        push("quotes", "2", "A new quote");
        await(() -> ids("Quotes").equals("2"));
        tabShows(opens("A new quote"), 2, NotificationQuotes.class, R.id.tvQuote, "A promise kept is the best advertisement.");
    }

    @Test
    public void announcementAndOfferPushesOpenTheirScreens() {
        // These pushes carry an empty pkID. Both are posted before either is looked up, so the two
        // notifications must exist side by side. The announcement opens NotificationKF tab 0, and
        // the offer opens KcardMain.
        push("Announcement", "", "Meeting on Friday");
        push("offers", "", "New K-Card offer");
        Intent announcement = opens("Meeting on Friday");
        assertEquals(NotificationKF.class.getName(), announcement.getComponent().getClassName());
        assertEquals(0, announcement.getIntExtra("viewFrag", -1));
        assertEquals(KcardMain.class.getName(), opens("New K-Card offer").getComponent().getClassName());
    }

    @Test
    public void repeatedAndUnknownIdsAddNoRows() {
        push("need", "1", "First need");
        await(() -> ids("MemberNeed").equals("1"));
        push("need", "99", "Unknown need");
        push("need", "1", "First need again");
        push("need", "3", "Another need");
        // After id 1, the unknown id 99 and the repeat of 1 add nothing, and 3 is added, giving
        // "1,3". Quotes below is checked the same way, starting from 3.
        await(() -> ids("MemberNeed").equals("1,3"));
        push("quotes", "3", "A quote");
        await(() -> ids("Quotes").equals("3"));
        push("quotes", "99", "Unknown quote");
        push("quotes", "3", "The quote again");
        push("quotes", "1", "Another quote");
        await(() -> ids("Quotes").equals("1,3"));
    }

    /**
     * Returns the first column of every row, ordered by that column and comma-joined, for example
     * "1,3". An empty table gives "".
     */
    private static String ids(String table) {
        StringBuilder ids = new StringBuilder();
        try (Cursor c = new DBHelper(app()).getLocalData("SELECT * FROM " + table + " ORDER BY 1")) {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                ids.append(ids.length() > 0 ? "," : "").append(c.getString(0));
            }
        }
        return ids.toString();
    }

    private static void push(String type, String pkID, String message) {
        Bundle data = new Bundle();
        data.putString("Type", type);
        data.putString("pkID", pkID);
        data.putString("Message", message);
        // Each push creates a new service instance and calls its handler directly with the fake
        // sender and the bundle.
        Robolectric.buildService(GcmMessageHandler.class).create().get().onMessageReceived("sender", data);
        pass(Duration.ofMillis(5)); // the app keys each notification by the time it was posted
    }

    /**
     * Scans all posted notifications for one whose text equals the message and returns the intent
     * saved in its content PendingIntent. If none matches, it throws, which fails the test.
     */
    private static Intent opens(String message) {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (message.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return shadowOf(n.contentIntent).getSavedIntent();
            }
        }
        throw new AssertionError("no notification " + message);
    }

    /**
     * Checks the viewFrag extra, opens the screen with the intent, and confirms that the pager
     * starts on that tab. It then expects the tab's list to hold one row showing the given text.
     */
    private static void tabShows(Intent intent, int tab, Class<? extends Fragment> fragment, int id, String text) {
        assertEquals(tab, intent.getIntExtra("viewFrag", -1));
        NotificationKF kf = open(NotificationKF.class, intent);
        assertEquals(tab, ((ViewPager) kf.findViewById(R.id.pager)).getCurrentItem());
        RecyclerView list = (RecyclerView) page(kf, fragment).getView().findViewById(R.id.rvNotification);
        await(() -> list.getChildCount() == 1);
        assertEquals(text, text(list.getChildAt(0), id));
    }
}
