/*
 * Builds a contact screen with fixed text, tap handlers that open the dialer, a mail chooser, an
 * in-app web page or a share chooser, and a rotating banner ad. onCreate wires the views, then
 * calls callAd to fetch banner image URLs into sAdImg and introInfo to start a timer that changes
 * the banner every five seconds. The timer, the ad list and the rotation index are shared by the
 * network callback, the timer tick and onDestroy. The timer thread touches no views: it only posts
 * to a Handler, so the banner is changed on the main thread.
 */
package in.solvalor.kfamily.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.NetworkImageView;

import in.solvalor.kfamily.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReachUs extends ActionBarActivity {
    TextView tvReachUs,tvCall,tvEmail,tvSite,tvFB,tvShare;
    private Toolbar mToolbar;
    NetworkImageView nivAd;
    /**
     * Kept so the click listeners, where this is the listener object, can name the activity when
     * they build Intents.
     */
    Context context;
    /**
     * Taken from the shared app controller when the activity object is built, before onCreate
     * runs; setImageUrl uses it to fetch the banner bitmaps.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    String sAdImgURL;
    /**
     * Starts as an empty array, not null, so the timer tick's length check works before any
     * response arrives; callAd replaces the whole array on each successful parse.
     */
    String[] sAdImg = {};
    /**
     * Created by introInfo and cancelled either when the server reports no ads or in onDestroy.
     */
    Timer timer;

    @Override
    public void onCreate(Bundle saveInstance){
        super.onCreate(saveInstance);
        setContentView(R.layout.rech_us_content);
        context = this;
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        tvReachUs = (TextView) findViewById(R.id.tvRechUS);
        tvCall = (TextView) findViewById(R.id.tvCallK);
        tvEmail = (TextView) findViewById(R.id.tvMail);
        tvSite = (TextView) findViewById(R.id.tvWebsite);
        tvFB = (TextView) findViewById(R.id.tvFB);
        tvShare = (TextView) findViewById(R.id.tvShare);
        nivAd = (NetworkImageView) findViewById(R.id.advertisment);
        // Each image_file name from the ad response is appended to this prefix to form a full
        // image URL.
        sAdImgURL = getResources().getString(R.string.kImageURL) + "banner/";
        tvCall.setText("    98765 43210");
        tvEmail.setText("    contact@org.example /\n    contact.example@gmail.com");
        String text = "Trees are always reachable & ready to help mankind,similarly Example Org is reachable at your fingertips for your queries.";
        tvReachUs.setText(Html.fromHtml(text));
        tvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:9876543210"));
                startActivity(intent);
            }
        });
        tvEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                // The rfc822 type limits the chooser to apps that handle email; if no app can
                // handle it, startActivity throws and the toast below is shown instead.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@org.example", "contact.example@gmail.com"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Enquiry About App");
                try {
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tvSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the address and title to WebActivity under the keys WebPage and WebTitle;
                // the Facebook handler below uses the same keys.
                Bundle bundle = new Bundle();
                bundle.putString("WebPage", "www.org.example");
                bundle.putString("WebTitle", "Example Org");
                Intent i = new Intent(context, WebActivity.class);
                i.putExtras(bundle);
                startActivity(i);
            }
        });
        tvFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("WebPage", "www.facebook.com/exampleorg");
                bundle.putString("WebTitle", "Example Org Page");
                Intent i = new Intent(context, WebActivity.class);
                i.putExtras(bundle);
                startActivity(i);
            }
        });
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                i.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.solvalor.kfamily&hl=en");
                startActivity(Intent.createChooser(i, "Share Example Org via!"));
            }
        });
        // The ad request goes out at once, while the first timer tick comes one second later, so a
        // fast response lets the first tick already show an image.
        callAd();
        introInfo();
    }

    public void callAd(){
        // Volley sends the request on its own queue and delivers both listeners on the main
        // thread. The expected body is an array: element 0 holds the error flag, element 1 an
        // error_msg, and element 2 the array of ad objects, each with image_file.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(getResources().getString(R.string.kURL) + "sponsor_adv_data.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Log.d(">>>Committee Data", jsonArray.toString());
                        boolean error;
                        try {
                            JSONObject err = (JSONObject) jsonArray.get(0);
                            error = err.getBoolean("error");
                            JSONObject errmsg = (JSONObject) jsonArray.get(1);
                            errmsg.getString("error_msg");
                            if (!error) {
                                JSONArray ads = (JSONArray) jsonArray.get(2);
                                // The array is replaced, not appended to, so the rotation always
                                // uses the newest list; an empty ads array leaves it empty again.
                                sAdImg = new String[ads.length()];
                                for (int i = 0; i < ads.length(); i++) {
                                    JSONObject adData = (JSONObject) ads.get(i);
                                    // Line breaks are stripped from each file name before it is
                                    // appended to the banner prefix.
                                    sAdImg[i] = sAdImgURL + adData.getString("image_file").replace("\r\n","");
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "No Ads to Display", Toast.LENGTH_LONG).show();
                                // The server has no ads, so the banner stops asking for them.
                                if (timer != null)
                                    timer.cancel();
                            }
                        } catch (JSONException e) {
                            // A malformed response is only printed; no toast is shown and the
                            // timer keeps running.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors are only logged; sAdImg stays as it was, so an empty list is
                // requested again on the next tick.
                VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());
            }
        });
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Counts timer ticks, including ticks with no ads; the modulo below maps it onto the current
     * list, e.g. with 3 ads, tick 7 shows index 7 % 3 = 1.
     */
    public int currentimageindex = 0;

    public void introInfo(){
        // Created on the main thread inside onCreate, so runnables posted to it run there and may
        // update views, which the Timer thread may not.
        final Handler mHandler = new Handler();
        final Runnable mUpdateResults = new Runnable() {
            public void run() {
                // While no ads are loaded, every tick sends another request, which repeats every
                // five seconds until a non-empty list arrives or the server reports none.
                if(sAdImg.length != 0) {
                    nivAd.setImageUrl(sAdImg[currentimageindex% sAdImg.length], imageLoader);
                }else callAd();
                currentimageindex++;
            }
        };

        int delay = 1000; // delay for 1 sec.
        int period = 5000; // repeat every 5 sec.
        timer = new Timer();
        // At a fixed rate, ticks keep to the 1 s, 6 s, 11 s schedule counted from the start rather
        // than drifting by the time each post takes.
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                mHandler.post(mUpdateResults);
            }
        }, delay, period);

    }

    @Override
    protected void onDestroy() {
        // Stops the banner timer with the screen it updates.
        if (timer != null) {
            timer.cancel();
            // Clearing the field makes the timer check in callAd's response handler skip the
            // cancel once the screen is gone.
            timer = null;
        }
        super.onDestroy();
    }
}
