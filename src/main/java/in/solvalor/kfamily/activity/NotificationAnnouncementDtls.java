/*
 * Shows one announcement's details from the launching intent's extras "bEventTitle", "bDate",
 * "bDesc" and "bImg", under the keys NotificationAnnouncement uses. Each text view is filled and
 * then hidden when its extra is the empty string. The image view is hidden when its URL is only
 * the notification folder prefix.
 */
package in.solvalor.kfamily.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import in.solvalor.kfamily.R;

public class NotificationAnnouncementDtls extends ActionBarActivity {
    TextView tvEventTitle,tvDate,tvDesc;
    MainClass ObjDb;
    Bundle extras;
    NetworkImageView Announcementimg;
    private Toolbar mToolbar;
    Context context;

    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.noti_announcement_dtls);
        context = this;
        ObjDb = new MainClass(context);
        extras =getIntent().getExtras();

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Puts the app icon in the toolbar, which is set as the action bar.
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        tvEventTitle=(TextView)findViewById(R.id.tvEventTitle);
        tvDate=(TextView)findViewById(R.id.tvDate);
        tvDesc=(TextView)findViewById(R.id.tvDesc);

        // Reads the loader again only when the field initializer gave null.
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
        Announcementimg = (NetworkImageView)findViewById(R.id.thumbnail);

        if(extras.getString("bEventTitle").equalsIgnoreCase(""))
            tvEventTitle.setVisibility(View.GONE);

        tvEventTitle.setText(extras.getString("bEventTitle"));
        tvDate.setText(extras.getString("bDate"));
        tvDesc.setText(extras.getString("bDesc"));
        Announcementimg.setImageUrl(extras.getString("bImg"), imageLoader);

        // Visibility is decided after the texts are set, so a field whose extra is empty gets GONE
        // and takes no space in the layout.
        if(extras.getString("bEventTitle").equalsIgnoreCase(""))
            tvEventTitle.setVisibility(View.GONE);

        if(extras.getString("bDate").equalsIgnoreCase(""))
            tvDate.setVisibility(View.GONE);

        if(extras.getString("bDesc").equalsIgnoreCase(""))
            tvDesc.setVisibility(View.GONE);

        // A kImageURL folder path with no file name means the announcement has no image
        if(extras.getString("bImg").equalsIgnoreCase(getResources().getString(R.string.kImageURL) + "notification/"))
            Announcementimg.setVisibility(View.GONE);
    }
}
