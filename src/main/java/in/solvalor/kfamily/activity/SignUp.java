/*
 * Registration screen that loads business categories from the server into two linked spinners and
 * then registers the user. When the screen opens, getMainCat fills the main-category spinner.
 * Picking a main category saves it to shared preferences and calls getSubCat, which refills the
 * sub-category spinner. The submit button checks the required fields, writes the form into the
 * same preferences, and then calls SignUpUser. SignUpUser builds its POST body by reading those
 * preferences back, so the writes must come first. On success it stores the returned user id and
 * name, then moves on to Login.
 */
package in.solvalor.kfamily.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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

public class SignUp extends ActionBarActivity {
    /**
     * Set to the activity itself so the listeners and Volley callbacks can build toasts, adapters
     * and intents without qualifying the outer class.
     */
    Context context;
    Button btnSubSignUp;
    EditText etName,etLastName,etPassword,etContactNumber,etEmailId,etCompany,etCNature;
    Spinner ddBizCat,ddbizSubCat;
    String[] sBizCat,sBizSubCat;
    ArrayAdapter<String> spinnerBizCat,spinnerBizSubCat;
    SharedPreferences preferences;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up);

        context = this;
        // Every value this screen saves, and every value SignUpUser later sends, goes through this
        // single preferences file named by a string resource.
        preferences = context.getSharedPreferences(this.getString(R.string.preference), MODE_PRIVATE);
        etName = (EditText) findViewById(R.id.etName);
        etLastName = (EditText) findViewById(R.id.etLastName);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etContactNumber = (EditText) findViewById(R.id.etContactNumber);
        etEmailId = (EditText) findViewById(R.id.etEmailId);
        etCompany = (EditText) findViewById(R.id.etCompany);
        btnSubSignUp = (Button) findViewById(R.id.btnSubSignUp);
        ddBizCat = (Spinner) findViewById(R.id.ddBizCat);
        ddbizSubCat = (Spinner) findViewById(R.id.ddbizSubCat);

        // One dialog is created here and reused; SignUpUser changes its message to "Registering
        // ..." before showing it.
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        // The request is asynchronous, so the main spinner stays empty until the response arrives;
        // a failure only shows a "Network Problem" toast.
        getMainCat();

        ddBizCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the blank entry that getMainCat inserts, so choosing it yields an
                // empty category name.
                String sMainCat = parent.getItemAtPosition(position).toString();
                // The name is percent-encoded because getSubCat appends it straight into a query
                // string; for example "Food & Drink" becomes "Food%20%26%20Drink".
                getSubCat(Uri.encode(sMainCat));
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("MainCat",sMainCat);
                // The position is stored as a string, so any reader must parse it back to an int.
                editor.putString("MainCatPos",String.valueOf(position));
                // commit writes synchronously, so the saved category is already in the file when
                // SignUpUser later reads "MainCat".
                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ddbizSubCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences.Editor editor = preferences.edit();
                String sSubCat = parent.getItemAtPosition(position).toString();
                // The blank first entry is stored as an empty string, which getParams sends
                // unchanged.
                editor.putString("SubCat",sSubCat);
                editor.putString("SubCatPos",""+position);
                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnSubSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only first name, last name, password, contact number and email are required;
                // company and both categories may stay empty. The check is an exact empty-string
                // match, so input made only of spaces passes.
                if (etName.getText().toString().equalsIgnoreCase("") || etLastName.getText().toString().equalsIgnoreCase("") ||
                        etPassword.getText().toString().equalsIgnoreCase("") || etContactNumber.getText().toString().equalsIgnoreCase("") || etEmailId.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(context,"All Fields are mandatory.",Toast.LENGTH_LONG).show();
                }
                else{
                    // The form goes into preferences rather than straight into the request,
                    // because getParams reads every field back from here.
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("spName",etName.getText().toString());
                    editor.putString("spLName",etLastName.getText().toString());
                    editor.putString("spPswd",etPassword.getText().toString());
                    editor.putString("spMobileNumber",etContactNumber.getText().toString());
                    editor.putString("spEmail",etEmailId.getText().toString());
                    editor.putString("spCompany",etCompany.getText().toString());
                    // The synchronous commit guarantees the values are stored before SignUpUser
                    // queues the request that reads them.
                    editor.commit();
                    SignUpUser();
                }
            }
        });


    }

    /**
     * Posts the stored form to registration_save.php and handles the JSON reply on the main thread
     * through Volley's listeners. The dialog is shown before the request is queued, and each path
     * out of the callbacks hides it again.
     */
    public void SignUpUser(){
        String tag_string_req = "req_register";

        pDialog.setMessage("Registering ...");
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                context.getResources().getString(R.string.kURL) + "registration_save.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("TAG Demo", "Register Response: " + response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    // A false "error" flag means the registration succeeded.
                    if (!error) {
                        // On success the server's confirmation text still comes in the "error_msg"
                        // field, and it is shown as a toast.
                        String errMsg = jObj.getString("error_msg");
                        String UserID = jObj.getString("user_id");
                        String UserName = jObj.getString("user_name");
                        SharedPreferences.Editor editor = preferences.edit();
                        // The new user's id and name are kept in the shared preferences for later
                        // screens.
                        editor.putString("UserID", UserID);
                        editor.putString("UserName", UserName);
                        editor.commit();
                        Log.d("TAG ", "Register Obj Response: " + errMsg);
                        Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
                        Intent i = new Intent(context, Login.class);
                        startActivity(i);
                        // finish removes this screen from the back stack, so Back from Login does
                        // not return to the form.
                        finish();
                    } else {
                        String errorMsg = jObj.getString("error_msg");
                        Log.e("Demo Reg : ", "Registration Error: " + errorMsg);
                        Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
                    }
                    // Reached after both the success branch and the server-error branch; a missing
                    // key instead jumps to the catch, which hides the dialog itself.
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
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it encodes the POST body, which is after the button
                // handler has committed the fields. The category and device-id keys fall back to
                // empty strings when nothing was ever stored.
                Map<String, String> params = new HashMap<String, String>();
                // The id is always sent empty, and register_by is always "Signup" from this
                // screen.
                params.put("id", "");
                params.put("f_name", preferences.getString("spName", null));
                params.put("l_name", preferences.getString("spLName", null));
                params.put("mobile_no", preferences.getString("spMobileNumber", null));
                params.put("email", preferences.getString("spEmail", null));
                params.put("password", preferences.getString("spPswd", null));
                params.put("company_name", preferences.getString("spCompany", null));
                params.put("main_category", preferences.getString("MainCat", ""));
                params.put("sub_category", preferences.getString("SubCat", ""));
                // GCMId is read from the same preferences file, but nothing on this screen writes
                // it.
                params.put("gcm_id", preferences.getString("GCMId", ""));
                params.put("register_by", "Signup");
                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Fetches the main categories and puts them into ddBizCat. The response must be an array whose
     * element 0 holds the "error" flag, element 1 holds "error_msg" and element 2 is the category
     * list. A JSONException is only printed, and the spinner is left as it was.
     */
    public void getMainCat(){
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(getResources().getString(R.string.kURL) + "main_category_data.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Log.d(">>>Main Category Data", jsonArray.toString());
                        try {
                            JSONObject err = (JSONObject) jsonArray.get(0);
                            boolean error = err.getBoolean("error");
                            JSONObject msg = (JSONObject) jsonArray.get(1);
                            String sMsg = msg.getString("error_msg");
                            if (!error) {
                                JSONArray categories = (JSONArray) jsonArray.get(2);
                                // The array has one extra slot so that index 0 can be a blank
                                // entry; three categories give a length of 4, with the names at
                                // indexes 1 to 3.
                                sBizCat = new String[categories.length() + 1];
                                sBizCat[0] = "";
                                for (int i = 0; i < categories.length(); i++) {
                                    JSONObject catData = (JSONObject) categories.get(i);
                                    sBizCat[i + 1] = catData.getString("category_name");
                                }
                                // Setting a new adapter lets the main spinner report a selection,
                                // which runs the listener set in onCreate and so fetches
                                // sub-categories.
                                spinnerBizCat = new ArrayAdapter<String>(context, R.layout.spinner_row, sBizCat);
                                spinnerBizCat.setDropDownViewResource(R.layout.spinner_row);
                                ddBizCat.setAdapter(spinnerBizCat);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());
                Toast.makeText(context,"Network Problem",Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Refills ddbizSubCat for one main category. The argument must already be URL-encoded, because
     * it is appended as is after "category_name=". The response layout is the same three-element
     * array that getMainCat reads.
     */
    public void getSubCat(String maincat){
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(getResources().getString(R.string.kURL) + "sub_category_data.php?category_name=" + maincat,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Log.d(">>>Main Category Data", jsonArray.toString());
                        try {
                            JSONObject err = (JSONObject) jsonArray.get(0);
                            boolean error = err.getBoolean("error");
                            JSONObject msg = (JSONObject) jsonArray.get(1);
                            String sMsg = msg.getString("error_msg");
                            if (!error) {
                                JSONArray subCategories = (JSONArray) jsonArray.get(2);
                                // As with the main list, slot 0 is blank and the server entries
                                // shift up by one.
                                sBizSubCat = new String[subCategories.length() + 1];
                                sBizSubCat[0] = "";
                                for (int i = 0; i < subCategories.length(); i++) {
                                    JSONObject subCatData = (JSONObject) subCategories.get(i);
                                    // Sub-category labels come from "category_desc", not
                                    // "category_name".
                                    sBizSubCat[i + 1] = subCatData.getString("category_desc");
                                }
                                spinnerBizSubCat = new ArrayAdapter<String>(context, R.layout.spinner_row, sBizSubCat);
                                spinnerBizSubCat.setDropDownViewResource(R.layout.spinner_row);
                                ddbizSubCat.setAdapter(spinnerBizSubCat);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());
                Toast.makeText(context,"Network Problem",Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }
}
