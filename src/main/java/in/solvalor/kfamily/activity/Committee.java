/*
 * Lists committee members from the server and lets the user filter them by name. getCommittee
 * fetches either the full list or a name filter and copies each member's fields into nine parallel
 * arrays. setAdapter then uses GetSearchResults to turn those arrays into SearchResults rows for
 * the list. Typing in the search view replaces the current request with a filtered one. Tapping a
 * row rebuilds the rows from the same arrays and passes that member's fields to CommitteeDetails.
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
import android.view.MenuItem;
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

public class Committee extends ActionBarActivity implements SearchView.OnQueryTextListener {
	private ProgressDialog pDialog;
	String sImgURL;
	ListView listView;
	ListAdapterCommittee adapter;
	/** The latest list request; a newer search cancels it, so its late reply is dropped. */
	JsonArrayRequest jsonArrayRequest;
	ArrayList<SearchResults> searchResultses;
	/**
	 * GetSearchResults reassigns this for each row; the first instance created here is not added
	 * to any list.
	 */
	SearchResults SRObj = new SearchResults();
	/**
	 * These are parallel arrays: index i of each belongs to the same member. All are sized from
	 * the same response, so GetSearchResults can walk them with one index.
	 */
	String[] sCName, sCompanyName, sImageFile, sKYB, sMobileNumber, sEmail,
			sCommitteePost, sDOB, sAnniversary;
	private SearchView svCMembers;
	private Toolbar mToolbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.committee);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		svCMembers = (SearchView) findViewById(R.id.svCMembers);
		// Shown expanded, with a submit button and a hint, so the query box is usable without
		// tapping an icon first.
		svCMembers.setIconifiedByDefault(false);
		svCMembers.setOnQueryTextListener(this);
		svCMembers.setSubmitButtonEnabled(true);
		svCMembers.setQueryHint("Search...");
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		sImgURL = getResources().getString(R.string.kImageURL)
				+ "committee_photo/";
		listView = (ListView) findViewById(R.id.list);

		// Progress dialog
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		String officeBearers = "committee_data.php";
		getCommittee(officeBearers);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// Each put rebuilds the whole list through GetSearchResults and reads one field of
				// the row at position; the rows come from the same arrays as the adapter's list.
				bundle.putString("c_name", GetSearchResults().get(position)
						.getCName());
				bundle.putString("company_name",
						GetSearchResults().get(position)
								.getCompanyName());
				bundle.putString("image_file",
						GetSearchResults().get(position)
								.getCommitteeImage());
				bundle.putString("kyb_batch",
						GetSearchResults().get(position)
								.getKYB());
				bundle.putString("mobile_number",
						GetSearchResults().get(position)
								.getMobileNumber());
				bundle.putString("email",
						GetSearchResults().get(position)
								.getEmail());
				bundle.putString("post",
						GetSearchResults().get(position)
								.getCommitteePost());
				bundle.putString("dob",
						GetSearchResults().get(position)
								.getDOB());
				bundle.putString("anniversary",
						GetSearchResults().get(position)
								.getAnniversary());

				Intent i = new Intent(getApplicationContext(),
						CommitteeDetails.class);
				i.putExtras(bundle);
				startActivity(i);
            }
		});
	}

	public void getCommittee(String parm) {
		// When a search replaces a pending request, the dialog stays up: the cancelled request
		// never reaches its hidepDialog, and the newest request's callbacks close it.
		showpDialog();
		if (jsonArrayRequest != null)
			jsonArrayRequest.cancel();

		jsonArrayRequest = new JsonArrayRequest(
				getResources().getString(R.string.kURL) + parm,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray jsonArray) {
						Log.d(">>>Committee Data", jsonArray.toString());

						try {
							JSONObject jObj = (JSONObject) jsonArray.get(0);
							boolean error = jObj.getBoolean("error");
							JSONObject jmsg = (JSONObject) jsonArray.get(1);

							String errorMsg = jmsg.getString("error_msg");

							if (error == false) {
								JSONArray Committe = (JSONArray) jsonArray
										.get(2);
								// The arrays are replaced, not grown, so a shorter filtered result
								// fully replaces the previous members.
								sCName = new String[Committe.length()];
								sCompanyName = new String[Committe.length()];
								sImageFile = new String[Committe.length()];
								sKYB = new String[Committe.length()];
								sMobileNumber = new String[Committe.length()];
								sEmail = new String[Committe.length()];
								sCommitteePost = new String[Committe.length()];
								sDOB = new String[Committe.length()];
								sAnniversary = new String[Committe.length()];
								for (int i = 0; i < Committe.length(); i++) {
									JSONObject commData = (JSONObject) Committe
											.get(i);
									// Every key read below must exist in each row. A missing one
									// makes getString throw a JSONException, which skips
									// setAdapter, so the list is not refreshed.
									String commitee_id = commData.getString(
											"commitee_id").replace("\r\n", "");
									// Literal CRLF pairs are removed, so "X\r\n" is stored as "X".
									String c_name = commData.getString("c_name")
											.replace("\r\n", "");
									String company_name = commData.getString(
											"company_name").replace("\r\n", "");
									// Photo entries are stored as full URLs: sImgURL followed by
									// the file name.
									String image_file = sImgURL
											+ commData.getString("image_file")
													.replace("\r\n", "");
									String kyb_batch = commData.getString(
											"kyb_batch").replace("\r\n", "");
									String mobile_number = commData.getString(
											"mobile_number").replace("\r\n", "");
									String email_id = commData.getString(
											"email_id").replace("\r\n", "");
									String committee_post = commData.getString(
											"committee_post").replace("\r\n",
											"");
									String dob = commData.getString("dob")
											.replace("\r\n", "");
									String anniversary = commData.getString(
											"anniversary").replace("\r\n", "");

									sCName[i] = c_name;
									sCompanyName[i] = company_name;
									sImageFile[i] = image_file;
									sKYB[i] = kyb_batch;
									sMobileNumber[i] = mobile_number;
									sEmail[i] = email_id;
									sCommitteePost[i] = committee_post;
									sDOB[i] = dob;
									sAnniversary[i] = anniversary;
								}
								setAdapter();
							} else {
								Toast.makeText(getApplicationContext(), "No Member",
										Toast.LENGTH_SHORT).show();
								// When the server reports an error, the list is emptied and a "No
								// Member" toast shows, rather than earlier rows being kept.
								listView.setAdapter(null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						hidepDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						VolleyLog.d("Volley >>>",
								"Error: " + volleyError.getMessage());
						Toast.makeText(getApplicationContext(),
								volleyError.getMessage(), Toast.LENGTH_SHORT)
								.show();
						hidepDialog();
					}
				});
		AppController.getInstance().addToRequestQueue(jsonArrayRequest);
	}

	public void setAdapter() {
		// Kept in searchResultses, so this field and the adapter share one list instance.
		searchResultses = GetSearchResults();
		adapter = new ListAdapterCommittee(getApplicationContext(), searchResultses);
		listView.setAdapter(adapter);
	}

	public ArrayList<SearchResults> GetSearchResults() {
		ArrayList<SearchResults> results = new ArrayList<SearchResults>();

		// The loop bound comes from sCompanyName, which is null until a successful response fills
		// the arrays. Both callers in this class, setAdapter and the row click, run only after
		// such a response.
		for (int i = 0; i < sCompanyName.length; i++) {
			SRObj = new SearchResults();
			SRObj.setCName(sCName[i]);
			SRObj.setCompanyName(sCompanyName[i]);
			SRObj.setCommitteeImage(sImageFile[i]);
			SRObj.setKYB(sKYB[i]);
			SRObj.setMobileNumber(sMobileNumber[i]);
			SRObj.setEmail(sEmail[i]);
			SRObj.setCommitteePost(sCommitteePost[i]);
			SRObj.setDOB(sDOB[i]);
			SRObj.setAnniversary(sAnniversary[i]);
			// add this object into the ArrayList results
			results.add(SRObj);
		}
		return results;
	}

	@Override
	public boolean onQueryTextChange(String newText) {

		// Each non-empty change sends its own request and cancels the one before, so only the latest
		// reply fills the list. Clearing the text does not reload the full list.
		if (!TextUtils.isEmpty(newText)) {
			// Uri.encode escapes the text for the query string, so "a b" is sent as "a%20b".
			String url = "member_committee_filter.php?type=committee&name="
					+ Uri.encode(newText);
			getCommittee(url);
		}
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	private void showpDialog() {
		if (!pDialog.isShowing())
			pDialog.show();
	}

	private void hidepDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up opens ExploreNavigation with ContentViewPosition given as the int 0, and finishes
		// this screen.
		if (item.getItemId()==android.R.id.home){
			Bundle bundle = new Bundle();
			bundle.putInt("ContentViewPosition", 0);
			Intent intent = new Intent(this, ExploreNavigation.class);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
