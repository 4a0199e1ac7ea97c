/*
 * Drives the sign-up screen against the backend replacement. A complete form goes on to the login
 * screen. An already-registered e-mail, or a form with empty fields, stays put and shows a toast.
 * The first test then opens the login screen with the intent that sign-up started, so both screens
 * are checked as one flow.
 */
package in.solvalor.kfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import in.solvalor.kfamily.activity.Login;
import in.solvalor.kfamily.activity.SignUp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends KFamilyTestBase {

    @Test
    public void signUpStoresPendingMemberAndOpensLogin() {
        // A push id is stored under "GCMId" first; the second test leaves it out and still expects
        // the e-mail check to answer.
        prefs().edit().putString("GCMId", "device-2").commit();
        SignUp signUp = open(SignUp.class);
        // choose waits until each item is in its spinner's adapter. The chosen sub-category is
        // then expected under "SubCat" in the app's preference file.
        choose((Spinner) signUp.findViewById(R.id.ddBizCat), "Food");
        choose((Spinner) signUp.findViewById(R.id.ddbizSubCat), "Catering");
        assertEquals("Catering", prefs().getString("SubCat", null));
        type(signUp, R.id.etName, "Hema");
        type(signUp, R.id.etLastName, "Joshi");
        // The '&' in the password and the '+' in the e-mail go to the backend as typed; the login
        // field later shows the e-mail unchanged.
        type(signUp, R.id.etPassword, "hema&123");
        type(signUp, R.id.etContactNumber, "9000000008");
        type(signUp, R.id.etEmailId, "hema+kf@example.com");
        signUp.findViewById(R.id.btnSubSignUp).performClick();
        // awaitStart waits for the backend's reply. The toast is read only after the start, once
        // that reply has been handled.
        Intent next = awaitStart(signUp);
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertEquals("Registration successful. Please wait for approval.", ShadowToast.getTextOfLatestToast());

        // Login is opened with the exact intent that sign-up started, so the e-mail field shows
        // what that intent carried.
        Login login = open(Login.class, next);
        assertEquals("hema+kf@example.com", text(login, R.id.etName));
        login.findViewById(R.id.btnLogin).performClick();
        // awaitDialog(null) takes the first alert that is not a progress dialog; logging in as the
        // new member is expected to show one titled "K Family".
        AlertDialog pending = awaitDialog(null);
        assertEquals("K Family", shadowOf(pending).getTitle().toString());
        // Passing the earlier alert makes awaitDialog wait for a new one instead of returning the
        // alert already shown.
        login.findViewById(R.id.btnForgotPswd).performClick();
        assertEquals("Forgot Password", shadowOf(awaitDialog(pending)).getTitle().toString());
    }

    @Test
    public void registeredEmailIsToldEvenWithNoPushIdYet() {
        SignUp signUp = open(SignUp.class);
        type(signUp, R.id.etName, "Arun");
        type(signUp, R.id.etLastName, "Patel");
        type(signUp, R.id.etPassword, "arun456");
        type(signUp, R.id.etContactNumber, "9000000001");
        type(signUp, R.id.etEmailId, "arun@example.com");
        signUp.findViewById(R.id.btnSubSignUp).performClick();
        // The refusal comes after the backend's reply, so the test waits for the toast text and
        // then checks that no screen was started.
        await(() -> "This e-mail is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started(signUp));
    }

    @Test
    public void emptyFieldsAreRefused() {
        SignUp signUp = open(SignUp.class);
        type(signUp, R.id.etName, "Hema");
        // With only the name filled in, the toast is checked at once with no wait, so the refusal
        // happens on the click itself.
        signUp.findViewById(R.id.btnSubSignUp).performClick();
        assertEquals("All Fields are mandatory.", ShadowToast.getTextOfLatestToast());
        assertNull(started(signUp));
    }

    /**
     * Fills a field by setting its text outright, with no key events.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
