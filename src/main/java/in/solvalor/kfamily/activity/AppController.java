/*
 * Application-wide holder of one Volley request queue and one image loader, both created lazily.
 * onCreate stores the instance in a static field, so getInstance answers null until the
 * application has been created. The queue is made on first use by getImageLoader or either
 * addToRequestQueue, and the image loader is built on that same queue. Requests carry the caller's
 * tag, or TAG when the tag is empty or null.
 */
package in.solvalor.kfamily.activity;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Application class: holds the one Volley request queue and image loader that every screen uses.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        // Creates mRequestQueue if needed before the loader is built on it; reading the field
        // alone would pass null on the first call.
        getRequestQueue();
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(mRequestQueue, new LruBitmapCache());
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * In-memory bitmap cache for the image loader, sized to an eighth of the app's memory (in KB).
     */
    static class LruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        LruBitmapCache() {
            // maxMemory is in bytes, so dividing by 1024 gives KB, the same unit sizeOf reports;
            // for example 64 MB of heap gives an 8192 KB cache.
            super((int) (Runtime.getRuntime().maxMemory() / 1024) / 8);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Row bytes times height is the bitmap's size in bytes; integer division to KB makes a
            // bitmap under 1 KB count as 0.
            return value.getRowBytes() * value.getHeight() / 1024;
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
