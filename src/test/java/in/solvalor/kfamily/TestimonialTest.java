/*
 * Checks the testimonial tabs against the backend replacement's lists. Image rows show a name, a
 * title and the server date as dd MMM yyyy, and video rows show a name and date. Tapping a video
 * row opens the player with the file name, which the player appends to the image base URL. The
 * second test leaves before the replies arrive and expects every shown dialog closed and nothing
 * thrown.
 */
package in.solvalor.kfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.VideoView;

import in.solvalor.kfamily.activity.Testimonial;
import in.solvalor.kfamily.activity.TestimonialImage;
import in.solvalor.kfamily.activity.TestimonialVideo;
import in.solvalor.kfamily.activity.Testimonials;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class TestimonialTest extends KFamilyTestBase {

    @Test
    public void imageAndVideoTabsListAndAVideoRowPlaysItsFile() {
        Testimonial screen = open(Testimonial.class);
        RecyclerView images = (RecyclerView) page(screen, TestimonialImage.class).getView().findViewById(R.id.rvImg);
        // Waits for all 3 items and at least two laid-out rows, because row 1 is read next.
        await(() -> images.getAdapter() != null && images.getAdapter().getItemCount() == 3 && images.getChildCount() > 1);
        assertEquals("Bina Shah", text(images.getChildAt(1), R.id.tvFromText));
        assertEquals("Founder, Shah Interiors", text(images.getChildAt(1), R.id.tvDesignation));
        assertEquals("15 Jul 2016", text(images.getChildAt(1), R.id.tvSentDate));

        // tab also asserts that the pager is now on index 1.
        tab(screen, 1);
        RecyclerView videos = (RecyclerView) page(screen, TestimonialVideo.class).getView().findViewById(R.id.rvVideo);
        await(() -> videos.getAdapter() != null && videos.getChildCount() == 2);
        assertEquals("Esha Kumar", text(videos.getChildAt(1), R.id.tvVideoName));
        assertEquals("05 May 2016", text(videos.getChildAt(1), R.id.tvSentDate));

        // A tap is a down and an up at the row's centre plus 400 ms of looper time, so the started
        // intent can be read without waiting.
        tap(videos, 1);
        Intent next = started(screen);
        assertEquals(Testimonials.class.getName(), next.getComponent().getClassName());
        // The row passes only the file name; the player's URI is R.string.kImageURL, then
        // "testimonial/", then that name.
        assertEquals("intro.mp4", next.getStringExtra("VideoPath"));
        Testimonials player = open(Testimonials.class, next);
        VideoView video = (VideoView) player.findViewById(R.id.vvTestimonial);
        assertEquals(app().getString(R.string.kImageURL) + "testimonial/intro.mp4", shadowOf(video).getVideoURIString());
    }

    @Test
    public void leavingBeforeTheRepliesClosesTheDialogsAndCrashesNothing() {
        ActivityController<Testimonial> screen = Robolectric.buildActivity(Testimonial.class).setup();
        // These calls on both tabs come just before destroy, so the screen is gone before their
        // replies arrive.
        page(screen.get(), TestimonialImage.class).getImg();
        page(screen.get(), TestimonialVideo.class).getVideo();
        screen.destroy();
        // Destroying the screen must have dismissed every dialog shown so far.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }
        // The wait runs the looper for a full second, so any exception a late reply causes fails
        // the test.
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end); // the replies come to the closed tabs
    }
}
