/*
 * Loads the present activities from the server and shows them in a RecyclerView; tapping a row
 * opens ActivityDetail with that row's fields. onCreateView inflates the layout, builds the image
 * base URL, wires the tap listener and progress dialog, then calls getKActivity, whose Volley
 * callback fills five parallel arrays with one slot per activity. setAdapter turns those arrays
 * into SearchResults objects through GetSearchResults and hands them to a new
 * ActivitiesPresentAdapter. The arrays are shared state: the tap handler rebuilds the list from
 * them on each tap, so it reads whatever the latest response stored.
 */
package in.solvalor.kfamily.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class ActivitiesPresent extends Fragment {

	RecyclerView recyclerView;
	ArrayList<SearchResults> searchResultses;
	ActivitiesPresentAdapter adapter;
	SearchResults SRObj = new SearchResults();
	private ProgressDialog pDialog;
	MainClass ObjDb;
	String sImgURL;
	/**
	 * Parallel arrays filled by the same response loop: index i of each one holds a field of the
	 * i-th activity, and all five are created with the same length.
	 */
	String[] sId;
	String[] sDate;
	String[] sContent;
	String[] sAuthor;
	String[] sImage;

	@Override
	public void onCreate(Bundle saveInstance) {
		super.onCreate(saveInstance);
	}
	@SuppressWarnings("ConstantConditions")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v;
		v = inflater.inflate(R.layout.act_pre, container, false);
		
		// Base for every image URL; each file name from the response is appended to it, so "a.jpg"
		// becomes kImageURL + "member_list/a.jpg".
		sImgURL = getActivity().getResources().getString(R.string.kImageURL)
				+ "member_list/";

		ObjDb = new MainClass(getActivity());

		recyclerView = (RecyclerView) v.findViewById(R.id.rvActivities);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(
				getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// Each tap calls GetSearchResults, which builds a fresh list from the
						// arrays, and copies the fields at the tapped position under the keys
						// ActivityDetail reads back.
						Bundle bundle = new Bundle();
						bundle.putString("ActId", GetSearchResults().get(position).getActId());
						bundle.putString("ActDate", GetSearchResults().get(position).getActDate());
						bundle.putString("ActAuthor", GetSearchResults().get(position).getActAuthor());
						bundle.putString("ActImage", GetSearchResults().get(position).getActImage());
						bundle.putString("ActContent", GetSearchResults().get(position).getActContent());

						Intent intent = new Intent(getActivity(), ActivityDetail.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}));

		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("Please wait...");
		// Not cancelable, so the dialog stays up until one of the Volley callbacks hides it.
		pDialog.setCancelable(false);
		
		getKActivity();

		return v;
	}
	
	/**
	 * Sends a request for present_activity.php with the dialog showing. The response is read as a
	 * JSON array: item 0 holds the "error" flag, item 1 the "error_msg" text and item 2 the array
	 * of activities.
	 */
	public void getKActivity() {

		showpDialog();
		JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
				 getResources().getString(R.string.kURL)+"present_activity.php",
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray jsonArray) {
						Log.d(">>>Committee Data", jsonArray.toString());
		                try {
		                    // A missing item or key throws JSONException, which the catch below
		                    // logs; setAdapter is then skipped, so the list on screen stays as it
		                    // was.
		                    JSONObject errObj = (JSONObject)jsonArray.get(0);
		                    boolean error = errObj.getBoolean("error");
		                    JSONObject errmsg = (JSONObject)jsonArray.get(1);
		                    String errorMsg = errmsg.getString("error_msg");
		                    
		                    if (!error) {
		                    	JSONArray activities = (JSONArray)jsonArray.get(2);
		                        // Parsing json
		                        sId = new String[activities.length()];
		                        sDate = new String[activities.length()];
		                        sContent = new String[activities.length()];
		                        sAuthor = new String[activities.length()];
		                        sImage = new String[activities.length()];
		                                
		                        for (int i = 0; i < activities.length(); i++) {
		                            JSONObject actData = (JSONObject)activities.get(i);
		                            sId[i] = actData.getString("act_id");
		                            sDate[i] = actData.getString("act_date");
		                            sContent[i] = actData.getString("act_content");
		                            sAuthor[i] = actData.getString("act_author");
		                            // An empty image_file leaves just the folder path, which
		                            // ActivityDetail treats as no image.
		                            sImage[i] = sImgURL+actData.getString("image_file");
		                        }
		                        setAdapter();
		                    }
		                    else {
		                        Toast.makeText(getActivity(), "No data", Toast.LENGTH_LONG).show();
		                    }
		                }
		                catch (JSONException e) {
		                    e.printStackTrace();
		                }
						// Placed after the try/catch so the dialog is hidden on parse failures
						// too; the error listener hides it for network failures.
						hidepDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());
						hidepDialog();
					}
				});

		// Adding request to volley request queue
		AppController.getInstance().addToRequestQueue(jsonArrayRequest);
	}

	public void setAdapter() {

		// A new adapter is built on every successful load, and the list it gets is kept in
		// searchResultses.
		searchResultses = GetSearchResults();
		adapter = new ActivitiesPresentAdapter(getActivity(), searchResultses);
		recyclerView.setAdapter(adapter);
	}

	/**
	 * Builds one SearchResults per element of sContent, reading the same index from the other four
	 * arrays, so they must be at least as long as sContent.
	 */
	public ArrayList<SearchResults> GetSearchResults() {
		ArrayList<SearchResults> results = new ArrayList<SearchResults>();
		for (int i = 0; i < sContent.length; i++) {

			SRObj = new SearchResults();
			SRObj.setActId(sId[i]);	
			SRObj.setActDate(sDate[i]);
			SRObj.setActContent(sContent[i]);
			SRObj.setActAuthor(sAuthor[i]);
			// The display number counts from 1: i = 0 gives "1." and i = 4 gives "5.".
			SRObj.setActPresetIndex(String.valueOf(i+1)+".");
			SRObj.setActImage(sImage[i]);		

			results.add(SRObj);

		}
		return results;
	}

	/**
	 * The isShowing checks make a repeated show or hide call do nothing.
	 */
	private void showpDialog() {
		if (!pDialog.isShowing())
			pDialog.show();
	}

	private void hidepDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}
}
