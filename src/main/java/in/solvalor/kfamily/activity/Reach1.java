/*
 * Runs a four-section membership registration form (personal, business, office, contact) whose
 * entries are kept in SharedPreferences as each section is completed. checkFlag reads the fields,
 * saves every section whose mandatory fields are filled and sets one flag per section. The section
 * headers read those flags so that each later section opens only after the one before it is
 * complete, and displayData copies the saved values back into the fields. Two Volley requests fill
 * the category spinners; picking a main category starts the sub-category request, and both picks
 * are saved. A nested date dialog writes the birth date into the host fragment's etDOB.
 */
package in.solvalor.kfamily.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import in.solvalor.kfamily.R;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All listeners and both network callbacks run on the main thread and share the fields below, so
 * no locking is involved.
 */
public class Reach1 extends Fragment{
    Context context;
    /**
     * The static nested SelectDateFragment writes the picked date into this field through its
     * target fragment.
     */
    EditText etDOB;
    Spinner ddBizCat,ddbizSubCat;
    EditText etName,etLName,etVillage,etBloodGroup,etCompany,etDProduct,etCNature,etOfcNumber,
            etOfcAddress,etMobileNumber,etEmail,etFBLink,etWebsite,etPswd;
    Button btnContinue;
    TextView tvUrDetails,tvBizDetails,tvOfcDetails,tvContactDetails;
    TableLayout tlUrDetails,tlBizDetails,tlOfcDetails,tlContactDetails;
    SharedPreferences preferences;
    RadioButton rbNew,rbRenewal;
    RadioGroup rgApply;
    MainClass ObjDb;
    ArrayAdapter<String> spinnerBizCat,spinnerBizSubCat;
    /**
     * Rebuilt on every successful response; index 0 always holds a blank entry, so server item i
     * sits at index i+1.
     */
    String[] sBizCat,sBizSubCat;
    /**
     * Written only by checkFlag; a flag is true when its section's mandatory fields are all
     * non-empty. regUR gates the business header, regBiz the office header and regOfc the contact
     * header.
     */
    boolean regUR=false,regBiz=false,regOfc=false,regContact=false;

    public void onCreate(Bundle SaveInstance)
    {
        super.onCreate(SaveInstance);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.registration, container, false);

        context=getActivity();
        ObjDb=new MainClass(context);

        // One preferences file holds both the form values and the spinner picks, so they outlive
        // this view and are reloaded when the fragment builds its view again.
        preferences = getActivity().getSharedPreferences(getString(R.string.preference),
                Context.MODE_PRIVATE);

        etName=(EditText)v.findViewById(R.id.etName);
        etLName=(EditText)v.findViewById(R.id.etLName);
        etVillage=(EditText)v.findViewById(R.id.etVillage);
        etBloodGroup=(EditText)v.findViewById(R.id.etBloodGroup);
        etCompany=(EditText)v.findViewById(R.id.etCompany);
        etCNature=(EditText)v.findViewById(R.id.etCNature);
        etDProduct=(EditText)v.findViewById(R.id.etDProduct);
        etOfcNumber=(EditText)v.findViewById(R.id.etOfcNumber);
        etOfcAddress=(EditText)v.findViewById(R.id.etOfcAddress);
        etMobileNumber=(EditText)v.findViewById(R.id.etMobileNumber);
        etEmail=(EditText)v.findViewById(R.id.etEmail);
        etFBLink=(EditText)v.findViewById(R.id.etFBLink);
        etWebsite=(EditText)v.findViewById(R.id.etWebsite);
        etPswd=(EditText)v.findViewById(R.id.etPswd);

        tvUrDetails=(TextView)v.findViewById(R.id.tvUrDetails);
        tvBizDetails=(TextView)v.findViewById(R.id.tvBizDetails);
        tvOfcDetails=(TextView)v.findViewById(R.id.tvOfcDetails);
        tvContactDetails=(TextView)v.findViewById(R.id.tvContactDetails);

        tlUrDetails=(TableLayout)v.findViewById(R.id.tlUrDetails);
        tlBizDetails=(TableLayout)v.findViewById(R.id.tlBizDetails);
        tlOfcDetails=(TableLayout)v.findViewById(R.id.tlOfcDetails);
        tlContactDetails=(TableLayout)v.findViewById(R.id.tlContactDetails);

        ddBizCat=(Spinner)v.findViewById(R.id.ddBizCat);
        ddbizSubCat=(Spinner)v.findViewById(R.id.ddbizSubCat);

