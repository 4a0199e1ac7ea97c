/*
 * Lets the signed-in member type a free-text request and POST it to kcard_request.php, together
 * with the UserID from the app's shared preferences. The button handler trims the text and refuses
 * blank input with a toast. Otherwise sendRequest shows a progress dialog and queues a Volley
 * StringRequest. On the reply it toasts the server's error_msg, and it clears the box when error
 * is false. A network failure toasts Volley's message and also hides the dialog.
 */
package in.solvalor.kfamily.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.solvalor.kfamily.R;
import in.solvalor.kfamily.activity.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * K-Card "Request" tab: the signed-in member writes a request and sends it to kcard_request.php.
 */
public class KcardRequest extends Fragment {
    Context context;
    EditText etRequest;
    Button btnSendRequest;
    SharedPreferences preferences;
    private ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.kcard_request, container, false);
        context = getActivity();
        // Read later, in getParams, when Volley builds the body, so UserID is looked up at send
        // time and not when the view is created.
        preferences = context.getSharedPreferences(getString(R.string.preference), Context.MODE_PRIVATE);
        etRequest = (EditText) v.findViewById(R.id.etRequest);
        btnSendRequest = (Button) v.findViewById(R.id.btnSendRequest);

        pDialog = new ProgressDialog(context);
        pDialog.setCancelable(false);

        btnSendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String request = etRequest.getText().toString().trim();
                // Because of the trim above, whitespace-only input is refused too: "  " becomes
                // "".
                if (request.equals("")) {
                    Toast.makeText(context, "Please enter your request", Toast.LENGTH_SHORT).show();
                } else {
                    sendRequest(request);
                }
            }
        });
        return v;
    }

    /**
     * Posts the request; the reply's error_msg is shown either way, and a success clears the box.
     */
    public void sendRequest(final String request) {
        // Passed to AppController's queue together with the request.
        String tag_string_req = "req_kcard";

        pDialog.setMessage("Sending ...");
        showDialog();

        // The POST form fields come from the getParams override below.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                context.getResources().getString(R.string.kURL) + "kcard_request.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("TAG Demo", "KCard Request Response: " + response);
                try {
                    // The reply must be a JSON object holding error and error_msg; a body that is
                    // not JSON, or a missing key, lands in the catch.
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    // Shown for both outcomes, so the server's text is the only success or failure
                    // message the member sees.
                    Toast.makeText(context, jObj.getString("error_msg"), Toast.LENGTH_LONG).show();
                    if (!error) {
                        // The text is kept on failure, so the member can edit it and send again.
                        etRequest.setText("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch, so the dialog closes even when parsing fails.
                hideDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("KCard Request : ", "Error: " + error.getMessage());
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // request is final so that this anonymous subclass can read it; the text sent is
                // the trimmed one.
                params.put("user_id", preferences.getString("UserID", null));
                params.put("request_msg", request);
                return params;
            }
        };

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
}
