/*
 * Displays one member's details from the bundle Member sends and turns four rows into actions.
 * Tapping the mobile row opens the dialer, the email row opens a mail chooser, and the Facebook
 * and website rows open WebActivity with a page and a title. Each action first checks its value
 * against the empty string and shows a toast instead when it is empty. All values are read from
 * the extras captured in onCreate, so the listeners see the same data for the life of the screen.
 */
package in.solvalor.kfamily.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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

public class MemberDetails extends Activity {
	/**
	 * Shared image loader from AppController, used by the profile NetworkImageView.
	 */
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();	
	NetworkImageView nivProfile;
	TextView tvname;
	TextView tvblood_group;
	TextView tvmain_category;
	TextView tvsub_category;
	TextView tvbus_name;
	TextView tvshort_desc;
	TextView tvoffice_address;
	TextView tvmobile_no;
	TextView tvemail_id;
	TextView tvfb_link;
	TextView tvwebsite;
	LinearLayout trmMNo;
	LinearLayout trmEmail;
	LinearLayout trmfb;
	LinearLayout trmweb;
	/**
	 * Kept as a field so the click listeners can read the same values after onCreate returns.
	 */
	Bundle extras;
	@Override
    public void onCreate(Bundle saveInstance) {
         super.onCreate(saveInstance);
         setContentView(R.layout.member_details);
         // The keys read below are the ones Member puts into the bundle.
         extras = getIntent().getExtras();
         nivProfile = (NetworkImageView) findViewById(R.id.committeeProfile);
         tvname = (TextView) findViewById(R.id.tvname);
         tvblood_group = (TextView) findViewById(R.id.tvblood_group);
         tvmain_category = (TextView) findViewById(R.id.tvmain_category);
         tvsub_category = (TextView) findViewById(R.id.tvsub_category);
         tvbus_name = (TextView) findViewById(R.id.tvbus_name);
         tvshort_desc = (TextView) findViewById(R.id.tvshort_desc);
         tvoffice_address = (TextView) findViewById(R.id.tvoffice_address);
         tvmobile_no = (TextView) findViewById(R.id.tvmobile_no);
         tvemail_id = (TextView) findViewById(R.id.tvemail_id);
         tvfb_link = (TextView) findViewById(R.id.tvfb_link);
         tvwebsite = (TextView) findViewById(R.id.tvwebsite);
         trmMNo = (LinearLayout) findViewById(R.id.trmMNo);
         trmEmail = (LinearLayout) findViewById(R.id.trmEmail);
         trmfb = (LinearLayout) findViewById(R.id.trmfb);
         trmweb = (LinearLayout) findViewById(R.id.trmweb);
         
         
         tvname.setText(extras.getString("m_name"));
         tvblood_group.setText(extras.getString("m_blood_group"));
         tvmain_category.setText(extras.getString("m_main_category"));
         tvsub_category.setText(extras.getString("m_sub_category"));
         tvbus_name.setText(extras.getString("m_bus_name"));
         tvshort_desc.setText(extras.getString("m_short_desc"));
         tvoffice_address.setText(extras.getString("m_office_address"));
         tvmobile_no.setText(extras.getString("m_mobile_no"));
         tvemail_id.setText(extras.getString("m_email_id"));
         tvfb_link.setText(extras.getString("m_fb_link"));
         tvwebsite.setText(extras.getString("m_website"));
         // The URL is already complete, since Member prefixes the image base URL to each photo
         // name.
         nivProfile.setImageUrl(extras.getString("image_file"), imageLoader);
         
         trmMNo.setOnClickListener(new View.OnClickListener() {

		        @Override
		        public void onClick(View v) {
		        	// ACTION_DIAL only opens the dialer with the number filled in; no call is
		        	// placed without the user.
		        	if(!extras.getString("m_mobile_no").equalsIgnoreCase("")){
			        	String number = "tel:" + extras.getString("m_mobile_no");
		        	    Intent callIntent = new Intent(Intent.ACTION_DIAL);
		        	    callIntent.setData(Uri.parse(number));
		        	    startActivity(callIntent);
		        	}else{
		        		Toast.makeText(getApplicationContext(), "No Contact Number", Toast.LENGTH_LONG).show();
		        	} 
		         }
	    });
	    trmEmail.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	        	if(!extras.getString("m_email_id").equalsIgnoreCase("")){
			        Intent i = new Intent(Intent.ACTION_SEND);
			        // The rfc822 type limits the chooser to apps that handle mail.
			        i.setType("message/rfc822");
			        i.putExtra(Intent.EXTRA_EMAIL  , new String[]{extras.getString("m_email_id")});
			        i.putExtra(Intent.EXTRA_CC  , new String[]{"office@members.example"});
			        i.putExtra(Intent.EXTRA_SUBJECT, "K Family");
			        // Without a mail app, startActivity throws ActivityNotFoundException, which
			        // becomes a toast.
			        try {
			            startActivity(Intent.createChooser(i, "Send mail..."));
			        } catch (ActivityNotFoundException ex) {
			            Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
			        }
	        	}else{
	        		Toast.makeText(getApplicationContext(), "No Email", Toast.LENGTH_LONG).show();
	        	}
	        }
	    });
	    trmfb.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	        	// WebActivity receives the link as "WebPage" and a title built from the member's
	        	// name as "WebTitle".
	        	if(!extras.getString("m_fb_link").equalsIgnoreCase("")){
	        		String wt = "FB page of " + extras.getString("m_name");
		            Bundle bundle = new Bundle();
		            bundle.putString("WebPage", extras.getString("m_fb_link"));
		            bundle.putString("WebTitle", wt);
		            
		            Intent i = new Intent(getApplicationContext(), WebActivity.class);
		            i.putExtras(bundle);                        
		            startActivity(i);        		
	        	} else {
	        		Toast.makeText(getApplicationContext(), "No FB page to display", Toast.LENGTH_LONG).show();
	        	}
	        }
	    });
	    trmweb.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	        	// Same hand-off as the Facebook row, with the website URL and its own title.
	        	if(!extras.getString("m_website").equalsIgnoreCase("")){
		            String wt = "Website of " + extras.getString("m_name");
		            Bundle bundle = new Bundle();
		            bundle.putString("WebPage", extras.getString("m_website"));
		            bundle.putString("WebTitle", wt);
		            
		            Intent i = new Intent(getApplicationContext(), WebActivity.class);
		            i.putExtras(bundle);                        
		            startActivity(i);        		
	        	}else{
	        		Toast.makeText(getApplicationContext(), "No web page to display", Toast.LENGTH_LONG).show();
	        	}
	        }
	    });
    }

}
