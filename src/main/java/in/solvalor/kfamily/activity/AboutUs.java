/*
 * Shows an about screen whose text, phone, email, website and Facebook link come from one JSON
 * request, and adds a rotating sponsor banner. onCreate finds the views, starts the about request
 * and the first sponsor request, then starts a timer. Every 5 seconds the timer posts to the main
 * thread to show the next banner, or to fetch ads again while there are none. Both responses are
 * expected as a three-element array: an object with an error flag, an object with an error
 * message, then the data rows. The click handlers read the fields the about response fills, so
 * before it arrives they see empty text and show a toast instead of acting.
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

public class AboutUs extends ActionBarActivity{
    private Toolbar mToolbar;

    TextView tvAboutUs,tvCall,tvEmail,tvSite,tvFB;
    /**
     * Values from the last about record. They start empty so the click handlers and the visibility
     * checks treat a missing response as no data. sAdImgURL is the banner folder prefix that each
     * ad file name is joined to.
     */
    String lineSep,sAbtContent="",sCall="",sEmail="",sWeb="",sFb="",sAdImgURL;
    Context context;
    private ProgressDialog pDialog;
    /**
     * Shared Volley image loader from the application singleton, used by the banner view to fetch
     * and cache each ad image.
     */
    ImageLoader imageLoader= AppController.getInstance().getImageLoader();
    NetworkImageView nivAd;
    /**
     * Full ad image URLs. It starts empty so the timer's first ticks request ads instead of
     * indexing into an empty array.
     */
    String[] sAdImg = new String[0];
    /**
     * Counts timer ticks and is taken modulo the ad count, so with 3 ads the banner shows ads 0,
     * 1, 2, 0 and so on.
     */
    public int currentimageindex = 0;
    /**
     * Created by introInfo. It is cancelled in onDestroy, or when the sponsor response reports no
     * ads.
     */
    Timer timer;
    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.about_us);

        context=this;
        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        tvAboutUs=(TextView)findViewById(R.id.tvAboutUs);
        tvCall=(TextView)findViewById(R.id.tvCallK);
        tvEmail=(TextView)findViewById(R.id.tvMail);
        tvSite=(TextView)findViewById(R.id.tvWebsite);
        tvFB=(TextView)findViewById(R.id.tvFB);

        lineSep = System.getProperty("line.separator");

        // Not cancelable, so the user waits until the about response, a JSON error or a network
        // error hides it; every one of these paths calls hidepDialog.
        pDialog = new ProgressDialog(context);
        // Showing progress dialog before making http request
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        nivAd=(NetworkImageView)findViewById(R.id.advertisment);

        // Each banner file name from the ad response is appended to this prefix.
        sAdImgURL=getResources().getString(R.string.kImageURL)+"banner/";

        // Volley delivers the response later on the main thread, so the fields are still empty
        // when the listeners below are attached.
        getAboutKFamily();

        tvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tests the visible text, which is set from the same record as sCall; when the
                // number is empty the view is also hidden.
                if (!tvCall.getText().toString().equalsIgnoreCase("")) {
                    // Example: the number 12345 becomes tel:12345. ACTION_DIAL opens the dialer
                    // with the number filled in but does not place the call.
                    String t = "tel:" + sCall;

                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(t));
                    startActivity(intent);
                }else
                {
                    Toast.makeText(context,"No Contact Number",Toast.LENGTH_LONG).show();
                }
            }
        });

        tvEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tvEmail.getText().toString().equalsIgnoreCase("")) {
                    // ACTION_SEND with the message/rfc822 type targets apps that handle email. The
                    // fetched address goes in as the recipient, together with a fixed CC and
                    // subject.
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("message/rfc822");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{sEmail});
                    i.putExtra(Intent.EXTRA_CC, new String[]{"contact@club.example"});
                    i.putExtra(Intent.EXTRA_SUBJECT, "K Family");
                    try {
                        // Catches ActivityNotFoundException, so a failed start shows a toast
                        // instead of ending the activity.
                        startActivity(Intent.createChooser(i, "Send mail..."));
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    }

                }else
                {Toast.makeText(context,"No Email",Toast.LENGTH_LONG).show();}

            }
        });

        tvSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the site inside WebActivity, not an external browser, passing the URL and
                // title in a Bundle under the keys WebPage and WebTitle.
                if (!tvSite.getText().toString().equalsIgnoreCase("")) {
                    String wt = "K Family";
                    Bundle bundle = new Bundle();
                    bundle.putString("WebPage", sWeb);
                    bundle.putString("WebTitle", wt);
                    Intent i = new Intent(context, WebActivity.class);
                    i.putExtras(bundle);
                    startActivity(i);
                }else{
                    Toast.makeText(context,"No web page to display",Toast.LENGTH_LONG).show();
                }
            }
        });

        tvFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same handoff as the website link, with the Facebook link placed under WebPage.
                if (!tvFB.getText().toString().equalsIgnoreCase("")) {
                    String wt = "K Family";
                    Bundle bundle = new Bundle();
                    bundle.putString("WebPage", sFb);
                    bundle.putString("WebTitle", wt);
                    Intent i = new Intent(context, WebActivity.class);
                    i.putExtras(bundle);
                    startActivity(i);
                }else{
                    Toast.makeText(context,"No FB page to display",Toast.LENGTH_LONG).show();
                }
            }
        });

        // The ad request and the timer start together. The first tick comes after 1 second, so if
        // the ads are not back by then, that tick sends another request.
        callAd();
        introInfo();
    }

    /**
     * Fetches the about record and fills the text views. It shows the progress dialog first and
     * hides it on success, on a JSON error and on a network error, so the non-cancelable dialog
     * does not stay up.
     */
    public void getAboutKFamily()
    {
        showpDialog();
        // The URL is the base address from the kURL string resource plus about_us.php with the
        // about type.
        final JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(getResources().getString(R.string.kURL)+"about_us.php?type_name=about",
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Log.d(">>>Committee Data", jsonArray.toString());
                        try {
                            // Element 0 must hold the boolean error flag and element 1 the
                            // message. A missing index or key throws JSONException and lands in
                            // the catch below.
                            JSONObject jObjErr = (JSONObject) jsonArray.get(0);
                            boolean bErr = jObjErr.getBoolean("error");
                            JSONObject jObjErrMsg = (JSONObject) jsonArray.get(1);
                            String sErrMsg = jObjErrMsg.getString("error_msg");

                            if (!bErr) {

                                // Element 2 holds the rows. If any of the five keys is missing
                                // from a row, getString throws, so every setText call below is
                                // skipped and the exception message is shown as a toast.
                                JSONArray rows = (JSONArray) jsonArray.get(2);
                                // Each record overwrites the same fields, so only the last
                                // record's values are displayed. With an empty array the fields
                                // keep their previous values (empty at first).
                                for(int i=0;i<rows.length();i++)
                                {
                                    JSONObject rowData = (JSONObject)rows.get(i);

                                    sAbtContent=rowData.getString("abt_content");
                                    sCall=rowData.getString("contact_number");
                                    sEmail=rowData.getString("email");
                                    sFb =rowData.getString("fb_link");
                                    sWeb=rowData.getString("web_link");
                                }

                                // The about content is treated as HTML and rendered with
                                // Html.fromHtml, while the contact fields are shown as plain text.
                                tvAboutUs.setText(Html.fromHtml(sAbtContent));
                                tvCall.setText(sCall);
                                tvEmail.setText(sEmail);
                                tvFB.setText(sFb);
                                tvSite.setText(sWeb);

                                // An empty value hides its view completely, so the user cannot tap
                                // a blank contact line.
                                if(sCall.equalsIgnoreCase(""))
                                {
                                    tvCall.setVisibility(View.GONE);
                                }

                                if(sEmail.equalsIgnoreCase(""))
                                {
                                    tvEmail.setVisibility(View.GONE);
                                }

                                if(sFb.equalsIgnoreCase(""))
                                {
                                    tvFB.setVisibility(View.GONE);
                                }

                                if(sWeb.equalsIgnoreCase(""))
                                {
                                    tvSite.setVisibility(View.GONE);
                                }

                            } else {
                                // When the server sets the error flag, the views stay as they were
                                // and the message from element 1 is not shown.
                                Toast.makeText(context,"No data",Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                        // Reached after both the success path and the catch path.
                        hidepDialog();
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());
                hidepDialog();
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Checks isShowing first, so repeated calls only change the dialog when needed.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Fetches sponsor ads and replaces sAdImg with full image URLs. The timer in introInfo reads
     * that array, and while it stays empty each tick calls this method again.
     */
    public void callAd()
    {
        final JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(getResources().getString(R.string.kURL)+"sponsor_adv_data.php",
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Log.d(">>>Committee Data", jsonArray.toString());
                        try {
                            JSONObject jObjErr = (JSONObject) jsonArray.get(0);
                            boolean bErr = jObjErr.getBoolean("error");
                            JSONObject jObjErrMsg = (JSONObject) jsonArray.get(1);
                            String sErrMsg = jObjErrMsg.getString("error_msg");

                            if (!bErr) {

                                JSONArray ads = (JSONArray) jsonArray.get(2);
                                // Allocated anew on each successful response. An empty ads list
                                // leaves sAdImg at length 0, so the timer keeps requesting ads.
                                sAdImg = new String[ads.length()];

                                for (int i = 0; i < ads.length(); i++) {
                                    JSONObject adData = (JSONObject) ads.get(i);

                                    // Example: the file name a.jpg followed by CRLF becomes the
                                    // banner prefix plus a.jpg, because the CRLF is stripped
                                    // before joining.
                                    sAdImg[i] = sAdImgURL + adData.getString("image_file").replace("\r\n", "");
                                }

                            } else {
                                // Uses the application context for the toast rather than the
                                // activity.
                                Toast.makeText(getApplicationContext(), "No Ads to Display", Toast.LENGTH_LONG).show();
                                // The server has no ads, so the banner stops asking for them.
                                if (timer != null)
                                    timer.cancel();
                            }
                         } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error is only logged. sAdImg stays as it was, so with no ads yet the
                // next tick tries again.
                VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Starts the banner cycle. A Timer thread fires every 5 seconds after a 1-second delay and
     * posts a Runnable to a Handler created on the calling thread, so the view updates run on the
     * main thread.
     */
    public void introInfo()
    {
        final Handler mHandler = new Handler();
        // Create runnable for posting
        final Runnable mUpdateResults = new Runnable() {
            public void run() {
                // While no ads are loaded, every tick sends a new sponsor request. The fetch
                // therefore repeats every 5 seconds until at least one ad arrives or the server
                // reports none.
                if(sAdImg.length!=0) {
                    // The modulo keeps the index inside the array even after a later response
                    // changes its length; for example, index 7 with 3 ads shows ad 1.
                    nivAd.setImageUrl(sAdImg[currentimageindex % sAdImg.length], imageLoader);
                }else{
                    callAd();
                }
                // Advances on every tick, including refetch ticks, so the first ad shown depends
                // on how many ticks passed before the ads arrived.
                currentimageindex++;
            }
        };

        int delay = 1000; // delay for 1 sec.

        int period = 5000; // repeat every 5 sec.

        // Kept in the field so onDestroy and the no-ads branch of callAd can cancel it.
        timer = new Timer();
        // scheduleAtFixedRate keeps the 5-second spacing measured from the start time, so a late
        // run is followed by catch-up runs.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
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
            // Cleared so a later null check sees no timer.
            timer = null;
        }
        super.onDestroy();
    }

}
