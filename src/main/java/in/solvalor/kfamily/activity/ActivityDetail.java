/*
 * Displays one activity in full from the strings in the launching Intent's extras, under the keys
 * ActivitiesPresent puts: ActAuthor, ActDate, ActContent and ActImage. onCreate sets up the
 * toolbar, looks up the views, sets each view's visibility from its value, then fills the text and
 * starts the image load. Each of the four extras must be present, because every value has
 * equalsIgnoreCase called on it before use.
 */
package in.solvalor.kfamily.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import in.solvalor.kfamily.R;

/**
 * Shows one activity from the extras put by ActivitiesPresent or ActivitiesPassed. Each text view
 * is hidden when its string is empty.
 */
public class ActivityDetail extends ActionBarActivity {

	TextView tvAuthor;
	TextView tvDate;
	TextView tvContent;

	Bundle extras;
	Context context;
	private Toolbar mToolbar;
	MainClass ObjDb;
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	NetworkImageView ivImg;


	@Override
	public void onCreate(Bundle saveInstance) {
		super.onCreate(saveInstance);
		setContentView(R.layout.detail_online);
		context = this;
		ObjDb = new MainClass(context);
		// The extras bundle is kept in a field and read for all four values below.
		extras = getIntent().getExtras(); 
		// Fetches the loader again if it was null when the field was initialized.
		if (imageLoader == null)
			imageLoader = AppController.getInstance().getImageLoader();
		/************* Toolbar Code ******************/
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		// Show menu icon
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		
		tvAuthor = (TextView) findViewById(R.id.tvAuthor);
		tvDate = (TextView) findViewById(R.id.tvDate);
		tvContent = (TextView) findViewById(R.id.tvContent);
		ivImg = (NetworkImageView) findViewById(R.id.ivImg);
		
		// equalsIgnoreCase("") is true only for an empty string, so a blank author hides its view
		// entirely (GONE takes no layout space); any other text shows it.
		if ((extras.getString("ActAuthor")).equalsIgnoreCase(""))
			tvAuthor.setVisibility(View.GONE);
		else
			tvAuthor.setVisibility(View.VISIBLE);
		
		if ((extras.getString("ActDate")).equalsIgnoreCase(""))
			tvDate.setVisibility(View.GONE);
		else
			tvDate.setVisibility(View.VISIBLE);
		
		if ((extras.getString("ActContent")).equalsIgnoreCase(""))
			tvContent.setVisibility(View.GONE);
		else
			tvContent.setVisibility(View.VISIBLE);
		
		// Hides the image when the URL is the kImageURL folder path with no file name after it.
		if ((extras.getString("ActImage")).equalsIgnoreCase(getResources().getString(R.string.kImageURL)+"member_list/"))
			ivImg.setVisibility(View.GONE);
		else
			ivImg.setVisibility(View.VISIBLE);
		

		tvAuthor.setText(extras.getString("ActAuthor"));
		tvDate.setText(extras.getString("ActDate"));
		// Only the content is parsed as HTML here; author and date are set as plain text.
		tvContent.setText(Html.fromHtml(extras.getString("ActContent")));
		// The URL is loaded as given; for the folder-only URL the view has already been hidden
		// above.
		ivImg.setImageUrl(extras.getString("ActImage"), imageLoader);

	}

}
