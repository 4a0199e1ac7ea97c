/*
 * Home screen with a set of buttons, each opening another screen, and a rotating ad banner.
 * onCreate binds the buttons and their click listeners, then starts callAd, which fetches banner
 * file names into sAdImg, and introInfo, which starts a Timer. Every 5 seconds the timer posts a
 * Runnable that shows the next banner URL, or requests the ads again while none have arrived and
 * the server has not reported none. sAdImg, noAds and currentimageindex are shared between the
 * Volley callback and that Runnable; onDestroy cancels the timer.
 */
package in.solvalor.kfamily.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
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

@SuppressWarnings("ConstantConditions")
public class AllContent extends ActionBarActivity {

	private Toolbar mToolbar;
	LinearLayout btnAboutUs, btnCommittee,btnReachUS,btnKCard,btnActivites;
	LinearLayout btnMember, btnINeed, btnTestimonial,btnBI,btnKFBM,btnGallery,btnNotification;
	Context context;
	SharedPreferences preferences;
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	NetworkImageView nivAd;
	String sAdImgURL;
	/**
	 * Starts empty so the banner Runnable sees "no ads yet" as length 0 rather than a null array.
	 */
	String[] sAdImg = {};
	/**
	 * Set once the server reports that there are no ads, so the timer stops asking again.
	 */
	boolean noAds;
	Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_content);

		context = this;

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		// Show menu icon
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		preferences = context.getSharedPreferences(
				getString(R.string.preference), Context.MODE_PRIVATE);

		btnAboutUs = (LinearLayout) findViewById(R.id.btnAboutUs);
		btnCommittee = (LinearLayout) findViewById(R.id.btnCommittee);
		btnReachUS = (LinearLayout) findViewById(R.id.btnReachUS);

		btnActivites = (LinearLayout) findViewById(R.id.btnActivites);

		btnKCard = (LinearLayout) findViewById(R.id.btnKCard);
		btnBI = (LinearLayout) findViewById(R.id.btnBI);
		btnKFBM = (LinearLayout) findViewById(R.id.btnKFBM);

		btnMember = (LinearLayout) findViewById(R.id.btnMember);
		btnINeed = (LinearLayout) findViewById(R.id.btnINeed);
		btnTestimonial = (LinearLayout) findViewById(R.id.btnTestimonial);
		btnNotification = (LinearLayout) findViewById(R.id.btnNotification);
		btnGallery = (LinearLayout) findViewById(R.id.btnGallery);
		
		nivAd = (NetworkImageView) findViewById(R.id.advertisment);
		// Banner URLs are this folder plus each image_file name from the ad response.
		sAdImgURL = getResources().getString(R.string.kImageURL)
				+ "banner/";
		
		// Each button below opens one screen with a plain Intent and no extras, except
		// Notification and Gallery, which pass a bundle.
		btnAboutUs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						AboutUs.class);
				startActivity(i);

			}
		});
		
		btnReachUS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						ReachUs.class);
				startActivity(i);

			}
		});
		
		btnActivites.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						Activities.class);
				startActivity(i);

			}
		});
		
		btnKCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						KcardMain.class);
				startActivity(i);

			}
		});
		
		btnBI.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						BI.class);
				startActivity(i);

			}
		});
		
		btnKFBM.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						KFBM.class);
				startActivity(i);

			}
		});

		
		btnCommittee.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						Committee.class);
				startActivity(i);

			}
		});

		btnMember.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						Member.class);
				startActivity(i);

			}
		});
		btnINeed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						INeed.class);
				startActivity(i);

			}
		});
		btnTestimonial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						Testimonial.class);
				startActivity(i);

			}
		});

		btnNotification.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				bundle.putInt("viewFrag", 0);
				Intent i = new Intent(getApplicationContext(),
						NotificationKF.class);
				i.putExtras(bundle);
				startActivity(i);

			}
		});
		
		btnGallery.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("SpellCheckingInspection")
            @Override
			public void onClick(View v) {
				String wt = "Gallery";
				Bundle bundle = new Bundle();
				// Gallery opens the general WebActivity with the page URL kDomainURL +
				// "gallery_event.php" and the title "Gallery" as its extras.
				bundle.putString("WebPage", getApplicationContext().getString(
						R.string.kDomainURL) + "gallery_event.php");
		        bundle.putString("WebTitle", wt);
				Intent i = new Intent(getApplicationContext(), WebActivity.class);
				i.putExtras(bundle);
				startActivity(i);

			}
		});
		
		// callAd sends the first request at once, while introInfo's timer waits 1 second before
		// its first tick.
		callAd();
		introInfo();

	}
	
	/**
	 * Requests sponsor_adv_data.php. The reply has the same layout as the activity list: item 0
	 * the "error" flag, item 1 "error_msg", item 2 the array of ads.
	 */
	public void callAd(){

		JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
				 getResources().getString(R.string.kURL)+"sponsor_adv_data.php",
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray jsonArray) {
						Log.d(">>>Committee Data", jsonArray.toString());
		                try {
		                    JSONObject errObj = (JSONObject)jsonArray.get(0);
		                    boolean error = errObj.getBoolean("error");
		                    JSONObject errmsg = (JSONObject)jsonArray.get(1);
		                    String errorMsg = errmsg.getString("error_msg");
		                    
		                    if (!error) {
		                    	JSONArray ads = (JSONArray)jsonArray.get(2);
		                        // Parsing json
		                        sAdImg = new String[ads.length()];
		                                
		                        for (int i = 0; i < ads.length(); i++) {
		                            JSONObject adData = (JSONObject)ads.get(i);
		                            // Line breaks are stripped from the file name before it is
		                            // appended, so "b.png\r\n" becomes sAdImgURL + "b.png".
		                            sAdImg[i] = sAdImgURL+adData.getString("image_file").replace("\r\n","");
		                        }
		                    }
		                    else {
		                        Toast.makeText(getApplicationContext(), "No Ads to Display", Toast.LENGTH_LONG).show();
		                        // An error reply shows the toast once and sets noAds, so later
		                        // ticks neither show a banner nor request again.
		                        noAds = true;
		                    }
		                }
		                catch (JSONException e) {
		                    e.printStackTrace();
		                }
					}
				}, new Response.ErrorListener() {
					// A network failure leaves noAds false, so the next timer tick requests again.
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());
					}
				});

		// Adding request to volley request queue
		AppController.getInstance().addToRequestQueue(jsonArrayRequest);
	}
	
	/**
	 * Counts timer ticks, including ticks with no ads; the modulo in the Runnable maps it onto the
	 * current array.
	 */
	public int currentimageindex = 0;

	public void introInfo() {

		// Created in onCreate's call on the main thread, so posting to this Handler moves each
		// Timer tick onto that thread, where the banner view can be updated.
		final Handler mHandler = new Handler();

		// Create runnable for posting
		final Runnable mUpdateResults = new Runnable() {
			public void run() {
				if(sAdImg.length!=0)
				{
					// With 3 ads, ticks 0, 1, 2, 3, 4 show indexes 0, 1, 2, 0, 1; if a new
					// response changes the array size, rotation continues from the tick count
					// modulo the new length.
					nivAd.setImageUrl(sAdImg[currentimageindex%sAdImg.length],imageLoader);	
				}else if(!noAds){
					// Each tick without ads sends another request, so one goes out every 5 seconds
					// until ads arrive or the server reports that there are none.
					callAd();
				}

				currentimageindex++;
			}
		};

		// First tick after 1000 ms, then one every 5000 ms; scheduleAtFixedRate runs missed ticks
		// close together to keep the overall rate.
		int delay = 1000; // delay for 1 sec.
		int period = 5000; // repeat every 5 sec.
		timer = new Timer();

		// The TimerTask runs on the Timer's own background thread, so it only posts the Runnable
		// and touches no views.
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

   @Override
   public boolean onOptionsItemSelected(MenuItem item){
      // Home opens ExploreNavigation with ContentViewPosition "0" and finishes this screen, so
      // Back from there does not return here.
      if (item.getItemId() == android.R.id.home) {
         // Start Navigation activity
            Bundle bundle = new Bundle();
            bundle.putString("ContentViewPosition", "0");
            Intent intent = new Intent(this, ExploreNavigation.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
      }
      // After handling home the call still reaches super, and its result is returned for every
      // item.
      return super.onOptionsItemSelected(item);
   }

}
