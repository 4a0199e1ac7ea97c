/*
 * Handles sign-in and the helpers around it. Button handlers check that the text fields are not
 * empty and hand off to checkLoging or forgotPswd. Those send GET requests through the shared
 * AppController queue and show a modal progress dialog that their listeners dismiss. An approved
 * login stores "UserID", may call gcmIDCheck to post the stored push id, and then replaces this
 * screen with ExploreNavigation. gcmIDCheck writes "isUpdatedGCM", the value the launch screen
 * tests to skip this form. Both GET parsers expect a positional JSON array whose first two
 * elements carry the error flag and message.
 */
package in.solvalor.kfamily.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class Login extends ActionBarActivity {
    Context context;
    SharedPreferences preferences;
    EditText etName,etPassword;
    TextView btnSignUp, btnForgotPswd, btnQueryDetails;
    Button btnLogin;
    private TextView tvfooter;

    /**
     * Shared by checkLoging and forgotPswd: shown before each request is queued and hidden in each
     * listener branch.
     */
    private ProgressDialog pDialog;

    /**
     * Called when the activity is first created.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        context = this;
        preferences = context.getSharedPreferences(getString(R.string.preference), context.MODE_PRIVATE);

        // Progress dialog
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        // Back presses cannot close it, so it stays up until a listener calls hideDialog.
        pDialog.setCancelable(false);


        btnSignUp = (TextView)findViewById(R.id.btnSignUp);
        btnForgotPswd = (TextView)findViewById(R.id.btnForgotPswd);
        btnQueryDetails = (TextView)findViewById(R.id.btnQueryDetails);
        tvfooter = (TextView)findViewById(R.id.footer);
        btnLogin = (Button)findViewById(R.id.btnLogin);
        etName = (EditText)findViewById(R.id.etName);
        etPassword = (EditText)findViewById(R.id.etPassword);

        // Pre-fills both fields from the stored "spEmail" and "spPswd" values when "UserName" and
        // "spPswd" are both present.
        if(preferences.getString("UserName", null) != null) {
            if (preferences.getString("spPswd", null) != null) {
                etName.setText(preferences.getString("spEmail", null).toString());
                etPassword.setText(preferences.getString("spPswd", null).toString());
            }
        }


        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkLoging stores "UserID" after an approved login; while it is present,
                // sign-up is refused with a toast.
                if(preferences.getString("UserID", null) == null) {
                    Intent i = new Intent(getApplicationContext(), SignUp.class);
                    startActivity(i);
                }
                else {
                    Toast.makeText(context, "You have already Signed Up", Toast.LENGTH_LONG).show();
                }

            }
        });




        btnForgotPswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name field also serves as the email address for password recovery. An empty
                // field is rejected here without sending a request.
                if(!etName.getText().toString().equalsIgnoreCase("")){

                    forgotPswd(etName.getText().toString());
                }
                else {
                    Toast.makeText(context, "Please Enter Your Email ID", Toast.LENGTH_LONG).show();
                }

            }
        });

        btnQueryDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offers two contact routes. Call opens the dialer with the number filled in, and
                // the user still places the call; Email builds a message/rfc822 send intent.
                new AlertDialog.Builder(Login.this)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle("Contact Ravi Mehta")
                        .setMessage("Do you want to Call or Mail him ? ")
                        .setPositiveButton("Call", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:5550100199"));
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("Email", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.setType("message/rfc822");
                                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@contact-desk.example"});
                                i.putExtra(Intent.EXTRA_SUBJECT, "Enquiry About App");
                                try {
                                    // The chooser lets the user pick a mail app. If none can
                                    // handle the intent, startActivity throws and a toast is shown
                                    // instead.
                                    startActivity(Intent.createChooser(i, "Send mail..."));
                                } catch (ActivityNotFoundException ex) {
                                    Toast.makeText(getApplicationContext(),
                                            "There are no email clients installed.",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).show();
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sN = etName.getText().toString();
                String sp = etPassword.getText().toString();


                // Both fields must be non-empty; no other check is made before the request.
                if(!sN.equalsIgnoreCase("") && !sp.equalsIgnoreCase("")) {

                    checkLoging(sN,sp);
                }
                else {
                    Toast.makeText(context,"Please Enter User name & Password",Toast.LENGTH_LONG).show();
                }
            }
        });

        tvfooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), Disclaimer.class);
                startActivity(i);
            }
        });


    }

    public void checkLoging(final String UName, final String UPswd) {
        showDialog();
        // Both values are URI-encoded into the query string, so characters such as '&' or spaces
        // in a password do not split the parameters.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(getResources().getString(R.string.kURL)+"login_data.php?user_name="+Uri.encode(UName)+"&password="+Uri.encode(UPswd),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(">>>Login Data", response.toString());
                        try {
                            // Index 0 must carry a boolean "error" and index 1 an "error_msg". A
                            // missing key throws JSONException, which lands in the catch below.
                            JSONObject err = (JSONObject) response.get(0);
                            boolean error = err.getBoolean("error");
                            JSONObject errMsg = (JSONObject) response.get(1);
                            String error_msg = errMsg.getString("error_msg");

                            if (!error) {
                                JSONArray users = (JSONArray) response.get(2);
                                // Every returned user's status is collected, but only the first
                                // one decides. UserID ends up as the last entry's id, so with a
                                // single user both refer to the same record.
                                String[] approve_status = new String[users.length()];
                                String UserID = "";

                                for(int i = 0; i < users.length(); i++){
                                    JSONObject userData = (JSONObject)users.get(i);
                                    approve_status[i] = userData.getString("approve_status");
                                    UserID = userData.getString("user_id");
                                }

                                if(approve_status[0].equalsIgnoreCase("approved")) {
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("UserID", UserID);
                                    editor.commit();

                                    // The push id is posted when no update has been recorded yet,
                                    // or when the stored value is "Not Updated"; any other stored
                                    // value skips the request.
                                    if(preferences.getString("isUpdatedGCM", null) == null){
                                        gcmIDCheck(UName);
                                    }
                                    else if(preferences.getString("isUpdatedGCM", null).toString().equalsIgnoreCase("Not Updated")) {
                                        gcmIDCheck(UName);
                                    }

                                    Bundle bundle = new Bundle();
                                    bundle.putInt("ContentViewPosition", 0);
                                    Intent intent = new Intent(context, ExploreNavigation.class);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    // finish takes the login screen off the back stack, so Back
                                    // from navigation does not return here.
                                    finish();
                                }
                                else{
                                    // Credentials were accepted but the account is not yet
                                    // approved. "UserID" is not stored and the user stays on this
                                    // screen.
                                    new AlertDialog.Builder(Login.this)
                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                            .setTitle("K Family")
                                            .setMessage("Please wait for approval.\nOnce you are approved, You'll able to Login")
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                }
                                            })
                                            .show();

                                }

                            }
                            else{
                                // A true "error" flag is always shown as bad credentials;
                                // error_msg is read above but never displayed.
                                new AlertDialog.Builder(Login.this)
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setTitle("Wrong User name and Password")
                                        .setMessage("Please Enter valid User name and Password.")
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        })
                                        .show();

                            }

                            // Reached after either branch, so the progress dialog closes once the
                            // alert is shown.
                            hideDialog();

                        } catch (JSONException e) {
                            // A malformed response ends the same way as a network error below: the
                            // dialog is hidden and a generic toast is shown.
                            e.printStackTrace();
                            hideDialog();
                            Toast.makeText(context,"Service Temporarily Unavailable",Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Volley >>>", "Error: " + error.getMessage());
                hideDialog();
                Toast.makeText(context,"Service Temporarily Unavailable",Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Tells the server which push id belongs to this account. Unlike the other requests, it shows
     * no progress dialog and reports failures only to the log, so the login flow never waits on
     * it.
     */
    public void gcmIDCheck(final String un){
        String tag_string_req = "req_register";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                context.getResources().getString(R.string.kURL)+"gcm_update.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("TAG Demo", "Register Response: " + response.toString());

                try {
                    // The body is parsed by hand as a three-element array. Element 2 is read
                    // before the error flag is checked, so a two-element error reply ends in the
                    // JSONException handler rather than the else branch.
                    JSONArray jArray = new JSONArray(response);
                    JSONObject jObj = (JSONObject) jArray.get(0);
                    JSONObject jObj1 = (JSONObject) jArray.get(1);
                    JSONObject jObj2 = (JSONObject) jArray.get(2);
                    boolean error = jObj.getBoolean("error");

                    if (!error) {
                        String errMsg = jObj1.getString("error_msg");
                        String isUpdatedGCM = jObj2.getString("isUpdatedGCM");
                        SharedPreferences.Editor editor = preferences.edit();
                        // The server's value is stored as received. Launch and checkLoging compare
                        // it with "Not Updated" to decide whether the update is still needed.
                        editor.putString("isUpdatedGCM", isUpdatedGCM);
                        editor.commit();

                        Log.d("TAG ", "GCM Update error: " + errMsg);
                    } else {
                        String errorMsg = jObj1.getString("error_msg");
                        Log.e("Demo Reg : ", "GCM Not Update error: " + errorMsg);
                    }
                } catch (JSONException e) {
                    Log.d("TAG ", "Register Obj Response Exception: " + e);
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Demo Reg : ", "Registration Error: " + error.getMessage());


            }
        }) {

            // Volley calls this when it builds the POST body, so gcm_id is read from preferences
            // at send time. It falls back to an empty string if push registration has not stored
            // an id yet.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to GCM update url
                Map<String, String> params = new HashMap<String, String>();
                params.put("email_id", un);
                params.put("gcm_id", preferences.getString("GCMId",""));

                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

    }


    public void forgotPswd(final String userName) {
        showDialog();

        // The typed name is sent, URI-encoded, as the email parameter.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(getResources().getString(R.string.kURL)+"forgot_pswd.php?email="+Uri.encode(userName),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(">>>Login Data", response.toString());
                        try {
                            JSONObject err = (JSONObject) response.get(0);
                            boolean error = err.getBoolean("error");
                            JSONObject errMsg = (JSONObject) response.get(1);
                            String error_msg = errMsg.getString("error_msg");

                            // Success is only confirmed with an alert; the user stays here to log
                            // in once the details arrive.
                            if (!error) {
                                new AlertDialog.Builder(Login.this)
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setTitle("Forgot Password")
                                        .setMessage("You'll receive Login Details on "+userName+" Email ID.")
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        })
                                        .show();
                            }
                            else{
                                new AlertDialog.Builder(Login.this)
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setTitle("Wrong Email ID")
                                        .setMessage("Please Enter valid Email ID.")
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        })
                                        .show();

                            }

                            hideDialog();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideDialog();
                            Toast.makeText(context,"Service Temporarily Unavailable",Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Volley >>>", "Error: " + error.getMessage());
                hideDialog();
                Toast.makeText(context,"Service Temporarily Unavailable",Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    /**
     * The isShowing checks make both helpers idempotent, so calling either one twice in a row has
     * no further effect.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
