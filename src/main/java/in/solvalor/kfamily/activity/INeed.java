/*
 * Lets a user pick a main category and a sub-category loaded from the server, see the members
 * listed for that pair, and send a typed need either to those members or to all members. onCreate
 * wires the views and calls getMainCat; choosing a main category calls getSubCat, and choosing a
 * sub-category clears the contact state and calls getNeedContacts, which fills the parallel
 * contact arrays and adds rows under llConPerson. The submit button posts through sendNeed and
 * then opens an email chooser addressed to EmailId. The broadcast button asks for confirmation and
 * then calls broadcastNeed. The three list responses share one shape, an array of an error flag
 * object, a message object and a data array, and both posts share pDialog through showDialog and
 * hideDialog.
 */
package in.solvalor.kfamily.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;

import in.solvalor.kfamily.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class INeed extends ActionBarActivity {

    private Toolbar mToolbar;
    Context context;
    private ProgressDialog pDialog;
    Button btnSub, btnBrodcast;
    EditText etINeed;
    LinearLayout llConPerson;
    /**
     * sendPersonName, MobileNo and EmailId are parallel with sendPersonId, so index i in each
     * describes the same contact; all four are reallocated together in getNeedContacts.
     */
    String[] sendPersonName , MobileNo , EmailId;
    /**
     * Starts empty so the submit button refuses to send until a contact list has loaded for the
     * chosen sub-category.
     */
    String[] sendPersonId= {};
    /**
     * Raw, unencoded category names as shown in the spinners; they are encoded again whenever they
     * are placed in a URL.
     */
    String sMainCat, sSubCat;
    Spinner ddBizCat, ddbizSubCat;
    String[] sBizCat;
    String[] sBizSubCat;
    String sSendPersonId="";
    ArrayAdapter<String> spinnerBizCat ;
    ArrayAdapter<String> spinnerBizSubCat ;
    /**
     * Holds the signed-in member's "UserID", which both posts read when their parameters are
     * built.
     */
    SharedPreferences preferences;
    InstantAutoComplete spnCat;

    @Override
    public void onCreate(Bundle saveInstance){
        super.onCreate(saveInstance);
        setContentView(R.layout.i_need);
        context = this;
        // Private preferences file named by the R.string.preference resource, read later in
        // sendNeed and broadcastNeed.
        preferences = context.getSharedPreferences(getString(R.string.preference), Context.MODE_PRIVATE);
        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        etINeed = (EditText) findViewById(R.id.etINeed);
        btnSub =(Button) findViewById(R.id.btnSub);
        btnBrodcast =(Button) findViewById(R.id.btnBrodcast);
        ddBizCat = (Spinner) findViewById(R.id.ddBizCat);
        ddbizSubCat = (Spinner) findViewById(R.id.ddbizSubCat);
        llConPerson = (LinearLayout) findViewById(R.id.llConPerson);

        // One dialog is shared by sendNeed and broadcastNeed. It cannot be cancelled, so it stays
        // up until a response or error handler calls hideDialog. Its message is replaced with
        // "Sending ..." before each post.
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait your request is being sent...");
        pDialog.setCancelable(false);

        btnSub.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                String sNeed = etINeed.getText().toString();
                // Nonzero only after a successful contact response. EmailId was filled in the same
                // loop, so its length always matches. An empty need is refused as well.
                if (sendPersonId.length!=0 && !sNeed.equalsIgnoreCase("")){
                    // Only the first three contacts can be posted because sendNeed takes three
                    // recipient slots, and unused slots are sent as "". For example, with two
                    // contacts, person3 goes out empty. With five contacts, only the first three
                    // ids are posted.
                    if(sendPersonId.length == 1){
                        sendNeed(sNeed, sMainCat, sSubCat, sendPersonId[0], "", "");
                    }
                    if (sendPersonId.length == 2){
                        sendNeed(sNeed, sMainCat, sSubCat, sendPersonId[0], sendPersonId[1], "");
                    }
                    if (sendPersonId.length >= 3){
                        sendNeed(sNeed, sMainCat, sSubCat, sendPersonId[0], sendPersonId[1], sendPersonId[2]);
                    }
                    // The email chooser opens right after the post is queued and does not wait for
                    // its result. It is addressed to every entry of EmailId, not only the three
                    // ids that were posted.
                    Intent intentEmail = new Intent(Intent.ACTION_SEND);
                    intentEmail.putExtra(Intent.EXTRA_EMAIL, EmailId);
                    intentEmail.putExtra(Intent.EXTRA_CC, new String[] {"contact@appmail.example" }) ;
                    intentEmail.putExtra(Intent.EXTRA_SUBJECT, "I Need (K Family)");
                    intentEmail.putExtra(Intent.EXTRA_TEXT, etINeed.getText().toString());
                    // The message/rfc822 type narrows the chooser to apps that handle email.
                    intentEmail.setType("message/rfc822");
                    startActivity(Intent.createChooser(intentEmail, "Choose an email provider :"));

                }else {
                    Toast.makeText(context, "Sorry cant send your request...", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnBrodcast.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // An empty text box gets a toast instead of the confirmation dialog, so
                // broadcastNeed never runs with an empty need.
                if(!etINeed.getText().toString().equalsIgnoreCase("")) {
                    new AlertDialog.Builder(context)
                            .setIcon(android.R.drawable.ic_menu_info_details)
                            .setTitle("Send to All Members")
                            .setMessage("Are you sure, your need is not listed among our K Family members ?")
                            .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    broadcastNeed(etINeed.getText().toString());
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }else {
                    Toast.makeText(context, "Please Enter your need", Toast.LENGTH_LONG).show();
                }

            }
        });

        // The request is only queued here and its response arrives later on the main thread, so
        // the listener set just below is already in place when the spinner gets its adapter.
        getMainCat();
        ddBizCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Kept raw because getNeedContacts encodes it again when a sub-category is chosen.
                sMainCat = parent.getItemAtPosition(position).toString();
                // Encoded before the value goes into the query string, e.g. "Home Care" becomes
                // "Home%20Care" and an '&' cannot split it.
                getSubCat(Uri.encode(sMainCat));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ddbizSubCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The sub-category list begins with a blank entry, so this can be "" when that
                // entry is chosen.
                sSubCat = parent.getItemAtPosition(position).toString();
                // Cleared before the request so contact rows from the previous sub-category don't
                // pile up, nor its contacts receive the need. The header row is added back when the
                // response arrives.
                llConPerson.removeAllViews();
                sendPersonId = new String[0];
                EmailId = new String[0];
                // sMainCat is stored unencoded, so both names are encoded here before being placed
                // in the query string.
                getNeedContacts(Uri.encode(sMainCat), Uri.encode(sSubCat));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Fetches the contacts for a category pair and lists them under llConPerson. Both arguments
     * must already be encoded for the query string.
     */
    public void getNeedContacts(String MainCat, String SubCat){
        // The URL is the R.string.kURL base plus the script name and both query parameters. The
        // response is read as [ {error}, {error_msg}, [contacts] ].
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(this.getResources().getString(R.string.kURL)+"member_need.php?main_category="+MainCat+"&sub_category="+SubCat,
                new Response.Listener<JSONArray>() {
                    // Starts true and is overwritten from element 0 of each response. Any response
                    // that is not a clean success leaves the contact list untouched.
                    boolean error = true;
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Log.d(">>>Send Person Data", jsonArray.toString());
                        try {
                            // The casts and get calls assume the fixed three-element shape. If an
                            // element is missing or has the wrong key, a JSONException goes to the
                            // catch below; a wrong element type throws a ClassCastException, which
                            // that catch does not handle.
                            JSONObject j = (JSONObject) jsonArray.get(0);
                            error = j.getBoolean("error");
                            JSONObject jsonMsg = (JSONObject) jsonArray.get(1);
                            String MessageResponse = jsonMsg.getString("error_msg");
                            // When error is true, nothing changes and the contact arrays stay as
                            // the sub-category listener left them.
                            if (!error) {
                                JSONArray contacts = (JSONArray) jsonArray.get(2);
                                // The arrays are sized to the server's list. An empty contacts
                                // array leaves sendPersonId with length 0, so the submit button
                                // still refuses to send.
                                sendPersonId = new String[contacts.length()];
                                sendPersonName = new String[contacts.length()];
                                MobileNo = new String[contacts.length()];
                                EmailId = new String[contacts.length()];
                                ActionBar.LayoutParams lparams = new ActionBar.LayoutParams(
                                        ActionBar.LayoutParams.WRAP_CONTENT,
                                        ActionBar.LayoutParams.WRAP_CONTENT);
                                // The header row goes first, then three rows per contact (name,
                                // mobile, email). For example, two contacts give 1 + 2×3 = 7 child
                                // views in llConPerson.
                                TextView tv = new TextView(context);
                                tv.setLayoutParams(lparams);
                                tv.setText("Contact Person Details");
                                tv.setTextColor(Color.parseColor("#511414"));
                                llConPerson.addView(tv);
                                for (int i = 0; i < contacts.length(); i++) {
                                    JSONObject contactData = (JSONObject) contacts.get(i);
                                    sendPersonId[i] = contactData.getString("member_id");
                                    sendPersonName[i] = contactData.getString("name");
                                    MobileNo[i] = contactData.getString("mobile_no");
                                    EmailId[i] = contactData.getString("email_id");
                                    TextView tvName = new TextView(context);
                                    tvName.setLayoutParams(lparams);
                                    tvName.setText(sendPersonName[i]);
                                    tvName.setTextColor(Color.parseColor("#8BEDC3"));
                                    llConPerson.addView(tvName);
                                    TextView tvMobileNumber = new TextView(context);
                                    tvMobileNumber.setLayoutParams(lparams);
                                    tvMobileNumber.setText(MobileNo[i]);
                                    tvMobileNumber.setTextColor(Color.parseColor("#ffffff"));
                                    llConPerson.addView(tvMobileNumber);
                                    TextView tvEmail = new TextView(context);
                                    tvEmail.setLayoutParams(lparams);
                                    tvEmail.setText(EmailId[i]);
                                    tvEmail.setTextColor(Color.parseColor("#ffffff"));
                                    llConPerson.addView(tvEmail);
                                }
                            }
                        } catch (JSONException e){
                            // A malformed response is only logged, so the user sees no message and
                            // no contact rows beyond any that were already added.
                            e.printStackTrace ();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());
                // On a network failure, the contact arrays stay as the sub-category listener
                // cleared them, so sending is refused until a later load succeeds.
                Toast.makeText(context, "Network Problem", Toast.LENGTH_LONG).show();

            }
        });
        // AppController supplies the shared Volley queue. The request runs off the main thread,
        // and its listeners run on the main thread, so they can touch views directly.
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Loads the main category names into ddBizCat, with a blank first entry. It uses the same
     * three-element response shape as getNeedContacts.
     */
    public void getMainCat(){
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(this.getResources().getString(R.string.kURL)+"main_category_data.php",
                new Response.Listener<JSONArray>() {
                    boolean error = true;
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Log.d(">>>Main Category Data", jsonArray.toString());
                        try {
                            JSONObject j = (JSONObject) jsonArray.get(0);
                            error = j.getBoolean("error");
                            JSONObject jsonMsg = (JSONObject) jsonArray.get(1);
                            String MessageResponse = jsonMsg.getString("error_msg");
                            if (!error) {
                                JSONArray categories = (JSONArray) jsonArray.get(2);
                                // One extra slot holds the blank entry at index 0. For example,
                                // four categories give a five-element array of "", then the four
                                // names at indices 1 to 4.
                                sBizCat = new String[categories.length()+1];
                                sBizCat[0] = "";
                                for (int i = 0; i < categories.length(); i++) {
                                    JSONObject catData = (JSONObject) categories.get(i);

                                    sBizCat[i+1] = catData.getString("category_name");
                                }
                                // A new adapter is built on every successful response, so the
                                // spinner's whole list is replaced rather than appended to.
                                spinnerBizCat = new ArrayAdapter<String>(context, R.layout.spinner_row, sBizCat);
                                spinnerBizCat.setDropDownViewResource(R.layout.spinner_row);
                                ddBizCat.setAdapter(spinnerBizCat);

                            }
                        } catch (JSONException e){
                            e.printStackTrace ();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());
                Toast.makeText(context, "Network Problem", Toast.LENGTH_LONG).show();

            }
        });
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Loads the sub-categories of mainCat into ddbizSubCat. mainCat must already be encoded for
     * the query string.
     */
    public void getSubCat(String mainCat){
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(this.getResources().getString(R.string.kURL)+"sub_category_data.php?category_name="+mainCat,
                new Response.Listener<JSONArray>() {
                    boolean error = true;
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Log.d(">>>Sub Category Data", jsonArray.toString());
                        try {
                            JSONObject j = (JSONObject) jsonArray.get(0);
                            error = j.getBoolean("error");
                            JSONObject jsonMsg = (JSONObject) jsonArray.get(1);
                            String MessageResponse = jsonMsg.getString("error_msg");
                            if (!error) {
                                JSONArray subCategories = (JSONArray) jsonArray.get(2);
                                // Same layout as the main list: a blank entry at index 0, then
                                // each category_desc shifted up by one.
                                sBizSubCat = new String[subCategories.length()+1];
                                sBizSubCat[0] = "";
                                for (int i = 0; i < subCategories.length(); i++) {
                                    JSONObject subCatData = (JSONObject) subCategories.get(i);

                                    sBizSubCat[i+1] = subCatData.getString("category_desc");
                                }
                                spinnerBizSubCat = new ArrayAdapter<String>(context, R.layout.spinner_row, sBizSubCat);
                                spinnerBizSubCat.setDropDownViewResource(R.layout.spinner_row);
                                // Replacing the adapter swaps in the list for the newly chosen
                                // main category, dropping any sub-categories shown for the
                                // previous one.
                                ddbizSubCat.setAdapter(spinnerBizSubCat);

                            }
                        } catch (JSONException e){
                            e.printStackTrace ();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());
                Toast.makeText(context, "Network Problem", Toast.LENGTH_LONG).show();

            }
        });
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Posts the need, the category pair and up to three member ids to i_need.php. The reply is a
     * single JSON object with "error" and "error_msg", and its message is shown in a toast whether
     * the post succeeded or failed.
     */
    public void sendNeed(final String need, final String reqCat, final String reqSubCat, final String sendToP1, final String sendToP2, final String sendToP3) {
        // Tag used to cancel the request
        String tag_string_req = "req_register";

        pDialog.setMessage("Sending ...");
        // The dialog stays up until one of the handlers below calls hideDialog.
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                context.getResources().getString(R.string.kURL)+"i_need.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("TAG Demo", "Register Response: " + response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");

                    // Check for error node in json
                    if (!error) {
                        String errMsg = jObj.getString("error_msg");
                        Log.d("TAG ", "INeed Obj Response: " + errMsg);
                        Toast.makeText(getApplicationContext(),
                                errMsg, Toast.LENGTH_LONG).show();
                        // The text box is cleared only on success, so after a server error the
                        // user can resend without retyping.
                        etINeed.setText("");

                    } else {
                        // Server reported an error; get the error message
                        String errorMsg = jObj.getString("error_msg");
                        Log.e("Demo Reg : ", "Registration Error: " + errorMsg);
                        Toast.makeText(getApplicationContext(),
                                errorMsg, Toast.LENGTH_LONG).show();
                    }
                    // hideDialog runs on every exit path: success, server error, a reply that is
                    // not valid JSON, and the network error handler.
                    hideDialog();
                } catch (JSONException e) {
                    Log.d("TAG ", "Register Obj Response Exception: " + e);
                    e.printStackTrace();
                    hideDialog();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Demo Reg : ", "Registration Error: " + error.getMessage());
                Toast.makeText(context,
                        error.getMessage(), Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams when it builds the POST body, so UserID is read at send
                // time. If it was never stored, the value passed is null.
                params.put("req_person_id",preferences.getString("UserID", null));
                params.put("req_need", need);
                params.put("req_main_category", reqCat);
                params.put("req_sub_category", reqSubCat);
                params.put("send_to_person1", sendToP1);
                params.put("send_to_person2", sendToP2);
                params.put("send_to_person3", sendToP3);
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Posts only the user id and the need to broadcast_need.php. Its reply handling, dialog use
     * and clearing of the text box match sendNeed.
     */
    public void broadcastNeed(final String need) {
        // Tag used to cancel the request
        String tag_string_req = "req_register";

        pDialog.setMessage("Sending ...");
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                context.getResources().getString(R.string.kURL)+"broadcast_need.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("TAG Demo", "Register Response: " + response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");

                    // Check for error node in json
                    if (!error) {
                        String errMsg = jObj.getString("error_msg");
                        Log.d("TAG ", "INeed Obj Response: " + errMsg);
                        Toast.makeText(getApplicationContext(),
                                errMsg, Toast.LENGTH_LONG).show();
                        etINeed.setText("");

                    } else {
                        // Server reported an error; get the error message
                        String errorMsg = jObj.getString("error_msg");
                        Log.e("Demo Reg : ", "Registration Error: " + errorMsg);
                        Toast.makeText(getApplicationContext(),
                                errorMsg, Toast.LENGTH_LONG).show();
                    }
                    hideDialog();
                } catch (JSONException e) {
                    Log.d("TAG ", "Register Obj Response Exception: " + e);
                    e.printStackTrace();
                    hideDialog();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Demo Reg : ", "Registration Error: " + error.getMessage());
                Toast.makeText(context,
                        error.getMessage(), Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                // Read from preferences when the body is built, with a null default if "UserID"
                // was never stored.
                params.put("req_person_id",preferences.getString("UserID", null));
                params.put("req_need", need);
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * The isShowing check keeps a second call from showing the shared dialog again while it is
     * already up.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        // Guarded so a handler can call this even when the dialog is already closed.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
