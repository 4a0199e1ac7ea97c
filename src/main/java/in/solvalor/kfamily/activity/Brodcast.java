/*
 * Lets the user broadcast a typed message through the server. The button first checks that the
 * text is not empty, then asks for confirmation. Only on Yes does it call broadcatMsg, which POSTs
 * the text together with the user id kept in shared preferences. The outcome is shown as a toast:
 * success, the server's error, or a failure message.
 */
package in.solvalor.kfamily.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.solvalor.kfamily.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Brodcast extends ActionBarActivity {
	Context context;
	EditText etBrodcastMsg;
	SharedPreferences preferences;
	Button btnBrodcast;
	@Override
	public void onCreate(Bundle saveInstance) {
		super.onCreate(saveInstance);
		setContentView(R.layout.brodcast);
		this.context=this;
		// The stored UserID is not read here but later, when the request's parameters are built.
		preferences = context.getSharedPreferences(context.getResources().getString(R.string.preference), context.MODE_PRIVATE);
		etBrodcastMsg=(EditText)findViewById(R.id.etBrodcastMsg);
		btnBrodcast=(Button)findViewById(R.id.btnBrodcast);
		
		
		btnBrodcast.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Comparing with "" while ignoring case is the same as an emptiness check, so text
				// of only spaces still passes.
				if(!etBrodcastMsg.getText().toString().equalsIgnoreCase("")){
					  new AlertDialog.Builder(context)
			        .setTitle("Are you sure?")
			        .setIcon(android.R.drawable.ic_dialog_alert)
			        .setMessage("you want to Broadcast this ?")
			        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            	// The text is taken when Yes is pressed and is not cleared afterwards,
			            	// so the message stays in the field after sending.
			            	broadcatMsg(etBrodcastMsg.getText().toString());
							dialog.cancel();
			            }
			        })
			        .setNegativeButton("No", new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			                dialog.cancel();
			            }
			        })
			        .show();
				}else{
					Toast.makeText(context, "Please Enter your Message...!",Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	private void broadcatMsg(final String sBroadcatMsg){
		// Tag used to cancel the request
			String tag_string_req = "req_register";
			StringRequest strReq = new StringRequest(Request.Method.POST,context.getResources().getString(R.string.kURL) +"broadcast_msg.php", new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.d("TAG Demo", "Register Response: " + response.toString());	
					JSONArray jArray;
					try {
						// The reply must be a JSON array with the status object at index 0 and the
						// message object at index 1. A body of any other shape lands in the catch
						// and shows the could-not-broadcast toast.
						jArray = new JSONArray(response);
						JSONObject jObj = (JSONObject) jArray.get(0);
						JSONObject jmsg = (JSONObject) jArray.get(1);

						boolean error = jObj.getBoolean("error");
						if (error == false)
						{	
							String errorMsg = jmsg.getString("error_msg");
							Toast.makeText(context, "Message has been broadcast successfully", Toast.LENGTH_LONG).show();
						}	
						else
						{
							// On failure the server's message is read from jmsg and shown.
							String errorMsg = jmsg.getString("error_msg");
							Log.e("Demo Reg : ", "GCM Not Update error: " + errorMsg);
							Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						Log.d("TAG ", "Register Obj Response Exception: " + e);
						e.printStackTrace();
						Toast.makeText(context, "Message could not be broadcast", Toast.LENGTH_LONG).show();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("Demo Reg : ", "Registration Error: " + error.getMessage());
					// Network or HTTP failures show Volley's own message, not a server text.
					Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
				}
			}) {
				@Override
				protected Map<String, String> getParams() {
					// Posting parameters to post url
					Map<String, String> params = new HashMap<String, String>();
					// Volley calls this while building the POST body. The user id is whatever was
					// saved under UserID, or null if nothing was saved.
					params.put("user_id", preferences.getString("UserID", null));
					params.put("broadcast_msg", sBroadcatMsg);
					return params;
				}
			};
			AppController.getInstance().addToRequestQueue(strReq,tag_string_req);
	}
}
