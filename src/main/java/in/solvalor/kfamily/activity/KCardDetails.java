/*
 * Fetches one partner by the loyalty id passed in the intent extras and fills the text fields and
 * two network images from the first row of the reply. onCreate binds the views and the contact
 * button, then starts the request. The reply uses the same error flag, message and rows layout as
 * the partner list, and the progress dialog is hidden after a handled reply or a network error.
 * The contact button reads the phone number back from its text view, so it dials only what a
 * successful reply has written there.
 */
package in.solvalor.kfamily.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

/**
 * Shows the details of a single K-Card loyalty partner.
 */
public class KCardDetails extends Activity {
    /**
     * Set to the activity in onCreate; toasts and the reply's resource lookups use it.
     */
    Context context;
    private ProgressDialog pDialog;
    /**
     * Must carry a "loyalty_id" string. Every screen that opens this one supplies it.
     */
    Bundle extras;

    TextView tvname, tvSubCat, tvMainCat,tvb_name,
            tvorganization, tvphone_no, tvdiscount;
    /**
     * Loaded through the shared imageLoader, which comes from the AppController instance when the
     * activity is constructed.
     */
    NetworkImageView nivProfile, offerImg;
    LinearLayout btnCallContact;

    //Get image loader from Application
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.kcard_details);
        context = this;

        // get from intent
        extras = getIntent().getExtras();

        // Not cancelable, so only hidepDialog closes it, after the reply, an error or onDestroy.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        tvname = (TextView) findViewById(R.id.tvname);
        tvSubCat = (TextView) findViewById(R.id.tvSubCat);
        tvMainCat = (TextView) findViewById(R.id.tvMainCat);
        tvb_name = (TextView) findViewById(R.id.tvb_name);
        tvorganization = (TextView) findViewById(R.id.tvorganization);
        tvphone_no = (TextView) findViewById(R.id.tvphone_no);
        tvdiscount = (TextView) findViewById(R.id.tvdiscount);
        btnCallContact = (LinearLayout) findViewById(R.id.btnCallContact);

        nivProfile = (NetworkImageView) findViewById(R.id.committeeProfile);
        offerImg = (NetworkImageView) findViewById(R.id.offerImg);

        // If user click on Contact button
        btnCallContact.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // An empty number, as before the reply arrives or after a failed one, shows a
                // toast instead of opening the dialer.
                if (!tvphone_no.getText().toString().equalsIgnoreCase("")){
                    String uri = "tel:" + tvphone_no.getText().toString();
                    // ACTION_DIAL opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(uri));
                    startActivity(intent);
                }else {
                    Toast.makeText(context, "No Contact Number", Toast.LENGTH_LONG).show();}
            }
        });


        getKCardOffer();


    }

    //Get KCard Offers details
    public void getKCardOffer() {
        // The id from the extras is appended to the URL as given, without encoding.
        showpDialog();

        //create JSON Array
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest
                (getResources().getString(R.string.kURL) + "loyalty_id_data.php?loyalty_id=" + extras.getString("loyalty_id"), new Response.Listener<JSONArray>() {

                    //response for server
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Log.d(">>>KCard Data", jsonArray.toString());
                        try {
                            JSONObject err = (JSONObject) jsonArray.get(0);
                            boolean error = err.getBoolean("error");
                            JSONObject err2 = (JSONObject) jsonArray.get(1);
                            String error_msg = err2.getString("error_msg");
                            if (!error) {
                                JSONArray partners = (JSONArray) jsonArray.get(2);

                                // Only the first row is shown. An empty rows array makes get(0)
                                // throw, which the catch below reports in a toast.
                                JSONObject partnerData = (JSONObject) partners.get(0);

                                tvname.setText(partnerData.getString("name"));
                                tvb_name.setText(partnerData.getString("b_name"));
                                tvorganization.setText(partnerData.getString("organization"));
                                tvMainCat.setText(partnerData.getString("main_category"));
                                tvSubCat.setText(partnerData.getString("sub_category"));
                                tvphone_no.setText(partnerData.getString("phone_no"));
                                tvdiscount.setText(partnerData.getString("discount"));

                                // Offer and profile images come from different folders under
                                // kImageURL: k-card/ for offers and member_list/ for profiles.
                                offerImg.setImageUrl(context.getResources().getString(R.string.kImageURL) + "k-card/" + partnerData.getString("offers_image"), imageLoader);
                                nivProfile.setImageUrl(context.getResources().getString(R.string.kImageURL) + "member_list/" + partnerData.getString("image_file"), imageLoader);
                            } else {
                                Toast.makeText(getApplicationContext(), "No data", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unlike the list screen, a parse failure here is shown to the user as
                            // the exception's message.
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                        hidepDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());
                        // A network failure hides the dialog and leaves all fields empty, so the
                        // contact button then reports no number.
                        hidepDialog();
                    }
                });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing would outlive the screen's window.
        hidepDialog();
        super.onDestroy();
    }

    //Start Progress Dialog
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    //Hide Progress Dialog
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
