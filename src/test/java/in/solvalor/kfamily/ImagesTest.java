/*
 * Checks the two full-screen image viewers. One loads a URL from its extra through Volley's
 * NetworkImageView; the other turns the text in its imgString extra into a bitmap. PNG is that
 * text, and the expected 16 x 16 size shows it was decoded.
 */
package in.solvalor.kfamily;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;

import in.solvalor.kfamily.activity.ImageOLActivity;
import in.solvalor.kfamily.activity.ImageOfflineActivity;

import org.junit.Test;

public class ImagesTest extends KFamilyTestBase {

    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mO4HMJAEmIY1TCqYfhqAACojCcQ/+2WMwAAAABJRU5ErkJggg==";

    @Test
    public void onlineImageLoadsTheUrlFromItsExtra() {
        String url = app().getString(R.string.kImageURL) + "banner/banner1.png";
        ImageOLActivity screen = open(ImageOLActivity.class, new Intent(app(), ImageOLActivity.class).putExtra("image_file", url));
        NetworkImageView image = (NetworkImageView) screen.findViewById(R.id.zoomImage);
        // Volley delivers the image later, so the drawable is polled until it is a bitmap.
        await(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(96, shown.getWidth()); // banner1.png is 96 x 32
        assertEquals(32, shown.getHeight());
    }

    @Test
    public void offlineImageShowsTheBitmapDecodedFromItsText() {
        ImageView image = (ImageView) open(ImageOfflineActivity.class,
                new Intent(app(), ImageOfflineActivity.class).putExtra("imgString", PNG)).findViewById(R.id.full_image_view);
        // No wait is used: the bitmap is already set when setup() returns.
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(16, shown.getWidth());
        assertEquals(16, shown.getHeight());
    }
}
