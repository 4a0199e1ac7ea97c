/*
 * Shows a contact screen whose text rows dial a number, compose an email, open web pages in
 * WebActivity or share a store link, along with a banner that cycles through sponsor images.
 * callAd fetches the banner file names into sAdImg, and introInfo starts a Timer whose ticks are
 * posted to a main-thread Handler. Each tick shows the next banner or, while the list is still
 * empty, requests it again. sAdImg, currentimageindex and timer are shared between the network
 * reply, the tick and onDestroyView.
 */
package in.solvalor.kfamily.fragment;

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

public class ReachUsFragment extends Fragment {

    TextView tvReachUs,tvCall,tvEmail,tvSite,tvFB,tvShare;
    NetworkImageView nivAd;
    /**
     * Taken from the application singleton; NetworkImageView uses it to fetch and cache each
     * banner image.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    /**
     * Starts empty so that early ticks call callAd instead of indexing into the array.
     */
    String[] sAdImg ={};
    String  sAdImgURL;

    /**
     * Grows by one on every tick and is reduced with a modulo only when used. For example, with 3
     * banners a value of 7 shows sAdImg[1].
     */
    public int currentimageindex = 0;
    /**
     * Set by introInfo and cancelled in onDestroyView, or by callAd when the server reports no
     * ads.
     */
    Timer timer;
    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.reach_us_fragment, container, false);
        tvReachUs = (TextView)v.findViewById(R.id.tvRechUS);
        tvCall = (TextView)v.findViewById(R.id.tvCallK);
        tvEmail = (TextView)v.findViewById(R.id.tvMail);
        tvSite = (TextView)v.findViewById(R.id.tvWebsite);
        tvFB = (TextView)v.findViewById(R.id.tvFB);
        tvShare = (TextView)v.findViewById(R.id.tvShare);
        nivAd = (NetworkImageView)v.findViewById(R.id.advertisment);

        // Base address for banner files, joined with each file name in callAd.
        sAdImgURL = getResources().getString(R.string.kImageURL)+ "banner/";

        tvCall.setText("    55500 01234");
        tvEmail.setText("    contact@sample-group.example /\n    contact.samplegroup@mail.example");

        String text = "Trees are always reachable & ready to help mankind,similarly Sample-Group is reachable at your fingertips for your queries.";

        tvReachUs.setText(Html.fromHtml(text));

        tvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in. It places no call,
                // so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:5550001234"));
                startActivity(intent);
            }
        });
        tvEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle email. If no app
                // matches, the catch below shows a toast.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"contact@sample-group.example","contact.samplegroup@mail.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Enquiry About App");
                try {
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }

            }
        });
        tvSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // WebActivity reads the page address and its title from the "WebPage" and
                // "WebTitle" extras.
                bundle.putString("WebPage", "www.sample-group.example");
                bundle.putString("WebTitle","Sample Group");
                Intent i = new Intent(getActivity(),WebActivity.class);
                i.putExtras(bundle);
                startActivity(i);
            }
        });
        tvFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("WebPage","www.facebook.com/samplegroupgrowth");
                bundle.putString("WebTitle","Sample Group Growth");
                Intent i = new Intent(getActivity(),WebActivity.class);
                i.putExtras(bundle);
                startActivity(i);
            }
        });
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain-text share through a chooser, so the user picks the target app.
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "");
                i.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=YOUR_APP_ID&hl=en");
                startActivity(Intent.createChooser(i, "Share SampleGroup via!"));
            }
        });

        // The banner request goes out before the timer starts, so the first tick after one second
        // may already find banners.
        callAd();
        introInfo();
        return v;
    }

    @Override
    public void onDestroyView() {
        // Stop the banner slideshow once the view is gone
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }


    public void callAd()
     {
         // The reply uses the same shape as the other requests: error flag, message, then an array
         // of objects with "image_file".
         JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(getResources().getString(R.string.kURL) + "sponsor_adv_data.php",
                 new Response.Listener<JSONArray>() {
                     @Override
                     public void onResponse(JSONArray jsonArray) {
                         if (getActivity() == null) {
                             return;
                         }
                         Log.d(">>>Committee Data", jsonArray.toString());
                         try {
                             JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                             boolean error = jsonObject.getBoolean("error");
                             jsonObject = (JSONObject) jsonArray.get(1);
                             String error_msg = jsonObject.getString("error_msg");
                             if (!error) {
                                 JSONArray ads = (JSONArray) jsonArray.get(2);
                                 sAdImg = new String[ads.length()];
                                 int i;
                                 for ( i = 0; i < ads.length(); i++) {
                                     JSONObject adData = (JSONObject) ads.get(i);
                                     // Strips CR LF pairs from the file name. For example,
                                     // "ad1.jpg\r\n" becomes sAdImgURL + "ad1.jpg".
                                     sAdImg[i] = sAdImgURL + adData.getString("image_file").replace("\r\n", "");
                                }


                             }else {
                                 Toast.makeText(getActivity(), "No Ads to Display",
                                         Toast.LENGTH_LONG).show();
                                 // The server has no ads, so the banner stops asking for them.
                                 if (timer != null)
                                     timer.cancel();
                             }
                         } catch (JSONException e) {
                             // A parse failure leaves sAdImg as it was; if it is still empty, the
                             // next tick asks again.
                             e.printStackTrace();
                         }
                     }
                 }, new Response.ErrorListener() {
             @Override
             public void onErrorResponse(VolleyError volleyError) {

                 // Only logged; while sAdImg stays empty, the next tick asks again.
                 VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());


             }
         });

// Adding request to request queue
         AppController.getInstance().addToRequestQueue(jsonArrayRequest);
     }

    public void introInfo()
    {
        // Setup handler to implement the interval

        final Handler mHandler = new Handler();
        Runnable mUpdateResults = new Runnable() {
            public void run() {
                // Until banners are loaded, every tick issues another callAd request, which
                // amounts to a retry every 5 seconds, until the server reports no ads.
                if(sAdImg.length != 0)
                {
                    // The modulo keeps the ever-growing counter within the array bounds.
                    nivAd.setImageUrl(sAdImg[currentimageindex % sAdImg.length], imageLoader);
                }else {
                    callAd();
                }
                // Advances even on ticks that only retried the request.
                currentimageindex++;
            }
        };

        int delay = 1000; // delay for 1 sec.

        int period = 5000; // repeat every 5 sec.
        // A new timer for each created view; onDestroyView cancels it and clears the field.
        timer = new Timer();

        // Fixed-rate scheduling fires first after 1 second and then every 5 seconds. It runs until
        // onDestroyView cancels it, or callAd does when the server reports no ads.
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                // TimerTask runs on the timer's own thread. Posting to mHandler, which was created
                // on the thread running onCreateView, moves the view update back onto that UI
                // thread.
                mHandler.post(mUpdateResults);

            }
        }, delay, period);
    }
}
