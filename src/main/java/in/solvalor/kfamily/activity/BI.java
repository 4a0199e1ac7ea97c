/*
 * Shows a bulk-buying information page and a rotating sponsor banner. onCreate wires the call and
 * email shortcuts. setBI then fetches the page text into tvBI while a progress dialog shows, and
 * callAd fills sAdImg with banner URLs. introInfo starts a timer that every five seconds shows the
 * next banner in sAdImg, or asks callAd again while that list is empty. callAd cancels the timer
 * when the server reports no ads, and onDestroy cancels it when the screen goes away.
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

public class BI extends ActionBarActivity {
	Context context;

	private ProgressDialog pDialog;
	/**
	 * lineSep holds the platform line separator, used to turn the server's HTML breaks into
	 * plain-text line breaks.
	 */
	String sBIcontent = "", lineSep, sAdImgURL;
	TextView tvBI, tvCall, tvEmail;
	/**
	 * Starts empty so the banner tick can tell that no URLs have arrived yet; callAd replaces it
	 * with a new array rather than filling it in place.
	 */
	String[] sAdImg = new String[] {};
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	/**
	 * Counts banner ticks; the image shown is this value modulo the array length, so the banners
	 * cycle.
	 */
	public int currentimageindex = 0;
	NetworkImageView nivAd;
	private Toolbar mToolbar;
	Timer timer;

	@Override
	public void onCreate(Bundle saveInstance) {
		super.onCreate(saveInstance);
		setContentView(R.layout.bi);
		this.context = this;
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		lineSep = System.getProperty("line.separator");

		// The user cannot dismiss the dialog; the hidepDialog calls in both setBI callbacks are
		// what close it.
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		tvBI = (TextView) findViewById(R.id.tvBIContent);
		tvCall = (TextView) findViewById(R.id.tvCallK);
		tvEmail = (TextView) findViewById(R.id.tvMail);
		nivAd = (NetworkImageView) findViewById(R.id.advertisment);
		sAdImgURL = getResources().getString(R.string.kImageURL) + "banner/";

		tvCall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:5550100100"));
				startActivity(intent);
			}
		});
		tvEmail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("message/rfc822");
				i.putExtra(Intent.EXTRA_EMAIL, new String[] { "enquiry@mail.example" });
				i.putExtra(Intent.EXTRA_SUBJECT, "Enquiry About App");
				try {
					startActivity(Intent.createChooser(i, "Send mail..."));
				} catch (android.content.ActivityNotFoundException ex) {
					Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// setBI and callAd only queue their requests and return, so introInfo runs right after
		// them. The timer therefore exists before any response arrives, and callAd's no-ads branch
		// can cancel it.
		setBI();
		callAd();
		introInfo();
	}

	/**
	 * The isShowing checks make repeated show or hide calls harmless.
	 */
	private void showpDialog() {
		if (!pDialog.isShowing())
			pDialog.show();
	}

	private void hidepDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}

	private void setBI() {
		showpDialog();

		// The reply is expected as an array: index 0 holds the boolean "error", index 1 an object
		// with "error_msg", and index 2 the rows.
		JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(getResources().getString(R.string.kURL) + "about_us.php?type_name=bulk_buying", new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray jsonArray) {
				Log.d(">>>Committee Data", jsonArray.toString());

				try {
					JSONObject jObj = (JSONObject) jsonArray.get(0);
					boolean error = jObj.getBoolean("error");
					JSONObject jmsg = (JSONObject) jsonArray.get(1);

					String errorMsg = jmsg.getString("error_msg");

					if (error == false) {
						JSONArray rows = (JSONArray) jsonArray.get(2);
						// Each row overwrites sBIcontent, so with several rows only the last row's
						// abt_content is shown. An empty rows array leaves sBIcontent as it was,
						// which starts as an empty string.
						for (int j = 0; j < rows.length(); j++) {
							JSONObject rowData = (JSONObject) rows.get(j);
							sBIcontent = rowData.getString("abt_content");
						}
						// Both "<br>" and "<br />" become line breaks, and "&amp;" becomes "&",
						// before the text is set.
						sBIcontent = sBIcontent.replaceAll("<br>", lineSep);
						sBIcontent = sBIcontent.replaceAll("&amp;", "&");
						tvBI.setText(sBIcontent.replaceAll("<br />", lineSep));
					} else
						Toast.makeText(context, "No data", Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This call sits after the catch, so a missing key (a JSONException) still closes
				// the dialog.
				hidepDialog();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());
				hidepDialog();
			}
		});
		AppController.getInstance().addToRequestQueue(jsonArrayRequest);
	}

	public void callAd() {
		JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(getResources().getString(R.string.kURL) + "sponsor_adv_data.php", new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray jsonArray) {
				Log.d(">>>Committee Data", jsonArray.toString());

				try {
					JSONObject jObj = (JSONObject) jsonArray.get(0);
					boolean error = jObj.getBoolean("error");
					JSONObject jmsg = (JSONObject) jsonArray.get(1);

					String errorMsg = jmsg.getString("error_msg");

					if (error == false) {
						JSONArray ads = (JSONArray) jsonArray.get(2);
						// sAdImg stays the empty array until this succeeds, and the banner timer
						// keeps calling callAd while it is empty, unless the server reports no ads.
						sAdImg = new String[ads.length()];

						for (int i = 0; i < ads.length(); i++) {
							JSONObject adData = (JSONObject) ads.get(i);
							// CRLF pairs are stripped before the base is prepended, so "a.png\r\n"
							// becomes sAdImgURL + "a.png".
							String image_file = adData.getString("image_file").replace("\r\n", "");
							sAdImg[i] = sAdImgURL + image_file;
						}
					} else {
						Toast.makeText(getApplicationContext(), "No Ads to Display", Toast.LENGTH_LONG).show();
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
				// A network failure leaves sAdImg unchanged, so an empty list is requested again
				// on a later tick.
				VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());
			}
		});
		AppController.getInstance().addToRequestQueue(jsonArrayRequest);
	}

	public void introInfo() {
		// The Handler is created on the UI thread in onCreate. Posting to it moves each tick from
		// the Timer's background thread onto the UI thread, where views may be touched.
		final Handler mHandler = new Handler();
		final Runnable mUpdateResults = new Runnable() {
			public void run() {
				if (sAdImg.length != 0) {
					// Example with three URLs: ticks with index 0, 1, 2 and 3 show images 0, 1, 2
					// and 0.
					nivAd.setImageUrl(sAdImg[currentimageindex % sAdImg.length], imageLoader);
				} else {
					callAd();
				}
				// The index also advances on ticks with no URLs. After two empty ticks and then
				// three URLs arriving, the first banner shown is image 2.
				currentimageindex++;

			}
		};
		int delay = 1000; // delay for 1 sec.
		int period = 5000; // repeat every 5 sec.
		timer = new Timer();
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
			// Clearing the field makes a later no-ads reply in callAd skip its cancel, because
			// that branch checks for null.
			timer = null;
		}
		super.onDestroy();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up goes straight to ExploreNavigation with ContentViewPosition given as the string "0",
		// and finish removes this screen from the back stack.
		if (item.getItemId()==android.R.id.home){
			Bundle bundle = new Bundle();
			bundle.putString("ContentViewPosition","0");
			Intent intent = new Intent(this, ExploreNavigation.class);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
		// The result of super is returned for every item, home included.
		return super.onOptionsItemSelected(item);
	}

}
