/*
 * Second page of a registration form: it collects reference names and contacts, loyalty and KYB
 * text, a payment mode, an income band, an employee count, two agreement checkboxes and a profile
 * photo. Every value is kept in a private SharedPreferences file, which is the one state shared by
 * the widgets, the image-picker result, validation and the request body. displayData restores
 * saved values when the view is built, and listeners write values back as they change. On submit,
 * isValidate checks that these keys exist, along with "sp..." keys and GCMId, MainCat and SubCat
 * that this fragment reads but never writes. regUser then posts the full set with Volley and, on
 * success, stores the returned user id and opens Login.
 */
package in.solvalor.kfamily.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.solvalor.kfamily.R;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Reach2 extends Fragment{
	
	/**
	 * Request code handed to startActivityForResult. onActivityResult never compares it, so any
	 * result carrying a "data" bitmap extra is taken as the photo.
	 */
	private static final int PICK_FROM_GALLERY=2;
	/**
	 * Text inputs that savePreferences copies under RefName1, RefName2, RefContact1, RefContact2,
	 * Loyalty and KYB.
	 */
	EditText etRefName1,etRefName2,etRefContact1,etRefContact2,etLoyalty,etKYB;
	CheckBox chkPay,chkDeclaration ;
	ImageView ivProfile;
	LinearLayout llProfile;
	/**
	 * Assigned in onCreateView and used by every listener, displayData, isValidate and getParams,
	 * so none of these may run before the view has been created.
	 */
	SharedPreferences preferences;
	Spinner ddPaymentMode,ddIncome,ddNoEmp ;
	Button btnSubmit;
	private static int RESULT_LOAD_IMAGE = 1;
	/**
	 * Created in onCreateView, shown by regUser and hidden again on each response, parse-failure
	 * and network-error path.
	 */
	private ProgressDialog pDialog;
	
	@Override
	public void onCreate(Bundle SaveInstance) {
		super.onCreate(SaveInstance);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v=  inflater.inflate(R.layout.registration2, container, false);
		
		// MODE_PRIVATE keeps the file to this app. The file name comes from a string resource, so
		// other screens reach the same store only by using that resource too.
		preferences=getActivity().getSharedPreferences(getString(R.string.preference), Context.MODE_PRIVATE);
		etRefName1 = (EditText)v.findViewById(R.id.etRefName1);
		etRefName2 = (EditText)v.findViewById(R.id.etRefName2);
		etRefContact1 = (EditText)v.findViewById(R.id.etRefContact1);
		etRefContact2 = (EditText)v.findViewById(R.id.etRefContact2);
		etLoyalty = (EditText)v.findViewById(R.id.etLoyalty);
		etKYB = (EditText)v.findViewById(R.id.etKYB);
		chkPay = (CheckBox)v.findViewById(R.id.chkPay);
		chkDeclaration = (CheckBox)v.findViewById(R.id.chkDeclaration);
		
		ddPaymentMode= (Spinner)v.findViewById(R.id.ddPaymentMode);
		ddIncome= (Spinner)v.findViewById(R.id.ddIncome);
		ivProfile= (ImageView)v.findViewById(R.id.ivProfile);
		llProfile= (LinearLayout)v.findViewById(R.id.llProfile);
		ddNoEmp= (Spinner)v.findViewById(R.id.ddNoEmp);
		
		btnSubmit = (Button)v.findViewById(R.id.btnSubmit);
		
		// Not cancelable, so the user cannot dismiss it while a registration request is still
		// running.
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		
		// Runs before the checkbox listeners are attached, so setChecked here does not trigger
		// savePreferences or rewrite MemFees and Declaration.
		displayData();
		fillDropdown();
		
		// A Spinner reports its initial selection to this listener once laid out, so PaymentMode,
		// Income and NoOfEmp hold a label as soon as the page has been shown. isValidate's
		// non-null checks on those keys depend on this.
		ddPaymentMode.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// commit writes synchronously, so a submit that follows at once reads the new
				// value.
				Editor e = preferences.edit();
				e.putString("PaymentMode", parent.getItemAtPosition(position).toString());
				e.commit();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		ddIncome.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Editor e = preferences.edit();
				e.putString("Income", parent.getItemAtPosition(position).toString());
				e.commit();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		ddNoEmp.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Editor e = preferences.edit();
				e.putString("NoOfEmp", parent.getItemAtPosition(position).toString());
				e.commit();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		chkPay.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Saves the typed text first, so toggling a box also keeps whatever has been
				// entered so far.
				savePreferences();
				if(isChecked==true) {
					Editor e=preferences.edit();
					// Stored as the string "True" or "False" rather than a boolean. displayData
					// and isValidate both compare it with equalsIgnoreCase.
					e.putString("MemFees", "True");
					e.commit();
				} else {
					Editor e=preferences.edit();
					e.putString("MemFees", "False");
					e.commit();
				}
			}
		});
		
		chkDeclaration.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				savePreferences();
				if(isChecked==true) {
					Editor e=preferences.edit();
					e.putString("Declaration", "True");
					e.commit();
				} else {
					Editor e=preferences.edit();
					e.putString("Declaration", "False");
					e.commit();
				}
			}
		});

		btnSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Must run before isValidate, which reads only preferences and never the widgets.
				// Without it, text typed since the last checkbox toggle would not be seen.
				savePreferences();
				if(isValidate()) {
					regUser();
				}
			}
		});
			
		llProfile.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_GET_CONTENT with crop extras asks for a 1:1 crop scaled to 250 by 250.
				// Only a picker that honours "crop" and "return-data" hands back the bitmap this
				// fragment reads.
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);  
				intent.putExtra("outputX", 250);
				intent.putExtra("outputY", 250);
				try {
				    intent.putExtra("return-data", true);
				    // The chooser wraps the intent. If no activity can handle it, the exception is
				    // swallowed and the photo stays as it was.
				    startActivityForResult(Intent.createChooser(intent, "Complete action using"),PICK_FROM_GALLERY); 
				} catch (ActivityNotFoundException e) {
				    //Do nothing
				}
			}
		});
		
		
		return v;
	}
	
	/**
	 * resultCode is not checked. A cancelled pick normally returns null data, so nothing is
	 * stored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  

        if (data != null) {
            Bundle extras = data.getExtras();
            if (extras != null && extras.getParcelable("data") != null) {
            	// The picked image arrives as a Bitmap in the "data" extra, as asked for by
            	// "return-data". A picker that returns only a URI sets no photo.
            	Bitmap bitmap = extras.getParcelable("data");
            	  ByteArrayOutputStream baos = new ByteArrayOutputStream();
                  // JPEG at quality 100, then Base64 with DEFAULT flags. displayData decodes with
                  // the same flag, so the two must stay in step.
                  bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                  byte[] b = baos.toByteArray();
                  String encodedImage = android.util.Base64.encodeToString(b, android.util.Base64.DEFAULT);
                  Editor e = preferences.edit();
                  // The whole image is kept as text in preferences and later sent unchanged as the
                  // "photograph" parameter.
                  e.putString("Photo", encodedImage);
                  e.commit();
                  
                  
            	ivProfile.setImageBitmap(bitmap);
            }
        }
    }

	/**
	 * Copies the six text fields as they stand. An empty field is stored as "", which is not null,
	 * so isValidate's presence checks pass for it.
	 */
	public void savePreferences() {
		Editor e = preferences.edit();
		e.putString("RefName1", etRefName1.getText().toString());
		e.putString("RefName2", etRefName2.getText().toString());
		e.putString("RefContact1", etRefContact1.getText().toString());
		e.putString("RefContact2", etRefContact2.getText().toString());
		e.putString("Loyalty", etLoyalty.getText().toString());
		e.putString("KYB", etKYB.getText().toString());
		e.commit();
	}
	
	/**
	 * Only keys already present are restored. The checkboxes are only ever set to checked here,
	 * when the stored value equals "True" in any case.
	 */
	public void displayData() {
		if(preferences.getString("RefName1", null) != null) {
			etRefName1.setText(preferences.getString("RefName1", null));
		}
		if(preferences.getString("RefName2", null) != null) {
			etRefName2.setText(preferences.getString("RefName2", null));
		}
		if(preferences.getString("RefContact1", null) != null) {
			etRefContact1.setText(preferences.getString("RefContact1", null));
		}
		if(preferences.getString("RefContact2", null) != null) {
			etRefContact2.setText(preferences.getString("RefContact2", null));
		}
		if(preferences.getString("Loyalty", null) != null) {
			etLoyalty.setText(preferences.getString("Loyalty", null));
		}
		if(preferences.getString("KYB", null) != null) {
			etKYB.setText(preferences.getString("KYB", null));
		}
		if(preferences.getString("MemFees", null) != null) {
			if(preferences.getString("MemFees", null).equalsIgnoreCase("True")) {
				chkPay.setChecked(true);
			}
		}
		if(preferences.getString("Declaration", null) != null) {
			if(preferences.getString("Declaration", null).equalsIgnoreCase("True")) {
				chkDeclaration.setChecked(true);
			}
		}
		if(preferences.getString("Photo", null) != null) {
			// If the stored text does not decode to an image, decodeByteArray returns null, and
			// setImageBitmap(null) leaves the view empty.
			byte[] encodeByte = Base64.decode(preferences.getString("Photo", null).toString(),Base64.DEFAULT);
			Bitmap b = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
			ivProfile.setImageBitmap(b);
		}
	}
	/**
	 * The label strings double as the stored values, because the spinner listeners save
	 * getItemAtPosition(...).toString(). Changing a label changes what the server receives.
	 */
	public void fillDropdown() {
		String[] sPaymentMode = {"NEFT in Sample Group a/c", "Deposite Cheque in Sample Group a/c in any HDFC branch ", 
				"Deposite Cash in Sample Group a/c in any HDFC branch ","Courier Account Payee Cheque in favor of Sample Group to Example Outfitters, Eastside","Send Cash to Example Outfitters, Eastside"};
		String[] sIncome = {"0 to 25 Lac", "25 Lac to 50 Lac", "50 Lac to 1 Cr", "1 Cr to 5 Cr", "5 Cr to 10 Cr", "Above 10 Cr"};
		String[] sNoEmp = {"upto 5", "6 to 10", "11 to 30", "31 to 60", "Above 60"};
		
		// The same row layout is used for the closed spinner and its drop-down list.
		ArrayAdapter<String> spinnersPaymentMode = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row, sPaymentMode);
		spinnersPaymentMode.setDropDownViewResource(R.layout.spinner_row);
		ddPaymentMode.setAdapter(spinnersPaymentMode);
		
		ArrayAdapter<String> spinnerIncome = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row, sIncome);
		spinnerIncome.setDropDownViewResource(R.layout.spinner_row);
		ddIncome.setAdapter(spinnerIncome);
		
		ArrayAdapter<String> spinnerNoEmp = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row, sNoEmp);
		spinnerNoEmp.setDropDownViewResource(R.layout.spinner_row);
		ddNoEmp.setAdapter(spinnerNoEmp);
	}
	public void regUser() {
       // Tag passed with the request when it is queued.
       String tag_string_req = "req_register";
       pDialog.setMessage("Registering ...");
		showDialog();
		StringRequest strReq = new StringRequest(Method.POST,
				getActivity().getResources().getString(R.string.kURL) + "registration_save.php", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d("TAG Demo", "Register Response: " + response.toString());
						try {
							JSONObject jObj = new JSONObject(response);
							// A missing "error" key throws JSONException, which leads to the catch
							// branch, where the exception message is toasted.
							boolean error = jObj.getBoolean("error");
							
							// On success, "error_msg" carries the confirmation text, stored as
							// spRegFlag and shown to the user. user_id is stored so a later
							// submission sends it as "id".
							if (!error) {
								String errMsg = jObj.getString("error_msg");
								String UserID = jObj.getString("user_id");
								String UserName = jObj.getString("user_name");
								Editor e = preferences.edit();
								e.putString("UserID", UserID);
								e.putString("UserName", UserName);
								e.putString("spRegFlag", errMsg);
								e.commit();
								Log.d("TAG ", "Register Obj Response: " + errMsg);

									Toast.makeText(getActivity(), errMsg, Toast.LENGTH_LONG).show();
									Intent i=new Intent(getActivity(),Login.class);
									startActivity(i);
									// Finishing the host activity keeps Back from returning to
									// this form after Login opens.
									getActivity().finish();
									
								
								} else {
									// Error occurred in registration. Get the error
									// message
									String errorMsg = jObj.getString("error_msg");
									Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
									Log.e("Demo Reg : ", "Registration Error: " + errorMsg);
								}
							// Closes the dialog on both the success and the server-error branches.
							// The catch block and the error listener each close it as well.
							hideDialog();
								
							
						} catch (JSONException e) {
							Log.d("TAG ", "Register Obj Response Exception: " + e);
							// JSON error
							e.printStackTrace();
							Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
							hideDialog();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("Demo Reg : ", "Registration Error: " + error.getMessage());
						Toast.makeText(getActivity(),
								error.getMessage(), Toast.LENGTH_LONG).show();
						hideDialog();
					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				// Posting params to register url
				Map<String, String> params = new HashMap<String, String>();
				// An empty id is sent when no earlier registration has stored a UserID. Otherwise
				// the stored id goes with the request.
				if(preferences.getString("UserID", null) != null) {
					params.put("id", preferences.getString("UserID", null));
				} else {
					params.put("id", "");
				}
				// A missing key would put null in the map. isValidate has already required every
				// key read here except spPswd.
				params.put("f_name", preferences.getString("spName", null));
				params.put("l_name", preferences.getString("spLName", null));
				params.put("dob", preferences.getString("spDOB", null));
				params.put("village", preferences.getString("spVillage", null));
				params.put("bloodgroup", preferences.getString("spBloodGroup", null));
				params.put("company_name", preferences.getString("spCompany", null));
				params.put("product_desc", preferences.getString("spDProduct", null));
				params.put("nature_biz", preferences.getString("spCNature", null));
				params.put("ofc_number", preferences.getString("spOfcNumber", null));
				params.put("ofc_address", preferences.getString("spOfcAddress", null));
				params.put("mobile_no", preferences.getString("spMobileNumber", null));
				params.put("email", preferences.getString("spEmail", null));
				params.put("fb_link", preferences.getString("spFBLink", null));
				params.put("website", preferences.getString("spWebsite", null));
				params.put("apply_membership", preferences.getString("spApply", null));
				params.put("ref1_name", preferences.getString("RefName1", null));
				params.put("ref2_name", preferences.getString("RefName2", null));
				params.put("ref1_contact", preferences.getString("RefContact1", null));
				params.put("ref2_contact", preferences.getString("RefContact2", null));
				params.put("membership_fees", preferences.getString("MemFees", null));
				params.put("loyalty_card_offer", preferences.getString("Loyalty", null));
				params.put("photograph", preferences.getString("Photo", null));
				params.put("payment_mode", preferences.getString("PaymentMode", null));
				params.put("kyb_batch", preferences.getString("KYB", null));
				params.put("annual_income", preferences.getString("Income", null));
				params.put("no_of_emp", preferences.getString("NoOfEmp", null));
				params.put("decelaration", preferences.getString("Declaration", null));
				params.put("gcm_id", preferences.getString("GCMId", null));
				params.put("main_category", preferences.getString("MainCat", null));
				params.put("sub_category", preferences.getString("SubCat", null));
				
				params.put("password", preferences.getString("spPswd", null));
				// Fixed marker sent with every request from this page.
				params.put("register_by", "Become");

				return params;
				}
		};

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
	}
	
	/**
	 * The isShowing guard keeps a repeated call from showing the dialog twice.
	 */
	private void showDialog() {
		if (!pDialog.isShowing())
			pDialog.show();
	}

	/**
	 * The guard makes extra calls harmless, since several response paths end here.
	 */
	private void hideDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}	
	
	/**
	 * Returns true only if every listed key is present and both MemFees and Declaration equal
	 * "True". The "False" defaults make an absent checkbox value count as unchecked. On failure
	 * exactly one toast explains why, chosen in order: both categories missing, then either
	 * checkbox unchecked, then a generic message. For example, MainCat set with SubCat missing
	 * fails the first test, since that needs both absent. With both boxes checked it ends at the
	 * generic message.
	 */
	public boolean isValidate() {
		boolean flag;
		if((preferences.getString("spName", null) != null && preferences.getString("spLName", null) != null && preferences.getString("spDOB", null) != null && preferences.getString("spVillage", null) != null
				&& preferences.getString("spBloodGroup", null) != null && preferences.getString("spCompany", null) != null && preferences.getString("spDProduct", null) != null && preferences.getString("spCNature", null) != null
				&& preferences.getString("spOfcNumber", null) != null && preferences.getString("spOfcAddress", null) != null && preferences.getString("spMobileNumber", null) != null && preferences.getString("spEmail", null) != null
				&& preferences.getString("spFBLink", null) != null && preferences.getString("spWebsite", null) != null && preferences.getString("spApply", null) != null
				&& preferences.getString("RefName1", null) != null && preferences.getString("RefName2", null) != null && preferences.getString("RefContact1", null) != null && preferences.getString("RefContact2", null) != null
				&& preferences.getString("MemFees", "False").equalsIgnoreCase("True") 
				&& preferences.getString("Loyalty", null) != null
				&& preferences.getString("Photo", null) != null 
				&& preferences.getString("PaymentMode", null) != null 
				&& preferences.getString("KYB", null) != null 
				&& preferences.getString("Income", null) != null 
				&& preferences.getString("NoOfEmp", null) != null
				&& preferences.getString("Declaration", "False").equalsIgnoreCase("True")
				&& preferences.getString("GCMId", null) != null
				&& preferences.getString("MainCat", null) != null
				&& preferences.getString("SubCat", null) != null)) {
			flag = true;
		} else {
			// Both categories must be missing for this message. A single missing category falls
			// through to the later messages.
			if(preferences.getString("MainCat", null) == null && preferences.getString("SubCat", null) == null) {
				Toast.makeText(getActivity(), "Please select Main category and Sub category", Toast.LENGTH_LONG).show();
			} else 
				if(preferences.getString("MemFees", "False").equalsIgnoreCase("False") || preferences.getString("Declaration", "False").equalsIgnoreCase("False")) {
					Toast.makeText(getActivity(), "Please Check the checkboxes to proceed ", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getActivity(), "Please enter all Mandatory Fields", Toast.LENGTH_LONG).show();
				}
			flag = false;
		}
		return flag;
	}
	
	
}
