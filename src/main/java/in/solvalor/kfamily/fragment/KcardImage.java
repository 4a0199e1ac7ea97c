/*
 * Fetches the K-Card offers once when the view is created and shows them as a grid of images.
 * getKCardOfferImg posts a Volley request. Its reply fills two parallel arrays: the ids and the
 * full image URLs. setOfferAdapter then turns these, through GetOfferSearchResults, into
 * SearchResults rows for a KCardAdAdapter. The click listener reads the id array by grid position,
 * so the grid order and the array order must stay the same. A progress dialog that can't be
 * cancelled is shown before the request and hidden on the reply or on an error.
 */
package in.solvalor.kfamily.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import in.solvalor.kfamily.R;
import in.solvalor.kfamily.activity.AppController;
import in.solvalor.kfamily.activity.KCardAdAdapter;
import in.solvalor.kfamily.activity.KCardDetails;
import in.solvalor.kfamily.activity.SearchResults;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * K-Card "Offer" tab: the grid of offer images that KCard shows. A tap opens KCardDetails with the
 * offer's loyalty id.
 */
public class KcardImage extends Fragment {
    Context context;
    GridView gridview;
    /**
     * Overwritten for each row in GetOfferSearchResults, so this first instance is never added to
     * the list.
     */
    SearchResults SRObj = new SearchResults();
    ArrayList<SearchResults> searchOfferResultses;
    KCardAdAdapter adapterOffer;
    /**
     * Parallel arrays: index i of each describes the same offer.
     */
    String[] sOfferLOYALTY_ID, sOfferImgFile;
    String sImgURL;
    private ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.kcard_image, container, false);
        context = getActivity();
        gridview = (GridView) v.findViewById(R.id.gridview);
        // Each offers_image name from the server is appended to this base: a name "a.jpg" becomes
        // the kImageURL string followed by "k-card/a.jpg".
        sImgURL = getResources().getString(R.string.kImageURL) + "k-card/";

        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        // The user can't cancel it, so it stays up while the request is in flight until
        // hidepDialog closes it.
        pDialog.setCancelable(false);

        // The reply is delivered later on the main thread, so the click listener set below is in
        // place before any cell exists.
        getKCardOfferImg();

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The position indexes sOfferLOYALTY_ID directly, because GetOfferSearchResults
                // builds the adapter rows in the same order as the array.
                bundle.putString("loyalty_id", sOfferLOYALTY_ID[position]);
                Intent i = new Intent(context, KCardDetails.class);
                i.putExtras(bundle);
                startActivity(i);
            }
        });
        return v;
    }

    //Get KCard Offers Images
    public void getKCardOfferImg() {
        showpDialog();
        // The reply must be a JSON array whose element 0 is an object with a boolean error and
        // whose element 2 is the array of offers; element 1 is not read.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest
                (getResources().getString(R.string.kURL) + "loyalty_offer.php", new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Log.d(">>>KCard Data", jsonArray.toString());
                        try {
                            JSONObject err = (JSONObject) jsonArray.get(0);
                            boolean error = err.getBoolean("error");
                            if (!error) {
                                JSONArray offers = (JSONArray) jsonArray.get(2);

                                // Both arrays are replaced at the new length, so a later reply
                                // discards the old offers instead of appending to them.
                                sOfferLOYALTY_ID = new String[offers.length()];
                                sOfferImgFile = new String[offers.length()];

                                for (int i = 0; i < offers.length(); i++) {
                                    JSONObject offerData = (JSONObject) offers.get(i);
                                    sOfferLOYALTY_ID[i] = offerData.getString("loyalty_id");
                                    sOfferImgFile[i] = sImgURL + offerData.getString("offers_image");
                                }

                                setOfferAdapter();
                            } else {
                                // When error is true, the grid keeps whatever adapter it already
                                // had and only a toast is shown.
                                Toast.makeText(context, "No data", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A reply of the wrong shape is only logged, and control still falls
                            // through to hide the dialog.
                            e.printStackTrace();
                        }
                        // Reached after a success, after an error flag and after a parse failure
                        // alike.
                        hidepDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network or HTTP failure is logged only, with no toast, and the grid
                        // stays empty on the first load.
                        VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());
                        hidepDialog();
                    }
                });

        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    //Set Data on adapter of GridView
    public void setOfferAdapter() {
        // Each call rebuilds the whole list and makes a new adapter rather than updating the old
        // one.
        searchOfferResultses = GetOfferSearchResults();
        adapterOffer = new KCardAdAdapter(context, searchOfferResultses);
        gridview.setAdapter(adapterOffer);
    }

    //get Data for GridView
    public ArrayList<SearchResults> GetOfferSearchResults() {
        ArrayList<SearchResults> results = new ArrayList<SearchResults>();
        // Both arrays must be set and of equal length; the reply handler fills both before it
        // calls setOfferAdapter.
        for (int i = 0; i < sOfferLOYALTY_ID.length; i++) {
            SRObj = new SearchResults();
            SRObj.setLOfferID(sOfferLOYALTY_ID[i]);
            SRObj.setKCardAdImg(sOfferImgFile[i]);
            results.add(SRObj);
        }
        return results;
    }

    /**
     * The isShowing guards make repeated show and hide calls harmless.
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
