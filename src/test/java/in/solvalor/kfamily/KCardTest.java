/*
 * Drives the K Card screens against the backend. The offer grid and search tab of KcardMain open
 * KCardDetails with a loyalty id. The request tab posts a request. KCardDetails shows a partner
 * and dials. The standalone KCard and KCardNew screens list the same data. partner() waits for a
 * grid or list to hold an exact count before tapping, so a wrong count times out instead of
 * tapping the wrong row. One test destroys screens while replies are pending, then keeps the
 * looper running so those replies reach the closed screens.
 */
package in.solvalor.kfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Spinner;

import in.solvalor.kfamily.activity.KCard;
import in.solvalor.kfamily.activity.KCardDetails;
import in.solvalor.kfamily.activity.KCardNew;
import in.solvalor.kfamily.activity.KcardMain;
import in.solvalor.kfamily.fragment.KcardImage;
import in.solvalor.kfamily.fragment.KcardRequest;
import in.solvalor.kfamily.fragment.KcardSearch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class KCardTest extends KFamilyTestBase {

    @Test
    public void offerGridAndSearchTabOpenThePartnersDetails() {
        KcardMain screen = open(KcardMain.class);
        // page() finds the tab's fragment in the fragment manager, and its view is the root for
        // the grid.
        View offers = page(screen, KcardImage.class).getView();
        // The grid holds three offers, and the one at position 2 carries loyalty id 3.
        assertEquals("3", partner(screen, offers, R.id.gridview, 3, 2).getStringExtra("loyalty_id"));

        // tab() clicks the strip and asserts the pager moved before the search fragment's view is
        // used.
        tab(screen, 1);
        View search = page(screen, KcardSearch.class).getView();
        choose((Spinner) search.findViewById(R.id.ddBizCat), "Textiles");
        choose((Spinner) search.findViewById(R.id.ddbizSubCat), "Fabrics");
        AbsListView list = (AbsListView) search.findViewById(R.id.list);
        // Choosing the sub-category triggers the fetch; two partners match.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Chetan Mehta", text(list.getAdapter().getView(1, null, list), R.id.tvRowName));
        assertEquals("1", partner(screen, search, R.id.list, 2, 0).getStringExtra("loyalty_id"));
    }

    @Test
    public void requestTabSendsTheRequestAndRefusesAnEmptyOne() {
        // The user id is stored before the screen opens, so the request goes out under it.
        prefs().edit().putString("UserID", "3").commit();
        KcardMain screen = open(KcardMain.class);
        tab(screen, 2);
        View request = page(screen, KcardRequest.class).getView();
        EditText box = (EditText) request.findViewById(R.id.etRequest);
        request.findViewById(R.id.btnSendRequest).performClick();
        // An empty request is refused at once, with no backend call to wait for.
        assertEquals("Please enter your request", ShadowToast.getTextOfLatestToast());

        box.setText("A card for my second shop");
        request.findViewById(R.id.btnSendRequest).performClick();
        // The success toast and the cleared box both follow the backend reply.
        await(() -> "Request sent".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", box.getText().toString());
    }

    @Test
    public void detailsShowThePartnerAndTheCallRowDials() {
        KCardDetails details = open(KCardDetails.class, new Intent(app(), KCardDetails.class).putExtra("loyalty_id", "3"));
        View v = details.getWindow().getDecorView();
        // The details arrive asynchronously; once the name shows, the other fields are read
        // together.
        await(() -> "Farhan Ali".equals(text(v, R.id.tvname)));
        // The five fields are joined so one assertion compares them all.
        assertEquals("Ali Sweets|Ali Foods|Food|Sweets|15%", text(v, R.id.tvb_name) + "|" + text(v, R.id.tvorganization)
                + "|" + text(v, R.id.tvMainCat) + "|" + text(v, R.id.tvSubCat) + "|" + text(v, R.id.tvdiscount));
        details.findViewById(R.id.btnCallContact).performClick();
        Intent dial = started(details);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100106", dial.getDataString());
    }

    @Test
    public void kcardStartedDirectlyListsOffersAndPartners() {
        KCard screen = open(KCard.class);
        View v = screen.getWindow().getDecorView();
        // KCard has the grid and the search spinners on one screen, so the decor view is the root
        // for both.
        assertEquals("1", partner(screen, v, R.id.gridview, 3, 0).getStringExtra("loyalty_id"));
        choose((Spinner) v.findViewById(R.id.ddBizCat), "Food");
        choose((Spinner) v.findViewById(R.id.ddbizSubCat), "Sweets");
        assertEquals("3", partner(screen, v, R.id.list, 1, 0).getStringExtra("loyalty_id"));
    }

    @Test
    public void kcardNewRowCarriesLoyaltyIdAndMemberListImage() {
        KCardNew screen = open(KCardNew.class);
        View v = screen.getWindow().getDecorView();
        choose((Spinner) v.findViewById(R.id.ddBizCat), "Construction");
        choose((Spinner) v.findViewById(R.id.ddbizSubCat), "Interior Design");
        // KCardNew's intent also carries the partner's name and member-list image URL.
        Intent next = partner(screen, v, R.id.list, 1, 0);
        assertEquals("4", next.getStringExtra("loyalty_id"));
        assertEquals("Bina Shah", next.getStringExtra("k_name"));
        assertEquals(app().getString(R.string.kImageURL) + "member_list/member2.png", next.getStringExtra("image_file"));
        // Switching to a category whose name has an '&' reloads the sub-categories and then the
        // list.
        choose((Spinner) v.findViewById(R.id.ddBizCat), "Food & Beverages");
        choose((Spinner) v.findViewById(R.id.ddbizSubCat), "Juices");
        AbsListView list = (AbsListView) v.findViewById(R.id.list);
        await(() -> "Hari Desai".equals(text(list.getAdapter().getView(0, null, list), R.id.tvRowName)));
    }

    @Test
    public void leavingBeforeTheRepliesClosesTheDialogAndCrashesNothing() {
        ActivityController<KCard> kcard = Robolectric.buildActivity(KCard.class).setup();
        // Starts the offer fetch, then destroys the screen before the reply arrives; the dialog
        // shown must not stay open.
        kcard.get().getKCardOfferImg();
        kcard.destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ActivityController<KcardMain> main = Robolectric.buildActivity(KcardMain.class).setup();
        // Same for the search fragment: a fetch is started and its activity destroyed.
        page(main.get(), KcardSearch.class).getKCard("Textiles", "Fabrics");
        main.destroy();
        // A time-based condition just keeps the looper running for about a second, so a late reply
        // that fails on a destroyed screen would fail this test.
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end); // the replies come to the closed screens
    }

    @Test
    public void emptyCategoryClearsTheListAndAnUnknownPartnerHasNoNumber() {
        KcardMain screen = open(KcardMain.class);
        tab(screen, 1);
        View search = page(screen, KcardSearch.class).getView();
        AbsListView list = (AbsListView) search.findViewById(R.id.list);
        choose((Spinner) search.findViewById(R.id.ddBizCat), "Textiles");
        await(() -> list.getAdapter() != null);
        choose((Spinner) search.findViewById(R.id.ddbizSubCat), "Garments");
        // A sub-category with no offers removes the adapter and toasts.
        await(() -> list.getAdapter() == null);
        assertEquals("Sorry No offers in this Category", ShadowToast.getTextOfLatestToast());

        // An id the backend doesn't know gives a No data toast and no number, so the call button
        // toasts and starts nothing.
        KCardDetails details = open(KCardDetails.class, new Intent(app(), KCardDetails.class).putExtra("loyalty_id", "99"));
        await(() -> "No data".equals(ShadowToast.getTextOfLatestToast()));
        details.findViewById(R.id.btnCallContact).performClick();
        assertEquals("No Contact Number", ShadowToast.getTextOfLatestToast());
        assertNull(started(details));
    }

    /** Taps a row of the grid or list once it holds the given count; returns the KCardDetails intent. */
    private static Intent partner(Activity screen, View root, int id, int count, int pos) {
        // AbsListView covers both the offer GridView and the partner ListView.
        AbsListView list = (AbsListView) root.findViewById(id);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        Intent next = started(screen);
        assertEquals(KCardDetails.class.getName(), next.getComponent().getClassName());
        return next;
    }
}
