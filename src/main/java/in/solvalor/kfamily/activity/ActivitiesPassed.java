/*
 * A fragment that lists past activities. onCreateView sets up the list and a progress dialog, then
 * requests the past-activity feed. The response is a three-element array (error flag, message,
 * rows), and its rows are copied into five parallel arrays by index. setAdapter turns those arrays
 * into SearchResults objects for ActivitiesAdapter. Tapping a row rebuilds the same list from the
 * arrays and passes the tapped record's fields to ActivityDetail in a Bundle.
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

public class ActivitiesPassed extends Fragment{
    RecyclerView recyclerView;
    ActivitiesAdapter adapter;
    MainClass ObjDb;
    SearchResults SRObj = new SearchResults();
    String sImgURL;
    ArrayList<SearchResults> searchResultses;
    private ProgressDialog pDialog;
    /**
     * Parallel arrays: index i in each one describes the same activity, and all are sized from the
     * same rows array. GetSearchResults relies on this by looping over the length of sContent.
     */
    String[] sId,sDate,sContent,sAuthor,sImage;


    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.kactivity_present, container, false);

        // Each image file name from the response is appended to this prefix.
        sImgURL=getActivity().getResources().getString(R.string.kImageURL)+"member_list/";
        ObjDb = new MainClass(getActivity());
        recyclerView = (RecyclerView) v.findViewById(R.id.rvActivities);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Each tap rebuilds the list from the arrays, so the tapped position maps to the same
        // index used when the adapter was built.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle=new Bundle();
                // The detail screen receives each field under its own key: ActId, ActDate,
                // ActAuthor, ActImage and ActContent.
                bundle.putString("ActId", GetSearchResults().get(position).getActId());
                bundle.putString("ActDate",GetSearchResults().get(position).getActDate());
                bundle.putString("ActAuthor",GetSearchResults().get(position).getActAuthor());
                bundle.putString("ActImage",GetSearchResults().get(position).getActImage());
                bundle.putString("ActContent",GetSearchResults().get(position).getActContent());
                Intent i=new Intent(getActivity(),ActivityDetail.class);
                i.putExtras(bundle);
                startActivity(i);
            }
        }));

        pDialog = new ProgressDialog(getActivity());
        // Showing progress dialog before making http request
        pDialog.setMessage("Please wait...");
        // Not cancelable, so it stays up until a response or error path, or onDestroyView, hides
        // it.
        pDialog.setCancelable(false);

        getKActivity();

        return v;
    }

    public void getKActivity()
    {
        showpDialog();
        final JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(getResources().getString(R.string.kURL)+"past_activity.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        // The response can arrive after the fragment is detached. getActivity() is
                        // then null, so the method only hides the dialog and returns before it
                        // touches resources or the list.
                        if (getActivity() == null) {
                            hidepDialog();
                            return;
                        }
                        Log.d(">>>Committee Data", jsonArray.toString());
                        try {
                            JSONObject jObjErr = (JSONObject) jsonArray.get(0);
                            boolean bErr = jObjErr.getBoolean("error");
                            JSONObject jObjErrMsg = (JSONObject) jsonArray.get(1);
                            String sErrMsg = jObjErrMsg.getString("error_msg");

                            if (!bErr) {

                                JSONArray activities = (JSONArray) jsonArray.get(2);
                                // All five arrays are allocated anew on each successful response,
                                // replacing the data from any earlier one.
                                sId = new String[activities.length()];
                                sDate = new String[activities.length()];
                                sContent = new String[activities.length()];
                                sAuthor = new String[activities.length()];
                                sImage = new String[activities.length()];

                                for(int i=0;i<activities.length();i++)
                                {
                                    JSONObject actData = (JSONObject)activities.get(i);

                                    sId[i] = actData.getString("act_id");
                                    sDate[i] = actData.getString("act_date");
                                    sContent[i] = actData.getString("act_content");
                                    sAuthor[i] = actData.getString("act_author");
                                    // Example: an image_file value of x.jpg becomes the prefix
                                    // plus x.jpg.
                                    sImage[i] = sImgURL + actData.getString("image_file");
                                }

                                // Each successful response builds a new adapter and sets it on the
                                // list.
                                setAdapter();

                            } else {
                                // When the error flag is set, a generic toast is shown and the
                                // server's message is not displayed.
                                Toast.makeText(getActivity(),"No data",Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A JSON error is only printed, and the dialog is still hidden below.
                            e.printStackTrace();
                        }

                        hidepDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());
                // A network error is only logged; the dialog is hidden and the list stays as it
                // was.
                hidepDialog();
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    public void setAdapter()
    {
        // Keeps the built list in a field as well as passing it to the adapter.
        searchResultses = GetSearchResults();
        adapter = new ActivitiesAdapter(getActivity(),searchResultses);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Creates a new SearchResults object for each index, so the returned objects are not shared
     * between calls. SRObj ends up holding the last one.
     */
    public ArrayList<SearchResults> GetSearchResults(){
        ArrayList<SearchResults> results = new ArrayList<SearchResults>();

        for(int i=0;i<sContent.length;i++) {
            SRObj = new SearchResults();
            SRObj.setActId(sId[i]);
            SRObj.setActDate(sDate[i]);
            SRObj.setActContent(sContent[i]);
            SRObj.setActAuthor(sAuthor[i]);
            SRObj.setActImage(sImage[i]);

            results.add(SRObj);
        }

        return results;
    }

    @Override
    public void onDestroyView() {
        // A dialog still showing would outlive the screen's window.
        hidepDialog();
        // The dialog is hidden before the view hierarchy is torn down.
        super.onDestroyView();
    }

    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}
