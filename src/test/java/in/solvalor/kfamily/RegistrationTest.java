/*
 * Walks the two-tab Registration form. The Details tab has personal, business, office and contact
 * sections, each opened by its header and saving values to preferences. The Membership tab holds
 * references, income, a profile photo, two checkboxes and submit. A complete run registers a
 * pending member and opens Login with the email filled in. The other tests cover section gating,
 * categories restored when the form reopens, and the order of submit's validation messages.
 * pageView fetches a tab's view once its fragment exists, and fill sets EditTexts from id and text
 * pairs.
 */
package in.solvalor.kfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import in.solvalor.kfamily.activity.Login;
import in.solvalor.kfamily.activity.Registration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegistrationTest extends KFamilyTestBase {

    @Test
    public void registrationStoresPendingMemberAndOpensLogin() {
        prefs().edit().putString("GCMId", "device-3").commit();
        Registration reg = open(Registration.class);
        View details = pageView(reg, 0);
        fill(details, R.id.etName, "Isha", R.id.etLName, "Kapoor", R.id.etVillage, "Anand",
                R.id.etBloodGroup, "B+", R.id.etPswd, "isha123");
        // Focusing the date-of-birth field shows a dialog fragment tagged "DatePicker", which the
        // test waits for.
        details.findViewById(R.id.etDOB).requestFocus();
        await(() -> reg.getSupportFragmentManager().findFragmentByTag("DatePicker") != null);
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) reg.getSupportFragmentManager()
                .findFragmentByTag("DatePicker")).getDialog();
        // DatePicker months are zero-based, so (1985, 2, 5) is 5 March, which the field shows
        // unpadded as "1985/3/5".
        picker.updateDate(1985, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "1985/3/5".equals(text(details, R.id.etDOB)));

        // Each section header is clicked only after the section above it is filled. Headers
        // clicked too early only toast, as sectionsOpenInOrderOnceFilled shows.
        details.findViewById(R.id.tvBizDetails).performClick();
        fill(details, R.id.etCompany, "Kapoor Prints", R.id.etDProduct, "Printed fabric", R.id.etCNature, "Trading");
        // The main category is chosen before the subcategory.
        choose((Spinner) details.findViewById(R.id.ddBizCat), "Textiles");
        choose((Spinner) details.findViewById(R.id.ddbizSubCat), "Garments");
        details.findViewById(R.id.tvOfcDetails).performClick();
        fill(details, R.id.etOfcAddress, "12 Station Road", R.id.etOfcNumber, "0260123456");
        details.findViewById(R.id.tvContactDetails).performClick();
        fill(details, R.id.etMobileNumber, "9000000009", R.id.etEmail, "isha@example.com");
        details.findViewById(R.id.rbNew).performClick(); // last, as laid out: it saves every section

        // Switches to the Membership tab, whose fragment pageView then waits for.
        tab(reg, 1);
        View membership = pageView(reg, 1);
        fill(membership, R.id.etRefName1, "Arun Patel", R.id.etRefContact1, "9000000001",
                R.id.etRefName2, "Bina Shah", R.id.etRefContact2, "9000000002", R.id.etLoyalty, "5% off",
                R.id.etKYB, "KYB-3");
        choose((Spinner) membership.findViewById(R.id.ddIncome), "1 Cr to 5 Cr");
        membership.findViewById(R.id.llProfile).performClick();
        // The first picker result carries only a content URI and no "data" bitmap. It leaves no
        // Photo stored in preferences.
        Intent uriOnly = new Intent().setData(Uri.parse("content://media/external/images/media/7")).putExtra("orientation", 0);
        shadowOf(reg).receiveResult(started(reg), Activity.RESULT_OK, uriOnly); // a picker that returns no inline image
        assertNull(prefs().getString("Photo", null));
        membership.findViewById(R.id.llProfile).performClick();
        Intent pick = started(reg); // taken off the started list, so awaitStart below waits for Login
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // The second result supplies an 8 by 8 bitmap in the "data" extra.
        shadowOf(reg).receiveResult(pick, Activity.RESULT_OK, photo);
        membership.findViewById(R.id.chkPay).performClick();
        membership.findViewById(R.id.chkDeclaration).performClick();
        // Submit comes only after both checkboxes are ticked. submitNamesWhatIsMissing shows the
        // messages shown otherwise.
        membership.findViewById(R.id.btnSubmit).performClick();

        Intent next = awaitStart(reg);
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        // A successful submit toasts the approval message and opens Login with the email filled
        // in. Logging in from there raises the "K Family" dialog that LoginTest expects for a
        // pending member.
        assertEquals("Registration successful. Please wait for approval.", ShadowToast.getTextOfLatestToast());
        Login login = open(Login.class, next);
        assertEquals("isha@example.com", text(login, R.id.etName));
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("K Family", shadowOf(awaitDialog(null)).getTitle().toString());
    }

    @Test
    public void sectionsOpenInOrderOnceFilled() {
        View details = pageView(open(Registration.class), 0);
        details.findViewById(R.id.tvBizDetails).performClick();
        // With nothing filled, the business header only toasts: business stays hidden and the
        // personal section stays open.
        assertEquals("Please fill above mandatory ", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, details.findViewById(R.id.tlBizDetails).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.tlUrDetails).getVisibility());

        fill(details, R.id.etName, "Isha", R.id.etLName, "Kapoor", R.id.etDOB, "1985/3/5", R.id.etVillage, "Anand",
                R.id.etBloodGroup, "B+", R.id.etPswd, "isha123");
        details.findViewById(R.id.tvBizDetails).performClick();
        // Once the personal fields are filled, opening business hides the personal section and
        // stores the first name as spName.
        assertEquals(View.VISIBLE, details.findViewById(R.id.tlBizDetails).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.tlUrDetails).getVisibility());
        assertEquals("Isha", prefs().getString("spName", null));

        // The toasts are reset so each check reads a new toast rather than the identical earlier
        // one.
        ShadowToast.reset();
        details.findViewById(R.id.tvOfcDetails).performClick();
        assertEquals("Please fill above mandatory ", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, details.findViewById(R.id.tlOfcDetails).getVisibility());
        ShadowToast.reset();
        // The contact header is gated as well while the business fields are still empty.
        details.findViewById(R.id.tvContactDetails).performClick();
        assertEquals("Please fill above mandatory ", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, details.findViewById(R.id.tlContactDetails).getVisibility());

        fill(details, R.id.etCompany, "Kapoor Prints", R.id.etDProduct, "Printed fabric", R.id.etCNature, "Trading");
        details.findViewById(R.id.tvOfcDetails).performClick();
        // Office opens after business is filled. The number is typed, the address stays blank, and
        // clicking the office header again keeps the typed number.
        fill(details, R.id.etOfcNumber, "0260123456"); // the address is left for later
        details.findViewById(R.id.tvOfcDetails).performClick();
        assertEquals("0260123456", text(details, R.id.etOfcNumber));
    }

    @Test
    public void reopenedFormKeepsItsCategories() {
        View details = pageView(open(Registration.class), 0);
        fill(details, R.id.etName, "Isha", R.id.etLName, "Kapoor", R.id.etDOB, "1985/3/5", R.id.etVillage, "Anand",
                R.id.etBloodGroup, "B+", R.id.etPswd, "isha123");
        details.findViewById(R.id.tvBizDetails).performClick();
        choose((Spinner) details.findViewById(R.id.ddBizCat), "Textiles");
        choose((Spinner) details.findViewById(R.id.ddbizSubCat), "Garments");
        // A second Registration opened after choosing the categories must show the same
        // selections. The subcategory is awaited until it is selected and layout has settled,
        // because its choices depend on the main category.
        View again = pageView(open(Registration.class), 0);
        again.findViewById(R.id.tvBizDetails).performClick();
        Spinner sub = (Spinner) again.findViewById(R.id.ddbizSubCat);
        await(() -> "Garments".equals(sub.getSelectedItem()) && !sub.isLayoutRequested());
        assertEquals("Textiles", ((Spinner) again.findViewById(R.id.ddBizCat)).getSelectedItem());
        assertEquals("Garments", prefs().getString("SubCat", null));
    }

    @Test
    public void submitNamesWhatIsMissing() {
        Registration reg = open(Registration.class);
        tab(reg, 1);
        View membership = pageView(reg, 1);
        membership.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please select Main category and Sub category", ShadowToast.getTextOfLatestToast());
        // what the Details tab stores once both categories are chosen
        prefs().edit().putString("MainCat", "Food").putString("SubCat", "Sweets").commit();
        membership.findViewById(R.id.chkPay).performClick();
        membership.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Check the checkboxes to proceed ", ShadowToast.getTextOfLatestToast());
        membership.findViewById(R.id.chkDeclaration).performClick();
        membership.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter all Mandatory Fields", ShadowToast.getTextOfLatestToast());
        assertNull(started(reg));
    }

    private static View pageView(Registration reg, int position) {
        // Waits until the fragment manager holds more than position fragments, then returns the
        // view of the one at that index.
        await(() -> reg.getSupportFragmentManager().getFragments().size() > position);
        return reg.getSupportFragmentManager().getFragments().get(position).getView();
    }

    /**
     * idsAndTexts alternates Integer view ids with String texts. An odd length throws at i + 1,
     * and swapped types throw ClassCastException.
     */
    private static void fill(View root, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) root.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }
}
