/*
 * Shows a full-size image passed in the launching intent as a string under "imgString", which
 * MainClass.StringToBitMap turns into a Bitmap.
 */
package in.solvalor.kfamily.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ImageView;

import in.solvalor.kfamily.R;

public class ImageOfflineActivity extends ActionBarActivity {

    Context context;
    MainClass ObjDb;
    Bundle extras;


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_offline);
        context = this;
        ObjDb = new MainClass(context);
        extras = getIntent().getExtras();
        // The intent must carry extras; if the key is absent, imgString is null and is passed on
        // as is.
        String imgString = extras.getString("imgString");

        ImageView imageView = (ImageView) findViewById(R.id.full_image_view);
        imageView.setImageBitmap(ObjDb.StringToBitMap(imgString));

    }
}
