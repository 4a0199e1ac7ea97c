/*
 * Shows a searchable list of members loaded from a server and opens a detail screen for the member
 * the user taps. onCreate builds the toolbar, search field and a blocking progress dialog, then
 * calls getMembers for the full list; each non-empty search text calls getMembers again with a
 * filter endpoint. A successful reply fills sixteen parallel field arrays, which GetSearchResults
 * turns into SearchResults rows for the adapter and for the click handler. Only one list request
 * is live at a time, and every request shows the same dialog.
 */
package in.solvalor.kfamily.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import in.solvalor.kfamily.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Member extends ActionBarActivity implements SearchView.OnQueryTextListener {
	private ProgressDialog pDialog;
    private SearchView svCMembers;
    private Toolbar mToolbar;
    ListView listView;
    ListAdapterMember adapter;
    SearchResults SRObj = new SearchResults();
    /**
     * The list last handed to the adapter by setAdapter.
     */
    ArrayList<SearchResults> searchResultses;
    /**
     * Base URL for member photos, set in onCreate and prefixed to each photo name in the reply.
     */
    String sImgURL;
    /** The latest list request; a newer search cancels it, so its late reply is dropped. */
    JsonArrayRequest jsonArrayRequest;
    /**
     * Parallel arrays, one entry per member, all null until the first successful reply replaces
     * them together.
     */
    String sMEMBER_ID[] = null;
    String sNAME[] = null;
    String sPHOTO[] = null;
    String sDOB[] = null;
    String sVILLAGE[] = null;
    String sBLOOD_GROUP[] = null;
    String sMAIN_CATEGORY[] = null;
    String sSUB_CATEGORY[] = null;
    String sBUS_NAME[] = null;
    String sSHORT_DESC[] = null;
    String sPHONE_NO[] = null;
    String sOFFICE_ADDRESS[] = null;
    String sMOBILE_NO[] = null;
    String sEMAIL_ID[] = null;
    String sFB_LINK[] = null;
    String sWEBSITE[] = null;
	
		@Override
	    public void onCreate(Bundle saveInstance) {
	        super.onCreate(saveInstance);
	        setContentView(R.layout.committee);
	        mToolbar = (Toolbar) findViewById(R.id.toolbar);         
	        svCMembers = (SearchView) findViewById(R.id.svCMembers);
	        // Keeps the search field expanded instead of collapsed to an icon.
	        svCMembers.setIconifiedByDefault(false);
	        svCMembers.setOnQueryTextListener(this);
	        svCMembers.setSubmitButtonEnabled(true);
	        svCMembers.setQueryHint("Search...");
	       
	        setSupportActionBar(mToolbar);
	        getSupportActionBar().setDisplayShowHomeEnabled(true);
	        
	        sImgURL = getResources().getString(R.string.kImageURL) + "member_list/";
	        
	        listView = (ListView) findViewById(R.id.list);
	        // Progress dialog
	        pDialog = new ProgressDialog(this);
	        pDialog.setMessage("Please wait...");
	        // The user cannot dismiss the dialog while a request runs; only hidepDialog closes it.
	        pDialog.setCancelable(false);
	        
	        // Loads the unfiltered list; later searches reuse getMembers with a different
	        // endpoint.
	        getMembers("member_data.php");
	        
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	Bundle bundle = new Bundle();
	            	bundle.putString("m_name", GetSearchResults().get(position).getMName());
	            	bundle.putString("image_file", GetSearchResults().get(position).getMphoto());
	            	bundle.putString("m_Mdob", GetSearchResults().get(position).getMDOB());
	            	bundle.putString("m_village", GetSearchResults().get(position).getMVillage());
	            	bundle.putString("m_blood_group", GetSearchResults().get(position).getMBloodGroup());
	            	bundle.putString("m_main_category", GetSearchResults().get(position).getMMainCategory());
	            	bundle.putString("m_sub_category", GetSearchResults().get(position).getMSubCategory());
	            	bundle.putString("m_bus_name", GetSearchResults().get(position).getMBusName());
	            	bundle.putString("m_short_desc", GetSearchResults().get(position).getMShortDesc());
	            	bundle.putString("m_phone_no", GetSearchResults().get(position).getMPhoneNo());
	            	bundle.putString("m_mobile_no", GetSearchResults().get(position).getMMObileNo());
	            	bundle.putString("m_office_address", GetSearchResults().get(position).getMOfficeAddress());
	            	bundle.putString("m_email_id", GetSearchResults().get(position).getMEmailId());
	            	bundle.putString("m_fb_link", GetSearchResults().get(position).getMFbLink());
	            	bundle.putString("m_website", GetSearchResults().get(position).getMWebsite());

	            	Intent i = new Intent(getApplicationContext(), MemberDetails.class);
	            	i.putExtras(bundle);                        
	            	startActivity(i);
	            }
	        });
		}
	 /**
	  * Appends parm to the kURL base, shows the dialog, cancels any earlier request and queues the
	  * new one. Volley runs the listeners below on the main thread, so they may touch views
	  * directly.
	  */
	 public void getMembers(String parm){
	        showpDialog();
	        if (jsonArrayRequest != null)
	            jsonArrayRequest.cancel();
	    	jsonArrayRequest = new JsonArrayRequest(getResources().getString(R.string.kURL) + parm,
	                new Response.Listener<JSONArray>() {
	                    @Override
	                    public void onResponse(JSONArray jsonArray) {
	                        Log.d(">>>Members Data", jsonArray.toString());

	                        try {
	                        	// The reply is an array: index 0 holds the boolean "error", index
	                        	// 1 holds "error_msg" and, when error is false, index 2 holds the
	                        	// array of member objects.
	                        	JSONObject err = (JSONObject) jsonArray.get(0);
	                        	boolean error = err.getBoolean("error");
	                        	err = (JSONObject) jsonArray.get(1);
	                        	// The value is discarded, but getString throws JSONException if
	                        	// the key is missing, so a reply without error_msg goes to the
	                        	// catch block.
	                        	err.getString("error_msg");
	                        	if(error == false) {
	                        		JSONArray members = (JSONArray) jsonArray.get(2);
	                        		// Every array gets the same length so that index i refers to
	                        		// the same member in all of them. These locals replace the
	                        		// fields only once every member parsed.
	                        		String sMEMBER_ID[] = new String[members.length()];
                                    String sNAME[] = new String[members.length()];
                                    String sPHOTO[] = new String[members.length()];
                                    String sDOB[] = new String[members.length()];
                                    String sVILLAGE[] = new String[members.length()];
                                    String sBLOOD_GROUP[] = new String[members.length()];
                                    String sMAIN_CATEGORY[] = new String[members.length()];
                                    String sSUB_CATEGORY[] = new String[members.length()];
                                    String sBUS_NAME[] = new String[members.length()];
                                    String sSHORT_DESC[] = new String[members.length()];
                                    String sPHONE_NO[] = new String[members.length()];
                                    String sOFFICE_ADDRESS[] = new String[members.length()];
                                    String sMOBILE_NO[] = new String[members.length()];
                                    String sEMAIL_ID[] = new String[members.length()];
                                    String sFB_LINK[] = new String[members.length()];
                                    String sWEBSITE[] = new String[members.length()];
                                    // If any member lacks a key, getString throws, the loop stops
                                    // and the fields below keep the previous list.
                                    for (int i = 0; i < members.length(); i++) {
                                        JSONObject memData = (JSONObject) members.get(i);
                                        // Strips embedded CRLF pairs so single-line fields display
                                        // on one line.
                                        sMEMBER_ID[i] = memData.getString("member_id").replace("\r\n", "");
                                        sNAME[i] = memData.getString("name").replace("\r\n", "");
                                        // Stores a full URL: the photo name from the reply joined
                                        // to sImgURL.
                                        sPHOTO[i] = sImgURL + memData.getString("photo").replace("\r\n", "");
                                        sDOB[i] = memData.getString("dob").replace("\r\n", "");
                                        sVILLAGE[i] = memData.getString("village").replace("\r\n", "");
                                        sBLOOD_GROUP[i] = memData.getString("blood_group").replace("\r\n", "");
                                        sMAIN_CATEGORY[i] = memData.getString("main_category").replace("\r\n", "");
                                        sSUB_CATEGORY[i] = memData.getString("sub_category").replace("\r\n", "");
                                        sBUS_NAME[i] = memData.getString("bus_name").replace("\r\n", "");
                                        // short_desc and office_address keep their line breaks, so
                                        // they can show as multi-line text.
                                        sSHORT_DESC[i] = memData.getString("short_desc");
                                        sPHONE_NO[i] = memData.getString("phone_no").replace("\r\n", "");
                                        sOFFICE_ADDRESS[i] = memData.getString("office_address");
                                        sMOBILE_NO[i] = memData.getString("mobile_no").replace("\r\n", "");
                                        sEMAIL_ID[i] = memData.getString("email_id").replace("\r\n", "");
                                        sFB_LINK[i] = memData.getString("fb_link").replace("\r\n", "");
                                        sWEBSITE[i] = memData.getString("website").replace("\r\n", "");
                                    }
                                    Member.this.sMEMBER_ID = sMEMBER_ID;
                                    Member.this.sNAME = sNAME;
                                    Member.this.sPHOTO = sPHOTO;
                                    Member.this.sDOB = sDOB;
                                    Member.this.sVILLAGE = sVILLAGE;
                                    Member.this.sBLOOD_GROUP = sBLOOD_GROUP;
                                    Member.this.sMAIN_CATEGORY = sMAIN_CATEGORY;
                                    Member.this.sSUB_CATEGORY = sSUB_CATEGORY;
                                    Member.this.sBUS_NAME = sBUS_NAME;
                                    Member.this.sSHORT_DESC = sSHORT_DESC;
                                    Member.this.sPHONE_NO = sPHONE_NO;
                                    Member.this.sOFFICE_ADDRESS = sOFFICE_ADDRESS;
                                    Member.this.sMOBILE_NO = sMOBILE_NO;
                                    Member.this.sEMAIL_ID = sEMAIL_ID;
                                    Member.this.sFB_LINK = sFB_LINK;
                                    Member.this.sWEBSITE = sWEBSITE;
	                        		// Only reached when every member parsed. On a JSONException
	                        		// the previous adapter and arrays stay.
	                        		setAdapter();

	                        	}else{
	                        		// When the server reports an error, the list is emptied rather
	                        		// than left showing older results.
	                        		Toast.makeText(getApplicationContext(), "No Member", Toast.LENGTH_SHORT).show();
	                        		listView.setAdapter(null);
	                        	}
	                        } catch (JSONException e) {
	                            // The parse message is shown to the user; control then falls
	                            // through to hidepDialog below.
	                            e.printStackTrace();
	                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
	                        }
	                        // Reached after success, the server-error branch and a parse failure
	                        // alike.
	                        hidepDialog();
	                    }
	                }, new Response.ErrorListener() {
	                    @Override
	                    public void onErrorResponse(VolleyError volleyError) {
	                        VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());
	                        Toast.makeText(getApplicationContext(), volleyError.getMessage(), Toast.LENGTH_SHORT).show();
		                    // Requests share one dialog. Each new search cancels the request
		                    // before it, so only the latest reply hides it.
		                    hidepDialog();
	                    }
	                });
	        // Adding request to request queue
       		AppController.getInstance().addToRequestQueue(jsonArrayRequest);
	    }
	    /**
	     * Builds fresh rows from the current arrays and gives them to a new adapter.
	     */
	    public void setAdapter(){
	    	searchResultses = GetSearchResults();
	    	adapter = new ListAdapterMember(getApplicationContext(), searchResultses);         
	        listView.setAdapter(adapter);
	    }
	    /**
	     * Builds one SearchResults per index of sNAME; the other arrays have the same length
	     * because getMembers sizes them all from the same member array. The member id array is not
	     * copied into the rows.
	     */
	    public ArrayList<SearchResults> GetSearchResults(){
	        ArrayList<SearchResults> results = new ArrayList<SearchResults>();        
	        for(int i = 0; i < sNAME.length; i++)
	        {
	            // A new object on each pass, so every list entry is a distinct row.
	            SRObj = new SearchResults();
	            SRObj.setMName(sNAME[i]);
	            SRObj.setMphoto(sPHOTO[i]);
	            SRObj.setMDOB(sDOB[i]);
	            SRObj.setMVillage(sVILLAGE[i]);
	            SRObj.setMBloodGroup(sBLOOD_GROUP[i]);
	            SRObj.setMMainCategory(sMAIN_CATEGORY[i]);
	            SRObj.setMSubCategory(sSUB_CATEGORY[i]);
	            SRObj.setMBusName(sBUS_NAME[i]);
	            SRObj.setMShortDesc(sSHORT_DESC[i]);
	            SRObj.setMPhoneNo(sPHONE_NO[i]);
	            SRObj.setMOfficeAddress(sOFFICE_ADDRESS[i]);
	            SRObj.setMMObileNo(sMOBILE_NO[i]);
	            SRObj.setMEmailId(sEMAIL_ID[i]);
	            SRObj.setMFbLink(sFB_LINK[i]);
	            SRObj.setMWebsite(sWEBSITE[i]);
	            results.add(SRObj);
	        }
	        return results;
	    }
	    private void showpDialog() {
	        // The guard stops a second show when a search starts while an earlier request's dialog
	        // is still up.
	        if (!pDialog.isShowing())
	            pDialog.show();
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

		@Override
		public boolean onQueryTextSubmit(String query) {
			// Returning false leaves the submit to the SearchView's default handling; searching
			// already happens as the text changes.
			return false;
		}
		@Override
		public boolean onQueryTextChange(String newText) {
			// Clearing the field sends no request, so the list keeps the last results. Each other
			// change issues a new request that cancels the one before. Uri.encode makes the text
			// URL-safe, e.g. "Ram Dev" becomes "Ram%20Dev".
			if (!TextUtils.isEmpty(newText)) {
				getMembers("member_committee_filter.php?type=member&name=" + Uri.encode(newText));
            }
			return true;
		}
}
