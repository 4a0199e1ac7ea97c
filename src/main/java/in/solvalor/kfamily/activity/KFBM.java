/*
 * Shows a text page loaded from the server, offers call and email contact links, and rotates a
 * sponsor banner. onCreate sets up the views, then starts three things: getKFBM fills the text
 * view, callAd fetches the banner image names, and introInfo starts a timer that shows the next
 * banner every five seconds. callAd and the timer share sAdImg and timer: a tick calls callAd
 * again while sAdImg is empty, and a reply with its error flag set cancels the timer. onDestroy
 * stops the timer, and the toolbar back key returns to ExploreNavigation.
 */
package in.solvalor.kfamily.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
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

public class KFBM extends ActionBarActivity {

    Context context;
    TextView tvKFBM,tvCall, tvEmail;
    /**
     * Holds the last abt_content read; kept on the activity so the reply listener can rewrite it
     * in steps.
     */
    String sKFBMContent = "";
    private ProgressDialog pDialog;
    /**
     * lineSep takes the place of the HTML breaks in the text; sAdImgURL is the banner base put
     * before each image name.
     */
    String lineSep, sAdImgURL;
    NetworkImageView nivAd;
    /**
     * Shared loader from AppController that the banner view uses to fetch its images.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * Starts empty rather than null, so the timer can test its length before any reply.
     */
    String[] sAdImg={};
    /**
     * Grows by one on each timer tick and is taken modulo the image count to choose the banner.
     */
    public int currentimageindex=0;//ad image index
    private Toolbar mToolbar;
    /**
     * Set by introInfo, cancelled by callAd on a no-ads reply and by onDestroy.
     */
    Timer timer;


