/*
 * Shows an about page whose type comes from the "contentType" argument. The page holds the content
 * text plus phone, email, website and Facebook links, which open the dialer, a mail chooser or
 * WebActivity. Alongside, it runs a sponsor banner: callAd loads image URLs into sAdImg, and a
 * Timer posts a tick every 5 s to a main-thread Handler that shows the next image, or asks for ads
 * again while none are loaded. The timer stops in onDestroyView or when the server reports no ads.
 * The progress dialog covers only the about request.
 */
package in.solvalor.kfamily.fragment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.NetworkImageView;

import in.solvalor.kfamily.R;
import in.solvalor.kfamily.activity.AppController;
import in.solvalor.kfamily.activity.WebActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsFragment extends Fragment {
    TextView tvAboutUs, tvCall, tvEmail, tvSite, tvFB;
    String lineSep;
    /**
     * These start empty so the click handlers and the visibility checks have a value before the
     * response arrives. After it, they hold the last row's values.
     */
    String sAbtContent = "", sCall = "", sEmail = "", sFb = "", sWeb = "";
    Bundle argument;
    private ProgressDialog pDialog;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    NetworkImageView nivAd;
    /**
     * Starts empty so the first banner ticks know no ads are loaded and request them; a successful
     * callAd replaces the whole array.
     */
    String[] sAdImg = new String[0];

    /**
     * Grows by one on every tick and is taken modulo the ad count: with 3 ads, ticks 0, 1, 2 and 3
     * show images 0, 1, 2 and 0.
     */
    public int currentimageindex = 0;
    String sAdImgURL;
    Timer timer;

    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.about_us_fragment, container, false);
        // The fragment must be given arguments carrying "contentType"; getAboutKFamily reads it
        // from this Bundle.
        argument = getArguments();

        tvAboutUs = (TextView) v.findViewById(R.id.tvContent);
        tvCall = (TextView) v.findViewById(R.id.tvCallK);
        tvEmail = (TextView) v.findViewById(R.id.tvMail);
        tvSite = (TextView) v.findViewById(R.id.tvWebsite);
        tvFB = (TextView) v.findViewById(R.id.tvFB);

        lineSep = System.getProperty("line.separator");

        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        nivAd = (NetworkImageView) v.findViewById(R.id.advertisment);
        // Base URL for banner images; callAd appends each file name to it.
        sAdImgURL = getResources().getString(R.string.kImageURL) + "banner/";
        // This runs after pDialog is built, which it shows, and after sAdImgURL is set, which the
        // banner uses.
        getAboutKFamily();

        tvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This tests the TextView, not sCall. The TextView is empty until the response
                // fills it, so a tap before loading shows the toast.
                if (!tvCall.getText().toString().equalsIgnoreCase("")) {
                    String t = "tel:" + sCall;
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(t));
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "No Contact Number", Toast.LENGTH_LONG).show();
                }
            }
        });
        tvEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tvEmail.getText().toString().equalsIgnoreCase("")) {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    // The message/rfc822 type limits the chooser to mail-capable apps. The
                    // recipient is the server's email, and the CC address is fixed.
                    i.setType("message/rfc822");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{sEmail});
                    i.putExtra(Intent.EXTRA_CC, new String[]{"contact@mail.example"});
                    i.putExtra(Intent.EXTRA_SUBJECT, "K Family");
                    try {
                        startActivity(Intent.createChooser(i, "Send mail..."));
                    } catch (ActivityNotFoundException ex) {
                        // Thrown by startActivity when no installed app handles the chooser
                        // intent.
                        Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "No Email", Toast.LENGTH_LONG).show();
                }
            }
        });
        tvSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tvSite.getText().toString().equalsIgnoreCase("")) {
                    String wt = "K Family";
                    Bundle bundle = new Bundle();
                    // WebActivity reads the page URL and title from these two extras.
                    bundle.putString("WebPage", sWeb);
                    bundle.putString("WebTitle", wt);
                    Intent i = new Intent(getActivity(), WebActivity.class);
                    i.putExtras(bundle);
                    startActivity(i);
                } else {
                    Toast.makeText(getActivity(), "No web page to display", Toast.LENGTH_LONG).show();
                }
            }
        });
        tvFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tvFB.getText().toString().equalsIgnoreCase("")) {
                    String wt = "K Family";
                    Bundle bundle = new Bundle();
                    bundle.putString("WebPage", sFb);
                    bundle.putString("WebTitle", wt);
                    Intent i = new Intent(getActivity(), WebActivity.class);
                    i.putExtras(bundle);
                    startActivity(i);
                } else {
                    Toast.makeText(getActivity(), "No FB page to display", Toast.LENGTH_LONG).show();
                }
            }
        });
        // callAd gives the banner a first fetch; introInfo's first tick follows 1 s later.
        callAd();
        introInfo();
        return v;
    }

    public void getAboutKFamily() {
        showpDialog();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(getResources().getString(R.string.kURL) + "about_us.php?type_name=" + argument.getString("contentType"),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        // A response after the fragment has left its activity only closes the
                        // dialog.
                        if (getActivity() == null) {
                            hidepDialog();
                            return;
                        }
                        Log.d(">>>Committee Data", jsonArray.toString());
                        try {
                            JSONObject obj = (JSONObject) jsonArray.get(0);
                            boolean error = obj.getBoolean("error");
                            ((JSONObject) jsonArray.get(1)).getString("error_msg");
                            if (!error) {
                                JSONArray rows = (JSONArray) jsonArray.get(2);

                                // Each row overwrites the five fields, so only the last row's
                                // values are shown. With zero rows the fields keep their earlier
                                // values, initially all empty.
                                for (int i = 0; i < rows.length(); i++) {
                                    JSONObject rowData = (JSONObject) rows.get(i);
                                    sAbtContent = rowData.getString("abt_content");
                                    sCall = rowData.getString("contact_number");
                                    sEmail = rowData.getString("email");
                                    sFb = rowData.getString("fb_link");
                                    sWeb = rowData.getString("web_link");

                                }
                                // Html.fromHtml renders the HTML markup in the content as styled
                                // text.
                                tvAboutUs.setText(Html.fromHtml(sAbtContent));
                                tvCall.setText(sCall);
                                tvEmail.setText(sEmail);
                                tvFB.setText(sFb);
                                tvSite.setText(sWeb);

                                // An empty value hides its link, so its click handler cannot be
                                // reached.
                                if (sCall.equalsIgnoreCase("")) {
                                    tvCall.setVisibility(View.GONE);
                                }
                                if (sEmail.equalsIgnoreCase("")) {
                                    tvEmail.setVisibility(View.GONE);
                                }
                                if (sFb.equalsIgnoreCase("")) {
                                    tvFB.setVisibility(View.GONE);
                                }
                                if (sWeb.equalsIgnoreCase("")) {
                                    tvSite.setVisibility(View.GONE);
                                }

                            } else {
                                Toast.makeText(getActivity(), "No data", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        hidepDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error the fields stay as they were and no toast is shown, only the
                // dialog is closed.
                VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());
                hidepDialog();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    public void callAd() {
        // No progress dialog here: this runs both at start and from banner ticks while no ads are
        // loaded.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(getResources().getString(R.string.kURL) + "sponsor_adv_data.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        // There is no dialog to close, so a detached fragment just ignores the
                        // reply.
                        if (getActivity() == null) {
                            return;
                        }
                        Log.d(">>>Committee Data", jsonArray.toString());
                        try {
                            JSONObject obj = (JSONObject) jsonArray.get(0);
                            boolean error = obj.getBoolean("error");
                            ((JSONObject) jsonArray.get(1)).getString("error_msg");
                            if (!error) {
                                JSONArray ads = (JSONArray) jsonArray.get(2);
                                sAdImg = new String[ads.length()];
                                for (int i = 0; i < ads.length(); i++) {
                                    JSONObject adData = (JSONObject) ads.get(i);
                                    // Each URL is the banner base plus the file name with CR LF
                                    // removed: "a.jpg\r\n" becomes sAdImgURL + "a.jpg".
                                    sAdImg[i] = sAdImgURL + adData.getString("image_file").replace("\r\n", "");
                                }

                            } else {
                                Toast.makeText(getActivity(), "No Ads to Display", Toast.LENGTH_LONG).show();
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
                // sAdImg is left unchanged, so if it is still empty the next tick requests again.
                VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());

            }
        });
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }


    public void introInfo() {
        // The Handler is bound to the thread that calls introInfo, the main thread here. The
        // Timer's own thread therefore only posts, and the view work runs where views may be
        // touched.
        final Handler mHandler = new Handler();
        final Runnable mUpdateResults = new Runnable() {
            public void run() {
                // A tick posted just before the fragment left its activity does nothing.
                if (!isAdded())
                    return;
                // While no ads are loaded, each tick sends another sponsor request, so a request
                // goes out every 5 s until one returns rows or the server reports none.
                if (sAdImg.length != 0)
                    nivAd.setImageUrl(sAdImg[currentimageindex % sAdImg.length], imageLoader);
                else {
                    callAd();
                }
                // The index advances on every tick, including those that only sent a request.
                currentimageindex++;

            }
        };
        int delay = 1000; // delay for 1 sec.
        int period = 5000; // repeat every 5 sec.
        timer = new Timer();
        // With a fixed rate, ticks delayed by a busy Timer thread run in quick succession to catch
        // up.
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                mHandler.post(mUpdateResults);
            }

        }, delay, period);
    }

    @Override
    public void onDestroyView() {
        // Stop the banner slideshow once the view is gone
        if (timer != null) {
            // Cancelling stops further TimerTask runs; a tick already posted to the Handler is
            // caught by the isAdded check. Setting timer to null lets callAd's no-ads branch skip
            // cancelling.
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }

}
