/*
 * Covers the I Need screen. Choosing a category and a sub-category lists matching contacts.
 * Submitting a need opens a mail chooser addressed to them and stores the need on the backend.
 * Send to all asks for confirmation first. signIn stores user id 2 before each test so the screen
 * has a sender. need() reads a stored record back through the app's own MainClass.readUrl, so the
 * tests check what the backend received, not only what the screen shows.
 */
package in.solvalor.kfamily;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import in.solvalor.kfamily.activity.INeed;
import in.solvalor.kfamily.activity.MainClass;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class INeedTest extends KFamilyTestBase {

    @Before
    public void signIn() {
        // Runs before open() in every test, since the screen reads the id from preferences.
        prefs().edit().putString("UserID", "2").commit();
    }

    @Test
    public void categoriesListContactsAndSubmitStoresTheNeedAndOpensMail() throws Exception {
        INeed screen = open(INeed.class);
        choose((Spinner) screen.findViewById(R.id.ddBizCat), "Textiles");
        choose((Spinner) screen.findViewById(R.id.ddbizSubCat), "Fabrics");
        LinearLayout contacts = (LinearLayout) screen.findViewById(R.id.llConPerson);
        // Contact views are added when the reply arrives, so the child count is polled; child 1
        // holds the first name and child 9 the last email.
        await(() -> contacts.getChildCount() == 10);
        assertEquals("Arun Patel", ((TextView) contacts.getChildAt(1)).getText().toString());
        assertEquals("esha@example.com", ((TextView) contacts.getChildAt(9)).getText().toString());

        ((EditText) screen.findViewById(R.id.etINeed)).setText("Need 50 m of silk");
        screen.findViewById(R.id.btnSub).performClick();
        Intent chooser = started(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The recipients are the three contacts' emails in list order.
        assertArrayEquals(new String[]{"arun@example.com", "chetan@example.com", "esha@example.com"},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Need 50 m of silk", mail.getStringExtra(Intent.EXTRA_TEXT));
        // The success toast comes with the backend reply, so it is polled; the text box is cleared
        // by then.
        await(() -> "Your need has been sent".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(screen, R.id.etINeed));
        // the next ids (4, or 5 when the other test ran first) hold what was sent
        String stored = need(4) + need(5);
        // Passing stored as the message shows what was read if the check fails.
        assertTrue(stored, stored.contains("\"req_need\":\"Need 50 m of silk\""));

        // a category with an '&' lists its own sub-categories, whose lack of contacts stops a send
        choose((Spinner) screen.findViewById(R.id.ddBizCat), "Food & Beverages");
        choose((Spinner) screen.findViewById(R.id.ddbizSubCat), "Juices");
        ((EditText) screen.findViewById(R.id.etINeed)).setText("Need 20 crates of juice");
        screen.findViewById(R.id.btnSub).performClick();
        // With no contacts for the sub-category, submit only toasts and starts no chooser.
        assertEquals("Sorry cant send your request...", ShadowToast.getTextOfLatestToast());
        assertNull(started(screen));
    }

    @Test
    public void sendToAllAsksThenBroadcastsAndAnEmptyNeedIsRefused() throws Exception {
        INeed screen = open(INeed.class);
        EditText need = (EditText) screen.findViewById(R.id.etINeed);
        // An empty need is refused before any confirmation dialog is built.
        screen.findViewById(R.id.btnBrodcast).performClick();
        assertEquals("Please Enter your need", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With nothing chosen, submit gives the same refusal as an empty contact list.
        screen.findViewById(R.id.btnSub).performClick();
        assertEquals("Sorry cant send your request...", ShadowToast.getTextOfLatestToast());
        assertNull(started(screen));

        need.setText("A hall for 300 people");
        screen.findViewById(R.id.btnBrodcast).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Only the confirm button of the dialog sends the broadcast.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "Your need has been sent to all members".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", need.getText().toString());
        String stored = need(4) + need(5);
        assertTrue(stored, stored.contains("\"req_need\":\"A hall for 300 people\""));
    }

    private static String need(int id) throws Exception {
        // The record URL is the kURL base plus the notification page and the given id.
        return new MainClass(app()).readUrl(app().getString(R.string.kURL) + "member_need_notification.php?b_ineed_id=" + id);
    }
}