    @Override
    public void onCreate(Bundle saveInstance)
    {
        super.onCreate(saveInstance);
        setContentView(R.layout.kfbm);
        context=this;


        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //to display back key
        getSupportActionBar().setDisplayShowHomeEnabled(true); // to display image in tool bar


        tvKFBM=(TextView)findViewById(R.id.tvKFBM);
        tvCall = (TextView) findViewById(R.id.tvCallK);
        tvEmail =(TextView) findViewById(R.id.tvMail);
        // The platform line separator, put in place of each break tag in the text.
        lineSep = System.getProperty("line.separator");

        // Shown only by getKFBM; its reply or a network error closes it.
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        //get advertising image view and base url
        nivAd = (NetworkImageView) findViewById(R.id.advertisment);
        // Each banner link is this base plus an image_file name from callAd.
        sAdImgURL=getResources().getString(R.string.kImageURL)+"banner/";

        tvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in; the user still places
                // the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:5550001234"));
                startActivity(intent);
            }
        });

        tvEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_SEND);
                // This MIME type limits the chooser to apps that handle email.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Enquiry About App");
                try {
                    // When no app can take the intent, the catch shows a toast instead of letting
                    // the exception end the activity.
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //get KFBM content
        getKFBM();

        //get advertising data
        callAd();

        //call intro info method
        introInfo();
    }

    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Fetches the kfbm text with the dialog up; the reply has the same three parts as the other
     * requests: error flag, message, rows.
     */
    private void getKFBM(){

        showpDialog();

        JsonArrayRequest jsonArrayRequest=new JsonArrayRequest(getResources().getString(R.string.kURL)+"about_us.php?type_name=kfbm",
                new com.android.volley.Response.Listener<JSONArray>() {
                    JSONObject jObj,jObjError,jObjErrorMsg;
                    JSONArray rows=null;

                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Log.d(">>>Committee Data", jsonArray.toString());
                        try {
                            jObjError = (JSONObject) jsonArray.get(0);
                            boolean error = jObjError.getBoolean("error");

                            jObjErrorMsg = (JSONObject) jsonArray.get(1);
                            String strErrMsg = jObjErrorMsg.getString("error_msg");

                            if (!error) {

                                rows = (org.json.JSONArray) jsonArray.get(2);

                                // Each pass overwrites sKFBMContent, so only the last row's
                                // abt_content is shown; with no rows it keeps its previous value.
                                for (int i = 0; i < rows.length(); i++) {
                                    jObj = (JSONObject) rows.get(i);
                                    sKFBMContent=jObj.getString("abt_content");
                                }

                                // Order of replacement: <br>, then &amp;, then <br />. For
                                // example, "a<br>b&amp;c" becomes "a", a line break, then "b&c".
                                sKFBMContent=sKFBMContent.replaceAll("<br>", lineSep);
                                sKFBMContent=sKFBMContent.replaceAll("&amp;","&");
                                // The last replacement goes straight into the view and is not
                                // stored, so sKFBMContent can still hold "<br />".
                                tvKFBM.setText(sKFBMContent.replaceAll("<br />", lineSep));
                            }
                            else
                                Toast.makeText(context, "No data",Toast.LENGTH_LONG).show();

                        }catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // Closes the dialog after the success, no-data and parse-error paths
                        // alike.
                        hidepDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());
                // A network error only closes the dialog; the text view keeps what it had.
                hidepDialog();
            }

        });
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    //get advertisement images
    public void callAd() {

        // No dialog here, since the banner timer may call this again every tick while sAdImg is
        // empty.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(getResources().getString(R.string.kURL)+"sponsor_adv_data.php",
                new com.android.volley.Response.Listener<JSONArray>() {
                    JSONObject jObj,jObjError,jObjErrorMsg;
                    JSONArray ads=null;
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Log.d(">>>Committee Data", jsonArray.toString());

                        try {
                            jObjError = (JSONObject) jsonArray.get(0);
                            boolean error = jObjError.getBoolean("error");

                            jObjErrorMsg = (JSONObject) jsonArray.get(1);
                            String strErrMsg = jObjErrorMsg.getString("error_msg");

                            if (!error) {
                                ads = (org.json.JSONArray) jsonArray.get(2);

                                //If error false then everything was fine
                                sAdImg = new String[ads.length()];

                                // Each link is the banner base plus image_file with CR-LF pairs
                                // removed; for example "ad1.jpg\r\n" gives sAdImgURL + "ad1.jpg".
                                for (int i = 0; i < ads.length(); i++) {
                                    jObj = (JSONObject) ads.get(i);
                                    sAdImg[i]=sAdImgURL+jObj.getString("image_file").replace("\r\n","");
                                }
                            }
                            else {
                                Toast.makeText(getApplicationContext(), "No Ads to Display", Toast.LENGTH_LONG).show();
                                // The server has no ads, so the banner stops asking for them.
                                if (timer != null)
                                    timer.cancel();
                            }

                        }catch (JSONException e) {
                            // A parse error is only printed; the timer keeps running.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error only logs; an empty sAdImg stays empty, so the next tick asks
                // again.
                VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());
            }
        });
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }



    //thread executing periodically for Intro info
    public void introInfo(){
        // Created on the UI thread in onCreate, so the runnables posted to it run there and may
        // touch nivAd.
        final Handler mHandler = new Handler();

        // Create runnable for posting
        final Runnable mUpdateResults = new Runnable() {
            public void run() {

                // With no images yet, each tick issues a fresh callAd request, once every 5 s,
                // until one succeeds or the server reports no ads.
                if(sAdImg.length!=0)
                    nivAd.setImageUrl(sAdImg[currentimageindex %sAdImg.length],imageLoader);
                else
                    callAd();

                // Increments on every tick, with or without images; with 3 images, index values 0
                // to 4 show images 0, 1, 2, 0, 1.
                currentimageindex++;
            }
        };

        // The first tick comes 1 s after start, then one every 5 s; at a fixed rate, late ticks
        // run back to back to keep the pace.
        int delay = 1000; // delay for 1 sec.

        int period = 5000; // repeat every 5000 millisecond, ie 5 second

        // A new Timer each call; its thread does nothing but the post below.
        timer = new Timer();

        timer.scheduleAtFixedRate(

                new TimerTask()

                {

                    public void run() {
                        // The TimerTask runs on the Timer's own thread, so the view work is handed
                        // to mHandler rather than done here.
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


    /**
     * Home opens ExploreNavigation with ContentViewPosition "0" and finishes this screen; any
     * other item only reaches the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Navigation bar back key pressed
            case android.R.id.home:
                Bundle bundle=new Bundle();
                bundle.putString("ContentViewPosition","0");
                Intent intnt= new Intent(this,ExploreNavigation.class);
                intnt.putExtras(bundle);
                startActivity(intnt);
                // Finishing removes this screen, so going back from ExploreNavigation does not
                // return here.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
