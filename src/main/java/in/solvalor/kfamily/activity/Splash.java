/*
 * Splash screen that shows its layout for 2000 ms and then opens Launch with a slide animation,
 * finishing itself so it leaves the back stack. The delayed step is posted on a Handler tied to
 * this activity. onDestroy removes it, so the jump only happens while the splash is still alive.
 */
package in.solvalor.kfamily.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;

import in.solvalor.kfamily.R;

import java.util.Calendar;

public class Splash extends ActionBarActivity {
    Context context;
    SharedPreferences preferences;
    MainClass ObjDb;
    Calendar calendar;
    String sTodayDate;
    /**
     * Created when the field is initialized, on the thread that builds the activity, so the
     * delayed Runnable runs on the main thread.
     */
    private Handler timeHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        context = this;
        preferences = context.getSharedPreferences(getResources().getString(R.string.preference), MODE_PRIVATE);
        calendar = Calendar.getInstance();
        ObjDb = new MainClass(this);
        timeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(context,Launch.class);
                startActivity(i);
                finish();
                // Called after finish so the slide animation replaces the default transition
                // between the two screens.
                overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        // A splash left early (back) opens no next screen later.
        timeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