        etDOB=(EditText)v.findViewById(R.id.etDOB);

        rbNew=(RadioButton)v.findViewById(R.id.rbNew);
        rbRenewal=(RadioButton)v.findViewById(R.id.rbRenewal);
        rgApply=(RadioGroup)v.findViewById(R.id.rgApply);
        // The label of the checked button is saved under spApply; displayData restores the choice
        // by comparing that label with "New Membership" and "Renewal", so the button texts in the
        // layout must match those strings.
        rgApply.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb=(RadioButton)group.findViewById(checkedId);
                SharedPreferences.Editor editor=preferences.edit();
                editor.putString("spApply",rb.getText().toString());
                editor.commit();
                // A change of choice also saves whatever sections are complete at that moment.
                checkFlag();
            }
        });

        tvUrDetails.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                // The personal section has no gate, but checkFlag runs first so regUR is current
                // before a later header is clicked.
                checkFlag();
                // Opening a section hides the other three, so each opening click leaves one
                // section visible.
                if(!(tlUrDetails.getVisibility()==View.VISIBLE))
                {
                    tlUrDetails.setVisibility(View.VISIBLE);
                    tlBizDetails.setVisibility(View.GONE);
                    tlOfcDetails.setVisibility(View.GONE);
                    tlContactDetails.setVisibility(View.GONE);
                }
                else
                {
                    tlUrDetails.setVisibility(View.GONE);
                }
            }
        });
        tvBizDetails.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                checkFlag();
                // The business section opens only after the personal section is complete. The else
                // branch runs both when the section was already open and when regUR is false;
                // either way it hides the section, and asks for the missing fields only in the
                // second case.
                if(!(tlBizDetails.getVisibility()==View.VISIBLE) && (regUR))
                {
                    tlBizDetails.setVisibility(View.VISIBLE);
                    tlOfcDetails.setVisibility(View.GONE);
                    tlContactDetails.setVisibility(View.GONE);
                    tlUrDetails.setVisibility(View.GONE);
                }
                else
                {
                    tlBizDetails.setVisibility(View.GONE);
                    if(!regUR)
                        Toast.makeText(getActivity(),"Please fill above mandatory ",Toast.LENGTH_SHORT).show();
                }
            }
        });
        tvOfcDetails.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                checkFlag();
                // Refills the fields from preferences after saving. For example, if a saved last
                // name was erased, checkFlag leaves regUR false and saves nothing, so this call
                // puts the old last name back into the field.
                displayData();
                if(!(tlOfcDetails.getVisibility()==View.VISIBLE) && (regBiz))
                {
                    tlOfcDetails.setVisibility(View.VISIBLE);
                    tlBizDetails.setVisibility(View.GONE);
                    tlContactDetails.setVisibility(View.GONE);
                    tlUrDetails.setVisibility(View.GONE);
                }
                else
                {
                    tlOfcDetails.setVisibility(View.GONE);
                    if(!regBiz)
                        Toast.makeText(getActivity(),"Please fill above mandatory ",Toast.LENGTH_SHORT).show();
                }
            }
        });
        tvContactDetails.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                checkFlag();
                // regOfc depends only on the office address, so the contact section opens even
                // when no office number is given.
                if(!(tlContactDetails.getVisibility()==View.VISIBLE) && (regOfc))
                {
                    tlContactDetails.setVisibility(View.VISIBLE);
                    tlBizDetails.setVisibility(View.GONE);
                    tlOfcDetails.setVisibility(View.GONE);
                    tlUrDetails.setVisibility(View.GONE);
                }
                else
                {
                    tlContactDetails.setVisibility(View.GONE);
                    if(!regOfc)
                        Toast.makeText(getActivity(),"Please fill above mandatory ",Toast.LENGTH_SHORT).show();
                }
            }
        });


        // The dialog opens on every gain of focus, not on a click, so focus coming back to etDOB
        // opens it again.
        etDOB.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    DialogFragment newFragment = new SelectDateFragment();
                    // The target fragment is how the static dialog class finds this instance and
                    // its etDOB.
                    newFragment.setTargetFragment(Reach1.this, 0);
                    newFragment.show(getFragmentManager(), "DatePicker");
                }
            }
        });

        // A spinner also reports a selection when code sets its adapter or selection, so every
        // load of the main list starts a sub-category request for the selected entry.
        ddBizCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the blank entry gives "", which is still saved under MainCat and sent
                // as an empty category_name.
                String sMainCat=parent.getItemAtPosition(position).toString();
                // The category name goes into the query string of getSubCat, so it is encoded
                // first, e.g. "Real Estate" becomes "Real%20Estate".
                getSubCat(Uri.encode(sMainCat));

                SharedPreferences.Editor editor=preferences.edit();
                editor.putString("MainCat",sMainCat);
                // Saved as a string because onCreateView reads it back with Integer.parseInt.
                editor.putString("MainCatPos", String.valueOf(position));
                editor.commit();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ddbizSubCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Saved with the same pairing of name and position as the main category.
                SharedPreferences.Editor editor=preferences.edit();
                String sSubCat=parent.getItemAtPosition(position).toString();
                editor.putString("SubCat",sSubCat);
                editor.putString("SubCatPos", String.valueOf(position));
                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // With a fresh view every field is empty, so checkFlag saves nothing except the office
        // number it copies from preferences, and all four flags come out false. displayData then
        // refills the fields, and the next header click or radio change recomputes the flags.
        checkFlag();
        displayData();

        // MainCatPos is committed in the same edit as MainCat, so whenever MainCat exists the
        // parse below finds a number.
        if(preferences.getString("MainCat",null)!=null)
        {
            getMainCat();
            int positionMainCat=Integer.parseInt(preferences.getString("MainCatPos",null).toString());
            ddBizCat.setSelection(positionMainCat);
            if(preferences.getString("SubCat",null)!=null)
            {
                // The saved name is encoded again because getSubCat expects an already encoded
                // value.
                getSubCat(Uri.encode(preferences.getString("MainCat",null)));
                int positionSubMainCat=Integer.parseInt(preferences.getString("SubCatPos",null).toString());
                ddbizSubCat.setSelection(positionSubMainCat);
            }
        }
        else
        {
            getMainCat();
        }
        return v;
    }

    /**
     * For each section: if any mandatory field is empty, its flag becomes false and nothing is
     * written, so earlier saved values stay. Otherwise every field of the section is saved and its
     * flag becomes true. equalsIgnoreCase("") only tests for emptiness, so a field holding spaces
     * counts as filled.
     */
    public void checkFlag()
    {
        SharedPreferences.Editor editor= preferences.edit();

        // The personal section needs six fields, including the password.
        if((etName.getText().toString().equalsIgnoreCase(""))||(etLName.getText().toString().equalsIgnoreCase("")) ||
                (etDOB.getText().toString().equalsIgnoreCase("")) || (etVillage.getText().toString().equalsIgnoreCase("")) ||
                (etBloodGroup.getText().toString().equalsIgnoreCase("")) || (etPswd.getText().toString().equalsIgnoreCase("")))

        {
            regUR=false;
        }
        else
        {
            editor.putString("spName",etName.getText().toString());
            editor.putString("spLName",etLName.getText().toString());
            editor.putString("spDOB",etDOB.getText().toString());
            editor.putString("spVillage",etVillage.getText().toString());
            editor.putString("spBloodGroup",etBloodGroup.getText().toString());
            editor.putString("spPswd",etPswd.getText().toString());
            editor.commit();
            regUR=true;
        }

        // The business section needs company, product and nature; the spinners are not checked
        // here.
        if((etCompany.getText().toString().equalsIgnoreCase("")) || (etDProduct.getText().toString().equalsIgnoreCase(""))
                || (etCNature.getText().toString().equalsIgnoreCase("")))
        {
            regBiz=false;
        }
        else
        {
            editor.putString("spCompany",etCompany.getText().toString());
            editor.putString("spDProduct",etDProduct.getText().toString());
            editor.putString("spCNature",etCNature.getText().toString());
            editor.commit();
            regBiz=true;
        }

        // Only the office address is mandatory; the office number is optional in both branches.
        if(etOfcAddress.getText().toString().equalsIgnoreCase(""))
        {
            // The number is always stored (isValidate needs it): as typed, else as last saved, so
            // that displayData neither clears a typed number nor a saved one.
            if(!etOfcNumber.getText().toString().equalsIgnoreCase(""))
                editor.putString("spOfcNumber",etOfcNumber.getText().toString());
            else
                editor.putString("spOfcNumber",preferences.getString("spOfcNumber",""));
            editor.commit();
            regOfc=false;
        }
        else
        {
            editor.putString("spOfcAddress",etOfcAddress.getText().toString());
            // An emptied number field leaves the last saved number in place, as in the other
            // branch.
            if(!etOfcNumber.getText().toString().equalsIgnoreCase(""))
                editor.putString("spOfcNumber",etOfcNumber.getText().toString());
            editor.commit();
            regOfc=true;
        }

        // Mobile number and email are mandatory. The Facebook link and website are written as ""
        // when empty, so clearing either one does erase its saved value, unlike the office number.
        if((etMobileNumber.getText().toString().equalsIgnoreCase("")) || (etEmail.getText().toString().equalsIgnoreCase("")))
        {
            regContact=false;
        }
        else
        {
            editor.putString("spMobileNumber",etMobileNumber.getText().toString());
            editor.putString("spEmail",etEmail.getText().toString());
            if(!etFBLink.getText().toString().equalsIgnoreCase(""))
                editor.putString("spFBLink",etFBLink.getText().toString());
            else
                editor.putString("spFBLink","");
            if(!etWebsite.getText().toString().equalsIgnoreCase(""))
                editor.putString("spWebsite",etWebsite.getText().toString());
            else
                editor.putString("spWebsite","");



            editor.commit();
            regContact=true;
        }
    }

    /**
     * Copies each saved value into its field only when the key exists, so a field with no saved
     * value keeps its text. A saved "" still overwrites the field.
     */
    public void displayData()
    {
        if(preferences.getString("spName",null)!=null)
            etName.setText(preferences.getString("spName",null));
        if(preferences.getString("spLName",null)!=null)
            etLName.setText(preferences.getString("spLName",null));
        if(preferences.getString("spPswd",null)!=null)
            etPswd.setText(preferences.getString("spPswd",null));
        if(preferences.getString("spDOB",null)!=null)
            etDOB.setText(preferences.getString("spDOB",null));
        if(preferences.getString("spVillage",null)!=null)
            etVillage.setText(preferences.getString("spVillage",null));
        if(preferences.getString("spBloodGroup",null)!=null)
            etBloodGroup.setText(preferences.getString("spBloodGroup",null));
        if(preferences.getString("spCompany",null)!=null)
            etCompany.setText(preferences.getString("spCompany",null));
        if(preferences.getString("spDProduct",null)!=null)
            etDProduct.setText(preferences.getString("spDProduct",null));
        if(preferences.getString("spCNature",null)!=null)
            etCNature.setText(preferences.getString("spCNature",null));
        if(preferences.getString("spOfcNumber",null)!=null)
            etOfcNumber.setText(preferences.getString("spOfcNumber",null));
        if(preferences.getString("spOfcAddress",null)!=null)
            etOfcAddress.setText(preferences.getString("spOfcAddress",null));
        if(preferences.getString("spMobileNumber",null)!=null)
            etMobileNumber.setText(preferences.getString("spMobileNumber",null));
        if(preferences.getString("spEmail",null)!=null)
            etEmail.setText(preferences.getString("spEmail",null));
        if(preferences.getString("spFBLink",null)!=null)
            etFBLink.setText(preferences.getString("spFBLink",null));
        if(preferences.getString("spWebsite",null)!=null)
            etWebsite.setText(preferences.getString("spWebsite",null));
        // A label that matches neither string leaves both radio buttons as they are.
        if(preferences.getString("spApply",null)!=null)
        {
            if(preferences.getString("spApply",null).equalsIgnoreCase("New Membership"))
                rbNew.setChecked(true);
            else if(preferences.getString("spApply",null).equalsIgnoreCase("Renewal"))
                rbRenewal.setChecked(true);
        }
    }

    /**
     * Requests the category list from the base URL in R.string.kURL. The reply must be a JSON
     * array of at least three elements: an object with a boolean "error", an object with
     * "error_msg", and an array of objects with "category_name". The list then goes into the
     * spinner with a blank first entry.
     */
    public void getMainCat(){
        JsonArrayRequest jsonArrayRequest=new JsonArrayRequest(
                getResources().getString(R.string.kURL)+"main_category_data.php",
                new Response.Listener<JSONArray>(){
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        // The reply can arrive after the fragment has been detached; without an
                        // activity there is no context for the adapter or the Toast.
                        if (getActivity() == null) {
                            return;
                        }
                        Log.d(">>>Main Category Data", jsonArray.toString());
                        try {
                            // response: [0] error flag, [1] error message, [2] category list
                            JSONObject err = (JSONObject) jsonArray.get(0);
                            boolean error = err.getBoolean("error");
                            JSONObject getErrMsg = (JSONObject) jsonArray.get(1);
                            String errMsg = getErrMsg.getString("error_msg");
                            if (error == false) {
                                JSONArray categories = (JSONArray) jsonArray.get(2);
                                // One extra slot for the blank entry: three categories give an
                                // array of four, "" followed by the three names.
                                sBizCat = new String[categories.length()+1];
                                sBizCat[0]="";
                                for (int i = 0; i < categories.length(); i++) {
                                    JSONObject catData = (JSONObject) categories.get(i);
                                    sBizCat[i+1] = catData.getString("category_name");

                                }
                                spinnerBizCat=new ArrayAdapter<>(getActivity(),R.layout.spinner_row,sBizCat);
                                spinnerBizCat.setDropDownViewResource(R.layout.spinner_row);
                                ddBizCat.setAdapter(spinnerBizCat);
                                // The saved category is selected only now that the list exists;
                                // none saved selects the blank entry.
                                ddBizCat.setSelection(Math.max(0, spinnerBizCat.getPosition(preferences.getString("MainCat", ""))));
                            } else {
                                // When the server flags an error, its message is shown and the
                                // spinner keeps its previous adapter.
                                Toast.makeText(getActivity(), errMsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that does not have the expected shape shows the parser's
                            // message.
                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) {
                    return;
                }
                VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());
                // Any failure of the request itself, such as a timeout or an unreachable host,
                // shows the same fixed message.
                Toast.makeText(getActivity(),"Network Problem",Toast.LENGTH_LONG).show();
            }
        });

        // The request starts only when it is queued, and its listeners run later, after this
        // method has returned.
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }
    /**
     * mainCat must already be encoded with Uri.encode, as both callers do.
     */
    public void getSubCat(String mainCat){
        // Uses the same three-element reply format as getMainCat, with "category_desc" as the item
        // text.
        JsonArrayRequest jsonArrayRequest=new JsonArrayRequest(
                getResources().getString(R.string.kURL)+"sub_category_data.php?category_name="+mainCat,
                new Response.Listener<JSONArray>(){
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        if (getActivity() == null) {
                            return;
                        }
                        Log.d(">>>Main Category Data", jsonArray.toString());
                        try {
                            JSONObject err = (JSONObject) jsonArray.get(0);
                            boolean error = err.getBoolean("error");
                            JSONObject getErrMsg = (JSONObject) jsonArray.get(1);
                            String errMsg = getErrMsg.getString("error_msg");
                            // Unlike getMainCat, a server error here shows nothing and leaves the
                            // previous sub-category list in the spinner.
                            if (error == false) {
                                JSONArray subCategories = (JSONArray) jsonArray.get(2);
                                // Same blank-first layout: two sub-categories give "", then the
                                // two descriptions.
                                sBizSubCat = new String[subCategories.length()+1];
                                sBizSubCat[0]="";
                                for (int i = 0; i < subCategories.length(); i++) {
                                    JSONObject subCatData = (JSONObject) subCategories.get(i);
                                    sBizSubCat[i+1] = subCatData.getString("category_desc");

                                }
                                spinnerBizSubCat=new ArrayAdapter<>(getActivity(),R.layout.spinner_row,sBizSubCat);
                                spinnerBizSubCat.setDropDownViewResource(R.layout.spinner_row);
                                ddbizSubCat.setAdapter(spinnerBizSubCat);
                                // As for the main list; a sub-category of another main category is
                                // not in this list, so the blank entry is selected.
                                ddbizSubCat.setSelection(Math.max(0, spinnerBizSubCat.getPosition(preferences.getString("SubCat", ""))));
                            }
                        } catch (JSONException e) {
                            // A badly formed reply is only logged here; no message reaches the
                            // user.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) {
                    return;
                }
                VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());
                Toast.makeText(getActivity(),"Network Problem",Toast.LENGTH_LONG).show();
            }
        });

        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Declared static so the fragment manager can create it again without an outer instance; it
     * reaches the host only through getTargetFragment.
     */
    public static class SelectDateFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The picker always starts at today's date; the date already in etDOB is not read
            // back.
            final Calendar calendar = Calendar.getInstance();
            int yy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), this, yy, mm, dd);
        }

        public void onDateSet(DatePicker view, int yy, int mm, int dd) {
            // DatePicker months count from 0, so one is added: a March pick arrives as 2 and is
            // written as 3.
            populateSetDate(yy, mm+1, dd);
        }

        /**
         * Writes year/month/day without zero padding, so the fifth of March becomes year/3/5. The
         * value is saved as spDOB only at the next checkFlag, and only if the rest of the personal
         * section is filled.
         */
        public void populateSetDate(int year, int month, int day) {
            ((Reach1) getTargetFragment()).etDOB.setText(year+"/"+month+"/"+day);
        }
    }
}
