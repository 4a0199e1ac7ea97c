/*
 * Home menu fragment: each button carries its target screen class as a tag, and one click handler
 * starts that screen, adding extras for the notification and gallery buttons. A banner shows
 * sponsor images whose URLs come from a JSON array request. A timer ticks every 5 seconds on its
 * own thread and posts to the main thread, which shows the next image or fetches the list again
 * while it is still empty. Base URLs are read from resources when the view is made, and the timer
 * is cancelled with the view.
 */
package in.solvalor.kfamily.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.NetworkImageView;

import in.solvalor.kfamily.R;
import in.solvalor.kfamily.activity.AboutUs;
import in.solvalor.kfamily.activity.Activities;
import in.solvalor.kfamily.activity.AppController;
import in.solvalor.kfamily.activity.BI;
import in.solvalor.kfamily.activity.Committee;
import in.solvalor.kfamily.activity.INeed;
import in.solvalor.kfamily.activity.KFBM;
import in.solvalor.kfamily.activity.KcardMain;
import in.solvalor.kfamily.activity.Member;
import in.solvalor.kfamily.activity.NotificationKF;
import in.solvalor.kfamily.activity.ReachUs;
import in.solvalor.kfamily.activity.Testimonial;
import in.solvalor.kfamily.activity.WebActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AllContent menu as the drawer's Home content: each button opens its section, and a banner
 * cycles through sponsor images.
 */
public class AllContentFragment extends Fragment implements View.OnClickListener {

    /**
     * Parallel arrays: button btnIds[i] opens screen btnTargets[i].
     */
    int[] btnIds = {R.id.btnAboutUs, R.id.btnCommittee, R.id.btnReachUS, R.id.btnActivites, R.id.btnKCard, R.id.btnBI,
            R.id.btnKFBM, R.id.btnMember, R.id.btnINeed, R.id.btnTestimonial, R.id.btnNotification, R.id.btnGallery};
    /**
     * Must match btnIds in length and order; a shorter array throws while the buttons are wired
     * up.
     */
    Class<?>[] btnTargets = {AboutUs.class, Committee.class, ReachUs.class, Activities.class, KcardMain.class, BI.class,
            KFBM.class, Member.class, INeed.class, Testimonial.class, NotificationKF.class, WebActivity.class};

    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    NetworkImageView nivAd;
    String sAdURL, sAdImgURL, sGalleryURL;
    /**
     * Starts empty so the timer keeps fetching until a list arrives; it is replaced whole, never
     * changed in place.
     */
    String[] sAdImg = {};
    /**
     * Grows by one on each tick, even while no banner is loaded; the modulo in the tick keeps the
     * index in range.
     */
    public int currentimageindex = 0;
    Timer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.all_content_menu, container, false);
        // Each button is tagged with its target class, which onClick reads back; an id missing
        // from the layout makes findViewById return null and this loop throw.
        for (int i = 0; i < btnIds.length; i++) {
            View btn = v.findViewById(btnIds[i]);
            btn.setTag(btnTargets[i]);
            btn.setOnClickListener(this);
        }
        nivAd = (NetworkImageView) v.findViewById(R.id.advertisment);
        // Read here, while attached, so the banner requests need no resources later.
        sAdURL = getResources().getString(R.string.kURL) + "sponsor_adv_data.php";
        sAdImgURL = getResources().getString(R.string.kImageURL) + "banner/";
        sGalleryURL = getResources().getString(R.string.kDomainURL) + "gallery_event.php";

        callAd();
        introInfo();
        return v;
    }

    @Override
    public void onClick(View v) {
        // The cast relies on every listened view having been tagged with a Class in onCreateView.
        Intent i = new Intent(getActivity(), (Class<?>) v.getTag());
        // Only these two buttons need extras; the gallery reuses WebActivity with the gallery page
        // and a title.
        if (v.getId() == R.id.btnNotification) {
            i.putExtra("viewFrag", 0);
        } else if (v.getId() == R.id.btnGallery) {
            i.putExtra("WebPage", sGalleryURL);
            i.putExtra("WebTitle", "Gallery");
        }
        startActivity(i);
    }

    @Override
    public void onDestroyView() {
        // Stops the banner timer with the view it updates.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }

    /**
     * Fills sAdImg with full banner URLs; an error reply, bad JSON or a network error leaves it as
     * it was.
     */
    public void callAd() {
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(sAdURL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                try {
                    // Reply layout: element 0 holds the error flag and element 2 the list of ads,
                    // each with an image_file name joined to the banner base URL.
                    if (!((JSONObject) jsonArray.get(0)).getBoolean("error")) {
                        JSONArray ads = (JSONArray) jsonArray.get(2);
                        String[] imgs = new String[ads.length()];
                        for (int i = 0; i < ads.length(); i++) {
                            // Line breaks are stripped from the file name before it is joined,
                            // e.g. "a.jpg\r\n" becomes the banner base followed by "a.jpg".
                            imgs[i] = sAdImgURL + ads.getJSONObject(i).getString("image_file").replace("\r\n", "");
                        }
                        // Assigned only after the whole list is parsed, so a JSON error midway
                        // leaves the previous list in place.
                        sAdImg = imgs;
                    } else {
                        // The application context lets the toast show even when the fragment is no
                        // longer attached.
                        Toast.makeText(AppController.getInstance(), "No Ads to Display", Toast.LENGTH_LONG).show();
                        // The server has no ads, so the banner stops asking for them.
                        if (timer != null)
                            timer.cancel();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());
            }
        });
        // Queued under AppController's default tag.
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    /**
     * After 1 s and then every 5 s shows the next banner, or asks again while none are loaded and
     * the server has not reported that there are none.
     */
    public void introInfo() {
        // Made in onCreateView on the main thread, so posted updates run there and may touch
        // nivAd.
        final Handler mHandler = new Handler();
        final Runnable mUpdateResults = new Runnable() {
            public void run() {
                if (sAdImg.length != 0) {
                    // e.g. with 3 images, index 4 shows sAdImg[1].
                    nivAd.setImageUrl(sAdImg[currentimageindex % sAdImg.length], imageLoader);
                } else {
                    // Repeats on every tick until a list arrives; after a no-ads reply the timer
                    // is cancelled and the ticks stop.
                    callAd();
                }
                currentimageindex++;
            }
        };
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                // TimerTask runs on the timer's own thread, so the update is posted to the
                // main-thread handler instead of run here.
                mHandler.post(mUpdateResults);
            }
        }, 1000, 5000);
    }
}
