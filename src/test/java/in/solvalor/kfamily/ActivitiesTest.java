/*
 * Robolectric tests for the Present and Past tabs of the Activities screen and for ActivityDetail.
 * The first test waits for each tab's RecyclerView to fill from the backend, checks the row texts,
 * taps rows and opens ActivityDetail from the recorded intent, including for a record with no
 * image. The other tests check that destroying the screen while a Past reply is pending throws
 * nothing, and that ActivityDetail hides the rows whose extras are empty.
 */
package in.solvalor.kfamily;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import in.solvalor.kfamily.activity.Activities;
import in.solvalor.kfamily.activity.ActivitiesPassed;
import in.solvalor.kfamily.activity.ActivitiesPresent;
import in.solvalor.kfamily.activity.ActivityDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ActivitiesTest extends KFamilyTestBase {

    @Test
    public void presentAndPastTabsListAndARowOpensItsDetail() {
        Activities screen = open(Activities.class);
        RecyclerView present = (RecyclerView) page(screen, ActivitiesPresent.class).getView().findViewById(R.id.rvActivities);
        // getChildCount() > 1 waits for rows to be laid out, not only for the adapter count, so
        // the getChildAt calls below return real rows.
        await(() -> present.getAdapter() != null && present.getAdapter().getItemCount() == 2 && present.getChildCount() > 1);
        assertEquals("Business Meet at the community hall.", text(present.getChildAt(0), R.id.tvContent));
        assertEquals("Harish Desai", text(present.getChildAt(0), R.id.tvAuthor));

        assertEquals("Past", tab(screen, 1));
        RecyclerView past = (RecyclerView) page(screen, ActivitiesPassed.class).getView().findViewById(R.id.rvActivities);
        await(() -> past.getAdapter() != null && past.getAdapter().getItemCount() == 4 && past.getChildCount() > 1);
        assertEquals("Kavita Iyer", text(past.getChildAt(1), R.id.tvAuthor));

        // Row 1 is the second past record; the intent must carry its id "4" and its formatted date
        // to the detail screen.
        tap(past, 1);
        Intent next = started(screen);
        assertEquals(ActivityDetail.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("ActId"));
        assertEquals("08 Mar 2016", next.getStringExtra("ActDate"));
        ActivityDetail detail = open(ActivityDetail.class, next);
        assertEquals("Kavita Iyer", text(detail, R.id.tvAuthor));
        assertEquals("Visit to the textile fair.", text(detail, R.id.tvContent));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvDate).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ivImg).getVisibility());

        past.scrollToPosition(3); // the last record, which has no image_file
        // Waits until the last laid-out child is adapter position 3, so the tap below hits the
        // fourth record and not whichever row was last before the scroll.
        await(() -> past.getChildAdapterPosition(past.getChildAt(past.getChildCount() - 1)) == 3);
        tap(past, past.getChildCount() - 1);
        ActivityDetail noImage = open(ActivityDetail.class, started(screen));
        assertEquals("Tree planting along the lake road.", text(noImage, R.id.tvContent));
        assertEquals(View.GONE, noImage.findViewById(R.id.ivImg).getVisibility());
    }

    @Test
    public void leavingBeforeThePastReplyCrashesNothing() {
        ActivityController<Activities> screen = Robolectric.buildActivity(Activities.class).setup();
        RecyclerView present = (RecyclerView) page(screen.get(), ActivitiesPresent.class).getView().findViewById(R.id.rvActivities);
        await(() -> present.getAdapter() != null);
        // Starts the Past request directly, without switching tabs, so that a reply is still
        // pending when the screen is destroyed.
        page(screen.get(), ActivitiesPassed.class).getKActivity();
        screen.destroy();
        // One second of wall time lets the reply arrive after destroy; the test passes if nothing
        // throws in the meantime.
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end); // the reply comes to the closed tab
    }

    @Test
    public void detailHidesEmptyAuthorDateAndContent() {
        // Every text extra is an empty string, the edge case for each row; ActImage is empty as
        // well.
        Intent record = new Intent(app(), ActivityDetail.class).putExtra("ActId", "9").putExtra("ActAuthor", "")
                .putExtra("ActDate", "").putExtra("ActContent", "").putExtra("ActImage", "");
        ActivityDetail detail = open(ActivityDetail.class, record);
        assertEquals(View.GONE, detail.findViewById(R.id.tvAuthor).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tvDate).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tvContent).getVisibility());
    }
}
