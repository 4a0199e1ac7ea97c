/*
 * Robolectric tests for the Brodcast screen. A confirmed message is sent with the stored UserID
 * and then shows as the first announcement in NotificationKF. An empty message is refused by a
 * toast, and no confirmation dialog is shown.
 */
package in.solvalor.kfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import in.solvalor.kfamily.activity.Brodcast;
import in.solvalor.kfamily.activity.NotificationAnnouncement;
import in.solvalor.kfamily.activity.NotificationKF;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BroadcastTest extends KFamilyTestBase {

    @Test
    public void confirmedMessageIsBroadcastAndShowsAmongAnnouncements() {
        // commit() writes synchronously, so UserID is already "1" when the screen sends.
        prefs().edit().putString("UserID", "1").commit();
        Brodcast screen = open(Brodcast.class);
        ((EditText) screen.findViewById(R.id.etBrodcastMsg)).setText("Meeting moved to 7 pm");
        screen.findViewById(R.id.btnBrodcast).performClick();
        // The message is sent only after the user confirms; pressing the dialog's positive button
        // is what posts it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "Message has been broadcast successfully".equals(ShadowToast.getTextOfLatestToast()));

        NotificationKF kf = open(NotificationKF.class, new Intent(app(), NotificationKF.class).putExtra("viewFrag", 0));
        RecyclerView list = (RecyclerView) page(kf, NotificationAnnouncement.class).getView().findViewById(R.id.rvNotification);
        // Four announcements in all, including the new broadcast, which must be the first row.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        assertEquals("Broadcast", text(list.getChildAt(0), R.id.tvAnnouncementTitle));
        assertEquals("Meeting moved to 7 pm", text(list.getChildAt(0), R.id.tvAnnouncementDtls));
    }

    @Test
    public void emptyMessageIsRefusedWithoutAsking() {
        Brodcast screen = open(Brodcast.class);
        screen.findViewById(R.id.btnBrodcast).performClick();
        assertEquals("Please Enter your Message...!", ShadowToast.getTextOfLatestToast());
        // A null dialog shows that the empty check runs before any confirmation dialog is created.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
