/*
 * Shows one member's profile. On creation it reads a member id from the launching intent's extras,
 * fetches the profile with a Volley JSON array request, and on success fills the text views and
 * photo from the reply. Four tappable rows read back the text the response put in the phone,
 * email, Facebook and website views. They open the dialer, an email chooser or WebActivity, or
 * show a toast when that text is empty. A non-cancelable progress dialog is shown before the
 * request and closed by both request callbacks and by onDestroy.
 */
package in.solvalor.kfamily.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberIdDtls extends ActionBarActivity {
    Context context;
    /**
     * Extras of the launching intent; getMemDtls reads the member id from its "bMemId" key, so the
     * intent has to carry it.
     */
    Bundle extras;
    NetworkImageView nivProfile;
    private ProgressDialog pDialog;
    /**
     * Only a successful response sets these texts, and the row click handlers read them back, so
     * they are the state shared between loading and the row actions.
     */
    TextView tvname,tvblood_group,tvmain_category,tvsub_category,tvbus_name,tvshort_desc,tvoffice_address,tvmobile_no,tvemail_id,tvfb_link,tvwebsite;
    /**
     * Tappable rows for phone, email, Facebook and website; each handler checks the matching
     * TextView for empty text before acting.
     */
    LinearLayout trmMNo,trmEmail,trmfb,trmweb;

    /**
     * Taken from the AppController singleton when the activity object is constructed, before
     * onCreate runs; the profile NetworkImageView loads its photo through it.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.member_details);
        context = this;
        extras=getIntent().getExtras();
        nivProfile=(NetworkImageView)findViewById(R.id.committeeProfile);
        tvname=(TextView)findViewById(R.id.tvname);
        tvblood_group=(TextView)findViewById(R.id.tvblood_group);
        tvmain_category=(TextView)findViewById(R.id.tvmain_category);
        tvsub_category=(TextView)findViewById(R.id.tvsub_category);
        tvbus_name=(TextView)findViewById(R.id.tvbus_name);
        tvshort_desc=(TextView)findViewById(R.id.tvshort_desc);
        tvoffice_address=(TextView)findViewById(R.id.tvoffice_address);
        tvmobile_no=(TextView)findViewById(R.id.tvmobile_no);
        tvemail_id=(TextView)findViewById(R.id.tvemail_id);
        tvfb_link=(TextView)findViewById(R.id.tvfb_link);
        tvwebsite=(TextView)findViewById(R.id.tvwebsite);

        trmMNo=(LinearLayout) findViewById(R.id.trmMNo);
        trmEmail=(LinearLayout) findViewById(R.id.trmEmail);
        trmfb=(LinearLayout) findViewById(R.id.trmfb);
        trmweb=(LinearLayout) findViewById(R.id.trmweb);


        // Progress dialog
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        // Not cancelable, so Back cannot dismiss it while the profile loads; only hidepDialog
        // closes it.
        pDialog.setCancelable(false);

        // Taps that come before the reply see the layout's initial text in the views, not member
        // data.
        getMemDtls();

        trmMNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty text counts as missing; otherwise the text is prefixed with "tel:"
                // and sent with ACTION_DIAL, which fills in the dialer without placing the call.
                if (!tvmobile_no.getText().toString().equalsIgnoreCase("")) {
                    String phone = "tel:" + tvmobile_no.getText().toString();
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse(phone));
                    startActivity(callIntent);
                } else {
                    Toast.makeText(getApplicationContext(), "No Contact Number", Toast.LENGTH_LONG).show();
                }
            }
        });

        trmEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tvemail_id.getText().toString().equalsIgnoreCase("")) {
                    // The message/rfc822 type narrows the chooser to apps that handle mail; the
                    // member's address goes in EXTRA_EMAIL and a fixed address in EXTRA_CC.
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("message/rfc822");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{tvemail_id.getText().toString()});
                    i.putExtra(Intent.EXTRA_CC, new String[]{"support@mail.example"});
                    i.putExtra(Intent.EXTRA_SUBJECT, "K Family");
                    // startActivity throws ActivityNotFoundException when no app accepts the
                    // intent; it is caught here so the user sees a toast instead of a crash.
                    try {
                        startActivity(Intent.createChooser(i, "Send mail..."));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No Email", Toast.LENGTH_LONG).show();
                }
            }
        });

        trmfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tvfb_link.getText().toString().equalsIgnoreCase("")) {
                    // WebActivity gets the URL under "WebPage" and a title under "WebTitle"; for
                    // name text "Ravi" the title becomes "FB page of Ravi".
                    String wt = "FB page of " + tvname.getText().toString();
                    Bundle bundle = new Bundle();
                    bundle.putString("WebPage", tvfb_link.getText().toString());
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
                if (!tvwebsite.getText().toString().equalsIgnoreCase("")) {
                    // Same hand-off as the Facebook row, with the title prefixed "Website of "
                    // instead.
                    String wt = "Website of " + tvname.getText().toString();
                    Bundle bundle = new Bundle();
                    bundle.putString("WebPage", tvwebsite.getText().toString());
                    bundle.putString("WebTitle", wt);
                    Intent i = new Intent(getApplicationContext(), WebActivity.class);
                    i.putExtras(bundle);
                    startActivity(i);
                } else {
                    Toast.makeText(getApplicationContext(), "No web page to display", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * The response must be a JSON array: element 0 holds "error", element 1 holds "error_msg", and
     * element 2 is an array whose first object has the profile fields. A missing key throws
     * JSONException, whose message is shown, and the views keep their earlier text.
     */
    public void getMemDtls() {
        // Shown before the request is queued so it covers the whole round trip; both listeners
        // call hidepDialog when they finish.
        showpDialog();
        // The member id from the extras is appended to the kURL base as the member_id query
        // parameter.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(getResources().getString(R.string.kURL) + "member_profile.php?member_id=" + extras.getString("bMemId"),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Log.d(">>>Committee Data", jsonArray.toString());
                        try {
                            JSONObject jObj = (JSONObject) jsonArray.get(0);
                            // The flag picks the branch: false fills the views from element 2, and
                            // true shows "No data" and leaves the views as they were.
                            boolean error = jObj.getBoolean("error");
                            JSONObject jObjmsg = (JSONObject) jsonArray.get(1);
                            String error_msg = jObjmsg.getString("error_msg");

                            if (!error) {
                                JSONArray jArray = (JSONArray) jsonArray.get(2);
                                // Only the first profile object is read; any further elements of
                                // that array are ignored.
                                JSONObject memData = (JSONObject) jArray.get(0);
                                tvname.setText(memData.getString("name"));
                                tvblood_group.setText(memData.getString("blood_group"));
                                tvmain_category.setText(memData.getString("main_category"));
                                tvsub_category.setText(memData.getString("sub_category"));
                                tvbus_name.setText(memData.getString("bus_name"));
                                tvshort_desc.setText(memData.getString("short_desc"));
                                tvoffice_address.setText(memData.getString("office_address"));
                                tvmobile_no.setText(memData.getString("mobile_no"));
                                tvemail_id.setText(memData.getString("email_id"));
                                tvfb_link.setText(memData.getString("fb_link"));
                                tvwebsite.setText(memData.getString("website"));
                                // The photo URL is loaded in the background through the shared
                                // ImageLoader and shown when it arrives.
                                nivProfile.setImageUrl(memData.getString("photo"),imageLoader);

                            } else {
                                Toast.makeText(context,"No data", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // Placed after the try/catch, so the dialog closes whether parsing
                        // succeeded or threw JSONException.
                        hidepDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error the message is shown, and the views stay empty.
                VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());
                Toast.makeText(context, volleyError.getMessage(), Toast.LENGTH_LONG).show();
                hidepDialog();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Both dialog helpers check isShowing first, so a second show or hide in a row does nothing.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Closes a showing dialog so its window does not outlive the screen.
        hidepDialog();
        super.onDestroy();
    }
}
