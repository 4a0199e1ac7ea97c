/*
 * Shows the entry screen: it makes sure a push registration id is stored, routes the two buttons
 * and the footer to other screens, and rotates sponsor banner images. callAd fetches the banner
 * list into sAdImg. introInfo starts a timer whose ticks are posted back to the main thread. Each
 * tick shows the next image, or calls callAd again while the list is still empty and the server
 * has not said there are none. The "isUpdatedGCM" preference, written by the login screen, decides
 * whether the login button leads to the login form or straight to navigation.
 */
package in.solvalor.kfamily.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

public class Launch extends ActionBarActivity {
    Context context;
    SharedPreferences preferences;
    Button btnLogin, btnGotoHome;
    NetworkImageView nivAd;
    String sAdImgURL;
    private TextView tvfooter;

    private GCMClientManager pushClientManager;
    /**
     * Shared loader from AppController, handed to setImageUrl so banner downloads go through it.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    /**
     * Full banner URLs built by callAd. It starts as an empty array rather than null, so the
     * timer's length check works before any response arrives. An error response or a network
     * failure leaves it as it was.
     */
    String[] sAdImg = new String[0];
    /**
     * Set once the server reports that there are no ads, so the timer stops asking again.
     */
    boolean noAds;
    /**
     * Created by introInfo and kept here so onDestroy can cancel it.
     */
    Timer timer;
    /**
     * Counts timer ticks, not banners; the banner shown is this value modulo the list length.
     */
    public int currentimageindex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch);

        context = this;
        preferences =  context.getSharedPreferences(getString(R.string.preference), Context.MODE_PRIVATE);

        // Registers for push messages only when no id is stored yet. The id saved here is the
        // "GCMId" that the login screen later posts as gcm_id.
        if(preferences.getString("GCMId", null) == null){
            pushClientManager = new GCMClientManager(this, context.getResources().getString(R.string.GCMPrjNumber));
            pushClientManager.registerIfNeeded(new GCMClientManager.RegistrationCompletedHandler() {
                @Override
                public void onSuccess(String registrationId, boolean isNewRegistration) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("GCMId", registrationId);
                    editor.commit();
                    Log.d("GCM ID >>>>>", registrationId);
                }

                @Override
                public void onFailure(String ex) {
                    super.onFailure(ex);
                }
            });
        }
        tvfooter = (TextView)findViewById(R.id.footer);
        btnLogin = (Button)findViewById(R.id.btnLogin);
        btnGotoHome = (Button)findViewById(R.id.btnGotoHome);
        nivAd = (NetworkImageView) findViewById(R.id.advertisment);

        // Base for banner URLs; callAd appends each ad's image_file name to it.
        sAdImgURL = getResources().getString(R.string.kImageURL)+"banner/";


        // The value comes from the login screen's GCM update. Any stored value other than "Not
        // Updated" (case ignored) counts as a completed login, so the button is relabelled; the
        // click handler below repeats the same test.
        if(preferences.getString("isUpdatedGCM", null) != null){
            if(!preferences.getString("isUpdatedGCM", null).toString().equalsIgnoreCase("Not Updated")) {
                btnLogin.setText("Home");
            }
        }

        btnGotoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), Home.class);
                startActivity(i);
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preference is read again at click time, so a value written after onCreate
                // still takes effect.
                if(preferences.getString("isUpdatedGCM", null) != null){
                    if(!preferences.getString("isUpdatedGCM", null).toString().equalsIgnoreCase("Not Updated")) {
                        Bundle bundle=new Bundle();
                        // Position 0 is the same extra the login screen sends to ExploreNavigation
                        // after a successful login.
                        bundle.putInt("ContentViewPosition",0);
                        Intent intent = new Intent(context, ExploreNavigation.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    else {
                        Intent i = new Intent(getApplicationContext(), Login.class);
                        startActivity(i);
                    }
                }
                else {
                    Intent i = new Intent(getApplicationContext(), Login.class);
                    startActivity(i);
                }

            }
        });

        tvfooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), Disclaimer.class);
                startActivity(i);
            }
        });

        callAd();

        introInfo();
    }

    public void callAd() {
        // The response is read as a positional array: index 0 holds the "error" flag, index 1 an
        // "error_msg" object (read but not used), and index 2 the ad list. A network error is only
        // logged and leaves noAds false. The next tick that finds an empty list therefore calls
        // callAd again.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(getResources().getString(R.string.kURL)+"sponsor_adv_data.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(">>>Committee Data", response.toString());

                        try {
                            JSONObject err = (JSONObject) response.get(0);
                            boolean error = err.getBoolean("error");
                            JSONObject errMsg = (JSONObject) response.get(1);
                            String error_msg = errMsg.getString("error_msg");

                            if (!error) {
                                JSONArray ads = (JSONArray) response.get(2);
                                sAdImg = new String[ads.length()];

                                for(int i = 0; i < ads.length(); i++){
                                    JSONObject adData = (JSONObject)ads.get(i);
                                    // Embedded CRLF pairs are stripped from the file name; for
                                    // example, "a.jpg\r\n" becomes the base URL plus "a.jpg".
                                    sAdImg[i] = sAdImgURL+adData.getString("image_file").replace("\r\n", "");


                                }

                            }

                        else{
                            Toast.makeText(getApplicationContext(), "No Ads to Display", Toast.LENGTH_LONG).show();
                            // Ends the retries from the timer; nothing in this class sets it back
                            // to false.
                            noAds = true;
                        }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Volley >>>", "Error: " + error.getMessage());
            }
        });
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    public void introInfo() {
        // Created on the main thread from onCreate, so runnables posted to it run there. Timer
        // callbacks run on the timer's own thread, which must not touch nivAd directly.
        final Handler mHandler = new Handler();

// Create runnable for posting
        final Runnable mUpdateResults = new Runnable() {
            public void run() {
                if(sAdImg.length != 0) {
                    // With 3 banners, ticks 0, 1, 2, 3 show indices 0, 1, 2, 0. The index also
                    // grows on ticks with no list, so if the list arrives after two empty ticks,
                    // the first banner shown is index 2.
                    nivAd.setImageUrl(sAdImg[currentimageindex % sAdImg.length], imageLoader);
                }
                else if (!noAds) {
                    // Each retry queues a new request, so several can be in flight if responses
                    // take longer than the 5 second period.
                    callAd();
                }
                currentimageindex++;
            }
        };

        int delay = 1000; // delay for 1 sec.

        int period = 5000; // repeat every 5 sec.

        timer = new Timer();

        // The first tick comes after 1 second, then one every 5 seconds. Fixed-rate scheduling
        // runs late ticks back to back to keep the schedule rather than drifting.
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
            timer = null;
        }
        super.onDestroy();
    }
}
