/*
 * Landing screen with buttons to other screens, a rotating intro panel and a rotating sponsor
 * banner. onCreate wires the buttons, calls callAd to fetch banner names through Volley, then
 * calls introInfo, which starts a Timer that posts a Runnable to the main thread every 5 seconds.
 * The Runnable shares currentimageindex with the banner array that callAd fills asynchronously,
 * and it calls callAd again while that array is empty and noAds is false. onDestroy cancels the
 * timer so the ticks stop with the screen.
 */
package in.solvalor.kfamily.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class Home extends ActionBarActivity {

	TextView tvTitle, tvDescription;
	LinearLayout btnAboutUs, btnCommittee, btnReachUS, btnActivites, btnReg, btnKFBM, btnBI, btnKCard;
	ImageView ivImg;
	Context context;
	SharedPreferences preferences;
	private TextView tvfooter;
	String sAdImgURL;
	NetworkImageView nivAd;
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	/**
	 * Starts as an empty array rather than null so the rotation can test its length before the
	 * first response arrives; callAd replaces the whole array at once.
	 */
	String[] sAdImg = new String[0];
	/**
	 * Set once the server reports that there are no banners, so the rotation stops asking again.
	 */
	boolean noAds;
	Timer timer;

	/**
	 * Grows by one per tick and is taken modulo each array's length, so arrays of different sizes
	 * cycle on their own; at index 5, title and description use 5 % 4 = 1 and the image uses 5 % 2
	 * = 1.
	 */
	public int currentimageindex = 0;

	String[] sTitle = new String[] { "BUILD - CREATE - TRANSFORM",
			"Business Growth", "One to One Meet", "K- Card" };

	/**
	 * The descriptions are indexed with sTitle.length, so this array has to stay the same length
	 * as sTitle.
	 */
	String[] sDescription = new String[] {
			"BUILD relationships that CREATE powerful business & TRANSFORM self,community & nation",
			"Get a platform for Business Exposure & Networking",
			"One to One sessions with Professional Mentor for your specific Business challenges",
			"Give your Business / Profession Offer today & start growing your Business with joining K-Family Loyalty card" };

	int[] iImg = new int[] { R.drawable.img1, R.drawable.img2 };

	private Toolbar mToolbar;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		context = this;
		preferences = context.getSharedPreferences(getString(R.string.preference), Context.MODE_PRIVATE);		
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		
		btnAboutUs = (LinearLayout) findViewById(R.id.btnAboutUs);
		btnCommittee = (LinearLayout) findViewById(R.id.btnCommittee);
		btnReachUS = (LinearLayout) findViewById(R.id.btnReachUS);
		btnActivites = (LinearLayout) findViewById(R.id.btnActivites);
		btnReg = (LinearLayout) findViewById(R.id.btnReg);
		
		tvfooter = (TextView)findViewById(R.id.footer);
		nivAd = (NetworkImageView)findViewById(R.id.advertisment);
		sAdImgURL = getResources().getString(R.string.kImageURL)+"banner/";		
		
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
		btnReg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A missing spRegFlag means the user has not registered and opens Registration;
				// otherwise the stored UserName is shown in a dialog asking the user to wait for
				// approval.
				if(preferences.getString("spRegFlag", null) == null){
					Intent i = new Intent(getApplicationContext(),
					Registration.class);
					startActivity(i);	
	            }else{
		         		 String sU =  preferences.getString("UserName", null).toString();
			         	 new AlertDialog.Builder(Home.this)
			        	    .setIcon(android.R.drawable.ic_dialog_alert)
			        	    .setTitle("Already Registered User")
			        	    .setMessage("You are registered with K-Family with user name "+sU+" \n\nPlease wait for approval.")
			        	    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
					    	})
					    	.show();
	            }
			}
		});
		
		tvfooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
				Disclaimer.class);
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
		callAd();
		introInfo();
	}
	/**
	 * Fetches banner file names and builds full URLs under kImageURL plus banner/. The rotation
	 * calls this again while the list is still empty,
	 * until the server reports that there are none.
	 */
	public void callAd() {
		JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
				getResources().getString(R.string.kURL)+"sponsor_adv_data.php",
				new Response.Listener<JSONArray>() {
	
					@Override
					public void onResponse(JSONArray response) {
						Log.d(">>>Committee Data",response.toString());
						// Processing json
						JSONObject obj,objData;
						JSONArray ads;
						try {
							// The response is read by position: element 0 holds the error flag,
							// element 1 holds error_msg, and element 2 holds the array of banner
							// objects. A missing or mistyped element throws JSONException, which
							// is only printed, so sAdImg keeps its old value.
							obj = (JSONObject) response.get(0);
							boolean error = obj.getBoolean("error");
							obj = (JSONObject) response.get(1);
							String err = obj.getString("error_msg");
	
							if (error == false) {
								ads = (JSONArray) response.get(2);
								sAdImg = new String[ads.length()];							
								for (int i = 0; i < ads.length(); i++) {
									objData = (JSONObject) ads.get(i);														
									// Line breaks are removed before the name is appended to the
									// banner folder URL; for example "a.jpg\r\n" becomes kImageURL
									// + "banner/a.jpg".
									sAdImg[i] = sAdImgURL + objData.getString("image_file").replace("\r\n", "");									
								}															
							}else {
								Toast.makeText(getApplicationContext(), "No Ads to Display",Toast.LENGTH_LONG).show();
								// Stops the rotation from sending the request again.
								noAds = true;
							}
						} catch (JSONException e) {							
							e.printStackTrace();
						}
	
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures are only logged; because sAdImg stays empty, the next
						// tick sends the request again.
						VolleyLog.d("Volley >>>", "Error: " + error.getMessage());						
					}
				});
				
		// Volley runs the request off the main thread and delivers onResponse on the main thread,
		// where the array is swapped in.
		AppController.getInstance()
				.addToRequestQueue(jsonArrayRequest);
	}
		
	public void introInfo() {

		final Handler mHandler = new Handler();
		final Runnable mUpdateResults = new Runnable() {
			@Override
			public void run() {
				// The views are looked up again on each tick, on the main thread where the Handler
				// runs.
				tvTitle = (TextView) findViewById(R.id.tvTitle);
				tvDescription = (TextView) findViewById(R.id.tvDescription);
				ivImg = (ImageView) findViewById(R.id.ivImg);
				tvTitle.setText(sTitle[currentimageindex % sTitle.length]);
				tvDescription.setText(sDescription[currentimageindex
						% sTitle.length]);
				ivImg.setImageResource(iImg[currentimageindex % iImg.length]);
				// While no banners have loaded, each tick sends the request again, about every 5 s
				// until one succeeds or the server reports that there are none.
				if (sAdImg.length != 0) {
					nivAd.setImageUrl(sAdImg[currentimageindex % sAdImg.length], imageLoader);
				}else if (!noAds) {
					callAd();
				}
				currentimageindex++;
			}
		};

		// The first tick comes 1 s after start, and later ticks come every 5 s at a fixed rate.
		int delay = 1000; // delay for 1 sec.

		int period = 5000; // repeat every 5 sec.

		timer = new Timer();

		// TimerTask runs on the Timer's own background thread, so it only posts to mHandler, which
		// was created on the main thread in introInfo; this keeps every view update on the UI
		// thread.
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				mHandler.post(mUpdateResults);
			}

		}, delay, period);

	}

	@Override
	protected void onDestroy() {
		// Stops the intro and banner timer with the screen it updates.
		if (timer != null) {
			// cancel stops future ticks, and clearing the field makes a second onDestroy call skip
			// this step.
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
}
