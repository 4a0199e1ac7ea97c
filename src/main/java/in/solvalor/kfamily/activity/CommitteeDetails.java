/*
 * Shows one committee member's profile from the launching intent's extras, and turns the mobile
 * and email rows into dial and compose actions. onCreate binds the views, copies each string extra
 * into its TextView and passes the image URL to Volley's NetworkImageView with the shared
 * ImageLoader. The two click listeners read the same extras bundle again at tap time, so the
 * values shown and the values acted on come from one source.
 */
package in.solvalor.kfamily.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import in.solvalor.kfamily.R;

public class CommitteeDetails extends Activity {

	NetworkImageView nivProfile;

	/**
	 * Taken from the app-wide AppController when the activity is constructed, so image fetching
	 * and caching are shared with other screens.
	 */
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	TextView tvcompname, tvkyb, tvmobile, tvemail, tvpost;
	TextView tvname;
	LinearLayout trcMNo, trcEmail;

	/** Called when the activity is first created. */
	Bundle extras;
	Context context;

	@Override
	public void onCreate(Bundle saveInstance) {
		super.onCreate(saveInstance);
		setContentView(R.layout.committee_details);
		context = this;
		// Kept in a field because the click listeners read it after onCreate returns; the caller
		// is expected to supply c_name, company_name, kyb_batch, mobile_number, email, post and
		// image_file.
		extras = getIntent().getExtras();

		tvname = (TextView) findViewById(R.id.tvname);
		tvcompname = (TextView) findViewById(R.id.tvcompname);
		tvkyb = (TextView) findViewById(R.id.tvkyb_batch);
		tvmobile = (TextView) findViewById(R.id.tvmobile_number);
		tvemail = (TextView) findViewById(R.id.tvemail_id);
		tvpost = (TextView) findViewById(R.id.tvcommittee_post);

		trcMNo = (LinearLayout) findViewById(R.id.trcMNo);
		trcEmail = (LinearLayout) findViewById(R.id.trcEmail);
		nivProfile = (NetworkImageView) findViewById(R.id.committeeProfile);

		tvname.setText(extras.getString("c_name"));
		tvcompname.setText(extras.getString("company_name"));
		tvkyb.setText(extras.getString("kyb_batch"));
		tvmobile.setText(extras.getString("mobile_number"));
		tvemail.setText(extras.getString("email"));
		tvpost.setText(extras.getString("post"));

		nivProfile.setImageUrl(extras.getString("image_file"), imageLoader);
		trcMNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty number shows a toast instead of opening the dialer; for example "12345"
				// becomes the URI "tel:12345". ACTION_DIAL only pre-fills the dialer and does not
				// place the call.
				if(!extras.getString("mobile_number").equalsIgnoreCase("")){
				String uri = "tel:" + extras.getString("mobile_number");
				Intent intent = new Intent(Intent.ACTION_DIAL);

				intent.setData(Uri.parse(uri));
				startActivity(intent);
				}else{
					Toast.makeText(context, "No Contact Number", Toast.LENGTH_LONG).show();	
				}
			}

		});
		
		trcEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!extras.getString("email").equalsIgnoreCase("")){
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		    	// The message/rfc822 type narrows the chooser to apps that handle email;
		    	// EXTRA_EMAIL and EXTRA_CC take String arrays, hence the one-element arrays.
		    	emailIntent.setType("message/rfc822");
		    	emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{extras.getString("email")});
		    	emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[]{"info@association.example"});
		    	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "K Family");
		    	try {
		    	    // startActivity throws ActivityNotFoundException when no app matches the
		    	    // intent; that case is turned into a short toast instead of a crash.
		    	    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		    	} catch (ActivityNotFoundException ex) {
		    	    Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		    	}
			}else{
				// Reached when the email extra is empty, so no compose screen is opened.
				Toast.makeText(context, "No Email", Toast.LENGTH_LONG).show();	
			}
			}

		});
		
		
	}


}
