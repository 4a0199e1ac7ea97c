/*
 * Shows one full image fetched from a URL passed in the launching intent, downloaded and cached
 * through AppController's shared Volley ImageLoader.
 */
package in.solvalor.kfamily.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import in.solvalor.kfamily.R;

public class ImageOLActivity extends ActionBarActivity {
    Context context;
    MainClass ObjDb;
    Bundle extras;
    /**
     * Initialized when the activity object is constructed, so AppController's instance must
     * already exist at that point.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    NetworkImageView zoomImage;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_ol);
        context = this;
        ObjDb = new MainClass(context);
        extras = getIntent().getExtras();
        zoomImage = (NetworkImageView) findViewById(R.id.zoomImage);
        // Expects the launching intent to carry an "image_file" URL.
        zoomImage.setImageUrl(extras.getString("image_file"), imageLoader);

    }
}
