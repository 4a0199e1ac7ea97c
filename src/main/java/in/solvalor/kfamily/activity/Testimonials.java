/*
 * Video screen that builds the testimonial video address from the intent and plays it at once with
 * on-screen controls.
 */
package in.solvalor.kfamily.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import in.solvalor.kfamily.R;

/**
 * Plays one testimonial video. Extra VideoPath holds the file name under uploads/testimonial/, or
 * a full URL.
 */
public class Testimonials extends ActionBarActivity {
    VideoView vvTestimonial;

    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.testimonials);

        // The intent must carry VideoPath; the value is used with no null check.
        String sVideo = getIntent().getExtras().getString("VideoPath");
        // Anything not starting with http counts as a file name; e.g. "a.mp4" becomes the
        // kImageURL string followed by "testimonial/a.mp4".
        if (!sVideo.startsWith("http")) {
            sVideo = getResources().getString(R.string.kImageURL) + "testimonial/" + sVideo;
        }

        vvTestimonial = (VideoView) findViewById(R.id.vvTestimonial);
        MediaController mediaController = new MediaController(this);
        // Anchoring places the playback controls over the video view.
        mediaController.setAnchorView(vvTestimonial);
        vvTestimonial.setMediaController(mediaController);
        vvTestimonial.setVideoURI(Uri.parse(sVideo));
        vvTestimonial.start();
    }
}
