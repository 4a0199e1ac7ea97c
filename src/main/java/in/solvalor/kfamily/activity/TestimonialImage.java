/*
 * Fragment that loads image-type testimonials from the server and lists them in a RecyclerView.
 * getImg parses the reply into five parallel arrays. setAdapter then calls GetSearchResults, which
 * turns them into SearchResults objects for a new TestimonialAdapter. A progress dialog stays up
 * from the request until the reply, the network error or the view's destruction.
 */
package in.solvalor.kfamily.activity;

import android.app.ProgressDialog;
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

public class TestimonialImage extends Fragment {
    /**
     * Parallel arrays: index i in each one describes the same testimonial, and all five are
     * resized together on every load.
     */
    String[] sPersonName,sDesignation,sPersonImg,sDescription,sSendOn;
    String sImgURL;
    private ProgressDialog pDialog;
    ArrayList<SearchResults> searchResultses;
    MainClass ObjDb;
    SearchResults SRObj = new SearchResults();
    TestimonialAdapter adapter;
    RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle SaveInstance) {
        super.onCreate(SaveInstance);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.testimonial_img, container, false);
        // Kept for date formatting of each testimonial's "send_on" value.
        ObjDb = new MainClass(getActivity());

        recyclerView = (RecyclerView) v.findViewById(R.id.rvImg);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        // Base for image URLs; an "image_file" of "a.jpg" becomes the kImageURL resource followed
        // by "testimonial/a.jpg".
        sImgURL = getResources().getString(R.string.kImageURL) + "testimonial/";
        getImg();

        return v;
    }

    /**
     * Requests testimonial_data.php with testimonial_type=Image. The reply is a three-element
     * array: element 0 holds the "error" flag, element 1 holds "error_msg" and element 2 is the
     * list.
     */
    public void getImg(){
        showpDialog();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(getResources().getString(R.string.kURL) + "testimonial_data.php?testimonial_type=Image",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        // The reply can arrive after the fragment has been detached; it is then
                        // dropped, and only the dialog is closed.
                        if (getActivity() == null) {
                            hidepDialog();
                            return;
                        }
                        Log.d(">>>Committee Data", jsonArray.toString());
                        try {
                            JSONObject err = (JSONObject) jsonArray.get(0);
                            boolean error = err.getBoolean("error");
                            JSONObject msg = (JSONObject) jsonArray.get(1);
                            String sMsg = msg.getString("error_msg");
                            if (!error) {
                                JSONArray testimonials = (JSONArray) jsonArray.get(2);
                                // All five arrays get the list's length, which keeps them parallel
                                // for GetSearchResults.
                                sPersonName = new String[testimonials.length()];
                                sDesignation = new String[testimonials.length()];
                                sPersonImg = new String[testimonials.length()];
                                sDescription = new String[testimonials.length()];
                                sSendOn = new String[testimonials.length()];

                                for (int i = 0; i < testimonials.length(); i++) {
                                    JSONObject testimonialData = (JSONObject) testimonials.get(i);
                                    sPersonName[i] = testimonialData.getString("person_name");
                                    sDesignation[i] = testimonialData.getString("designation");
                                    sPersonImg[i] = sImgURL + testimonialData.getString("image_file");
                                    sDescription[i] = testimonialData.getString("description");
                                    // The raw "send_on" text is converted by
                                    // ObjDb.FormateDateddMMMyyyy before display.
                                    sSendOn[i] = ObjDb.FormateDateddMMMyyyy(testimonialData.getString("send_on"));
                                }
                                setAdapter();
                            }
                            else{
                                // When the server sets the error flag, the existing list is kept
                                // and only "No data" is shown.
                                Toast.makeText(getActivity(),"No data",Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_LONG).show();
                        }
                        // Runs after success, the error flag or a parse failure, so the dialog
                        // never stays up after a reply.
                        hidepDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());
                // A network failure is only logged; the user sees the dialog close with the list
                // unchanged.
                hidepDialog();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Each load builds a fresh adapter over a fresh list instead of updating the old one.
     */
    public void setAdapter() {
        searchResultses = GetSearchResults();
        adapter = new TestimonialAdapter(getActivity(), searchResultses);
        recyclerView.setAdapter(adapter);
    }

    public ArrayList<SearchResults> GetSearchResults() {
        ArrayList<SearchResults> results = new ArrayList<SearchResults>();
        // The loop is bounded by sDescription, which is safe only because all five arrays were
        // sized together in getImg.
        for (int i = 0; i < sDescription.length; i++) {
            // A new object per row; reusing one instance would fill the list with a single object
            // carrying the last row's values.
            SRObj = new SearchResults();
            SRObj.setTPersonName(sPersonName[i]);
            SRObj.setTPDesignation(sDesignation[i]);
            SRObj.setTPImg(sPersonImg[i]);
            SRObj.setDesc(sDescription[i]);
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

    /**
     * The guard avoids a second show when a request starts while the dialog is already up.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * The guard allows this to be called from onDestroyView and from the callbacks in any order.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
