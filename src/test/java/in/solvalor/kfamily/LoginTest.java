/*
 * Drives the Login screen against the test backend. An approved login stores the user id, opens
 * the drawer and later marks the GCM id as updated. A pending member or a bad password raises a
 * titled alert, empty fields raise a toast, and forgot-password replies depend on whether the
 * email is known. The tests also cover the query-details dialog's dial and email choices, and the
 * sign-up button, which is refused once a UserID is stored. logIn and forgot each open a new
 * Login, fill the fields and click, so every attempt starts from a fresh screen.
 */
package in.solvalor.kfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import in.solvalor.kfamily.activity.ExploreNavigation;
import in.solvalor.kfamily.activity.Login;
import in.solvalor.kfamily.activity.SignUp;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends KFamilyTestBase {

    @Test
    public void approvedMemberOpensDrawerAndStoresGcmUpdate() {
        prefs().edit().putString("GCMId", "device-1").commit();
        Login login = logIn("bina@example.com", "bina123");
        // An approved member lands in ExploreNavigation at position 0. The Login screen finishes
        // itself, and this account's id "2" is stored.
        Intent next = awaitStart(login);
        assertEquals(ExploreNavigation.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("ContentViewPosition", -1));
        assertTrue(login.isFinishing());
        assertEquals("2", prefs().getString("UserID", null));
        // The GCM flag is written after the navigation has started, so it is awaited on its own.
        await(() -> "Updated".equals(prefs().getString("isUpdatedGCM", null)));
    }

    @Test
    public void gcmUpdateRetriedWhileNotUpdated() {
        // A stored "Not Updated" flag must not block the update. After the next successful login
        // it must read "Updated".
        prefs().edit().putString("GCMId", "device-1").putString("isUpdatedGCM", "Not Updated").commit();
        awaitStart(logIn("arun@example.com", "arun123"));
        await(() -> "Updated".equals(prefs().getString("isUpdatedGCM", null)));
    }

    @Test
    public void pendingWrongAndEmptyLogins() {
        logIn("divya@example.com", "divya123");
        AlertDialog pending = awaitDialog(null);
        assertEquals("K Family", shadowOf(pending).getTitle().toString());
        logIn("arun@example.com", "wrong");
        // The dialog already checked is passed to awaitDialog, so this title check is tied to the
        // alert from the wrong-password attempt.
        assertEquals("Wrong User name and Password", shadowOf(awaitDialog(pending)).getTitle().toString());
        logIn("", "");
        assertEquals("Please Enter User name & Password", ShadowToast.getTextOfLatestToast());
        // None of the three attempts (pending, wrong password, empty) stores a UserID.
        assertNull(prefs().getString("UserID", null));
    }

    @Test
    public void forgotPasswordForKnownUnknownAndEmptyEmail() {
        forgot("chetan@example.com");
        AlertDialog known = awaitDialog(null);
        assertEquals("Forgot Password", shadowOf(known).getTitle().toString());
        // For a known address the dialog message repeats the email it was sent to.
        assertTrue(shadowOf(known).getMessage().toString().contains("chetan@example.com"));
        forgot("nobody@example.com");
        assertEquals("Wrong Email ID", shadowOf(awaitDialog(known)).getTitle().toString());
        forgot("");
        assertEquals("Please Enter Your Email ID", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void queryDetailsOffersCallAndEmail() {
        Login login = open(Login.class);
        login.findViewById(R.id.btnQueryDetails).performClick();
        // The positive button dials a tel: URI. The negative button, on a second opening of the
        // dialog, starts a chooser that wraps a message/rfc822 send intent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent dial = awaitStart(login);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        login.findViewById(R.id.btnQueryDetails).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent chooser = awaitStart(login);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
    }

    @Test
    public void signUpOnlyForUsersWithoutId() {
        Login login = open(Login.class);
        login.findViewById(R.id.btnSignUp).performClick();
        assertEquals(SignUp.class.getName(), started(login).getComponent().getClassName());
        // Once any UserID is stored, sign-up only toasts. The null from started shows that no
        // activity was launched.
        prefs().edit().putString("UserID", "8").commit();
        login.findViewById(R.id.btnSignUp).performClick();
        assertEquals("You have already Signed Up", ShadowToast.getTextOfLatestToast());
        assertNull(started(login));
    }

    /**
     * Fills the email and password fields on a new Login screen and clicks login. It returns the
     * screen so callers can wait for whatever it starts.
     */
    private static Login logIn(String email, String password) {
        Login login = open(Login.class);
        ((EditText) login.findViewById(R.id.etName)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    private static void forgot(String email) {
        Login login = open(Login.class);
        ((EditText) login.findViewById(R.id.etName)).setText(email);
        login.findViewById(R.id.btnForgotPswd).performClick();
    }
}
