/*
 * Fetches the testimonial videos from the server, turns the rows into a list and shows it in a
 * RecyclerView through TestimonialVideoAdapter; tapping a row opens Testimonials with that row's
 * video path. getVideo queues the request, and its response fills three parallel arrays (name,
 * path, date), which GetSearchResults turns into SearchResults objects for both the adapter and
 * the tap handler. The response is an array whose element 0 holds the error flag, element 1 an
 * error_msg object and element 2 the rows. A progress dialog covers the request and is hidden on
 * success, failure, detachment or when the view is destroyed.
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

public class TestimonialVideo extends Fragment {
    RecyclerView recyclerView;
    private ProgressDialog pDialog;
    MainClass ObjDb;
    /**
     * Parallel arrays: index i of each describes the same video. They are null until the first
     * successful response and are replaced whole by each later one.
     */
    String[] sVideoName,sVideoPath,sSendOn;

    ArrayList<SearchResults> searchResultses;
    TestimonialVideoAdapter adapter;
    /**
     * Replaced by a new object on every loop pass in GetSearchResults, so this first instance is
     * never added to a list.
     */
    SearchResults SRObj = new SearchResults();

    @Override
    public void onCreate(Bundle SaveInstance) {
        super.onCreate(SaveInstance);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.testimonial_video, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.rvVideo);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Built before getVideo runs, because getVideo calls showpDialog, which needs pDialog.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);


        getVideo();


        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {

                Bundle bundle = new Bundle();
                // The list is rebuilt from the arrays on each tap. It comes out in the same order
                // as the adapter's list, so the position lines up with the tapped row.
                bundle.putString("VideoPath",GetSearchResults().get(position).getTVideoPath());
                Intent i =new Intent(getActivity(),Testimonials.class);
                i.putExtras(bundle);
                startActivity(i);
            }
        }));
        return v;
    }



    public void getVideo() {
        // Used only in the response to reformat each send_on date.
        ObjDb = new MainClass(getActivity());
        showpDialog();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(getResources().getString(R.string.kURL) + "testimonial_data.php?testimonial_type=Video",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        // The response can arrive after the fragment has left its activity; the
                        // dialog is still dismissed and nothing else is touched.
                        if (getActivity() == null) {
                            hidepDialog();
                            return;
                        }
                        Log.d(">>>Committee Data" ,jsonArray.toString());

                        try {
                            JSONObject obj = (JSONObject) jsonArray.get(0);
                            boolean error = obj.getBoolean("error");
                            ((JSONObject) jsonArray.get(1)).getString("error_msg");
                            if (!error) {
                                JSONArray videos = (JSONArray) jsonArray.get(2);
                                // The arrays are sized to the row count, so zero rows gives empty
                                // arrays and an empty list.
                                sVideoName =new String[videos.length()];
                                sVideoPath =new String[videos.length()];
                                sSendOn =new String[videos.length()];

                                for (int i = 0; i < videos.length() ; i++) {

                                    JSONObject videoData = (JSONObject) videos.get(i);
                                    // Line breaks are dropped, not turned into spaces: "Ab\ncd"
                                    // becomes "Abcd".
                                    sVideoName[i] =videoData.getString("person_name").replace("\n","");
                                    sVideoPath[i] =videoData.getString("image_file");
                                    // The displayed date is whatever
                                    // MainClass.FormateDateddMMMyyyy returns for the raw send_on
                                    // value.
                                    sSendOn[i] = ObjDb.FormateDateddMMMyyyy(videoData.getString("send_on"));
                                }

                                setAdapter();
                            }
                            else{
                                Toast.makeText(getActivity(),"No data",Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This sits after the try, so the dialog closes even when parsing fails.
                        hidepDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) {
                    hidepDialog();
                    return;
                }
                VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());
                Toast.makeText(getActivity(),volleyError.getMessage(),Toast.LENGTH_SHORT).show();
                hidepDialog();

            }
        });
        // Queuing returns at once; Volley calls one of the two listeners later on the main thread.
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }



    public void setAdapter(){
        // A new adapter is built on each successful response, replacing the previous one.
        searchResultses = GetSearchResults();
        adapter = new TestimonialVideoAdapter(getActivity(), searchResultses);

        recyclerView.setAdapter(adapter);

    }


    public ArrayList<SearchResults> GetSearchResults(){
        ArrayList<SearchResults> results = new ArrayList<SearchResults>();

        // Only sVideoName's length is checked; the other two arrays were sized alongside it.
        for (int i = 0; i < sVideoName.length; i++) {
            SRObj = new SearchResults();
            SRObj.setTPersonName(sVideoName[i]);
            SRObj.setTVideoPath(sVideoPath[i]);
            SRObj.setSentDate(sSendOn[i]);
            results.add(SRObj);
        }

        return results;
    }


    @Override
    public void onDestroyView() {
        // A dialog still showing would outlive the screen's window.
        hidepDialog();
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
