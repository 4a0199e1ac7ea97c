/*
 * Builds a partner browser from four kinds of server request. A main-category list fills the first
 * spinner. Picking a main category fetches its subcategories into the second spinner, and picking
 * a subcategory fetches the matching partners into the list. A separate request made at start
 * fills the offer-image grid. Each reply is a JSON array whose rows are copied into parallel
 * string arrays, which GetSearchResults and GetOfferSearchResults then join by index into
 * SearchResults items. Tapping a list row or a grid cell opens KCardDetails with that item's
 * loyalty id, and the partner and offer requests share one progress dialog.
 */
package in.solvalor.kfamily.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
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

/**
 * Lists K-Card loyalty partners by category and shows their offer images.
 */
public class KCard extends ActionBarActivity {
    /**
     * Set to the activity itself in onCreate; the partner reply reads the image base URL through
     * it.
     */
    Context context;
    /**
     * Reassigned to a fresh SearchResults for each row built, so after a build it refers to the
     * last row added rather than a shared template.
     */
    SearchResults SRObj = new SearchResults();

    ListView listView;
    ListAdapterKCard adapter;
    ArrayList<SearchResults> searchResultses;
    /**
     * Parallel arrays filled from one partner reply: index i in every array describes the same
     * partner, and the length of sNAME sets how many rows GetSearchResults builds.
     */
    String[] sLOYALTY_ID, sImgFile;
    String[] sNAME, sB_NAME,sORGANIZATION, sPHONE_NO, sDISCOUNT;

    private Toolbar mToolbar;
    Spinner ddBizCat, ddbizSubCat;
    /**
     * Spinner entries. Index 0 holds an empty string so the first choice is blank, and names from
     * the server start at index 1.
     */
    String[] sBizCat, sBizSubCat;
    ArrayAdapter<String> spinnerBizCat,spinnerBizSubCat;
    /**
     * Raw, unencoded names of the last picked categories; they are encoded only when placed into
     * request URLs.
     */
    String sMainCat="",sSubCat="";

    GridView gridview;
    ArrayList<SearchResults> searchOfferResultses;
    KCardAdAdapter adapterOffer;
    /**
     * Parallel arrays from the offer reply, matched by index like the partner arrays.
     */
    String[] sOfferLOYALTY_ID, sOfferImgFile;
    String sImgURL;

    private ProgressDialog pDialog;
    /** The latest partner request; a newer pick cancels it, so its late reply is dropped. */
    JsonArrayRequest kcardRequest;

    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.k_card);
        context = this;

        // Set the toolbar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Must be set before getKCardOfferImg runs, because its reply prefixes every offer image
        // file with this value; a file a.jpg becomes kImageURL followed by k-card/a.jpg.
        sImgURL = getResources().getString(R.string.kImageURL) + "k-card/";

        // Listview Data
        listView = (ListView) findViewById(R.id.list);

        // Spinner
        ddBizCat = (Spinner) findViewById(R.id.ddBizCat);
        ddbizSubCat = (Spinner) findViewById(R.id.ddbizSubCat);

        // Offer images
        gridview = (GridView) findViewById(R.id.gridview);

        // Not cancelable, so the user cannot dismiss the wait dialog; only hidepDialog closes it,
        // after a reply, an error or onDestroy.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        // Offers load at once, independent of any category choice, while the category spinners
        // filled by getMainCat drive the partner list.
        getKCardOfferImg();
        getMainCat();

        ddBizCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sMainCat = parent.getItemAtPosition(position).toString();
                // Encoding keeps spaces or ampersands in a name from breaking the query string,
                // e.g. Food & Drinks is sent as Food%20%26%20Drinks.
                getSubCat(Uri.encode(sMainCat));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        ddbizSubCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sSubCat = parent.getItemAtPosition(position).toString();
                // Pairs the main category stored by the first spinner's listener with this
                // subcategory, both encoded for the query string.
                getKCard(Uri.encode(sMainCat),Uri.encode(sSubCat));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The position indexes the list given to the adapter, which a reply that fails
                // partway through cannot change.
                bundle.putString("loyalty_id", searchResultses.get(position).getLID());
                Intent i = new Intent(getApplicationContext(), KCardDetails.class);
                i.putExtras(bundle);
                startActivity(i);
            }
        });

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The list is rebuilt from the offer arrays in the same order the grid's adapter
                // was given, so the cell at position 2 opens the id in sOfferLOYALTY_ID[2].
                bundle.putString("loyalty_id", GetOfferSearchResults().get(position).getLOfferID());
                Intent i = new Intent(getApplicationContext(), KCardDetails.class);
                i.putExtras(bundle);
                startActivity(i);
            }
        });
    }

    //Get KCard data for the selected categories
    public void getKCard(final String sMC, final String sSC) {
        // sMC and sSC must already be URL-encoded, as both spinner listeners do, since they are
        // appended to the query string as given.
        showpDialog();
        // A cancelled request delivers neither reply nor error, so the dialog just shown is left
        // for the new request's reply or error to hide.
        if (kcardRequest != null)
            kcardRequest.cancel();
        //create JSON Array
        kcardRequest = new JsonArrayRequest
                (getResources().getString(R.string.kURL) + "loyalty_data.php?MainCat=" + sMC + "&SubCat=" + sSC, new Response.Listener<JSONArray>() {

                    //response for server
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Log.d(">>>KCard Data", jsonArray.toString());
                        try {
                            // Reply layout: element 0 holds the error flag, element 1 an error_msg
                            // string and element 2 the rows; a missing element or key throws
                            // JSONException.
                            JSONObject err = (JSONObject) jsonArray.get(0);
                            boolean error = err.getBoolean("error");
                            JSONObject err2 = (JSONObject) jsonArray.get(1);
                            String error_msg = err2.getString("error_msg");
                            if (!error) {
                                JSONArray partners = (JSONArray) jsonArray.get(2);

                                // The arrays are replaced before the loop. If a row lacks a key,
                                // the loop throws, setAdapter is skipped and the list keeps
                                // showing the earlier results.
                                sLOYALTY_ID = new String[partners.length()];
                                sImgFile = new String[partners.length()];
                                sNAME = new String[partners.length()];
                                sB_NAME = new String[partners.length()];
                                sORGANIZATION = new String[partners.length()];
                                sPHONE_NO = new String[partners.length()];
                                sDISCOUNT = new String[partners.length()];

                                for (int i = 0; i < partners.length(); i++) {

                                    JSONObject partnerData = (JSONObject) partners.get(i);
                                    sLOYALTY_ID[i] = partnerData.getString("loyalty_id");
                                    // Image URLs are completed here, so a file p.png becomes
                                    // kImageURL followed by member_list/p.png.
                                    sImgFile[i] = context.getResources().getString(R.string.kImageURL) + "member_list/" + partnerData.getString("image_file");
                                    sNAME[i] = partnerData.getString("name");
                                    sB_NAME[i] = partnerData.getString("b_name");
                                    sORGANIZATION[i] = partnerData.getString("organization");
                                    sPHONE_NO[i] = partnerData.getString("phone_no");
                                    sDISCOUNT[i] = partnerData.getString("discount");
                                }

                                // Volley delivers replies on the main thread, so the list view can
                                // be updated directly from here.
                                setAdapter();
                            } else {
                                // A true error flag leaves the previously shown partners in place.
                                Toast.makeText(getApplicationContext(), "No data", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after success, a server-side error and a parse failure alike, so
                        // each of those cases hides the dialog.
                        hidepDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());

                        // A network failure hides the dialog and leaves the list as it was,
                        // without telling the user.
                        hidepDialog();
                    }
                });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(kcardRequest);
    }

    //Set Data on adapter of ListView
    public void setAdapter() {
        // Keeps the built list in searchResultses so the row click listener looks up the same
        // objects the adapter shows.
        searchResultses = GetSearchResults();
        adapter = new ListAdapterKCard(getApplicationContext(), searchResultses);

        listView.setAdapter(adapter);
    }

    //get Data for ListView
    public ArrayList<SearchResults> GetSearchResults() {
        ArrayList<SearchResults> results = new ArrayList<SearchResults>();

        // Builds one item per index up to the length of sNAME; the other partner arrays are read
        // at the same index, which holds because one reply sizes them all alike.
        for (int i = 0; i < sNAME.length; i++) {
            SRObj = new SearchResults();
            SRObj.setLID(sLOYALTY_ID[i]);
            SRObj.setLImg(sImgFile[i]);
            SRObj.setLNAME(sNAME[i]);
            SRObj.setB_NAME(sB_NAME[i]);
            SRObj.setORGANIZATION(sORGANIZATION[i]);
            SRObj.setPHONE_NO(sPHONE_NO[i]);
            SRObj.setDISCOUNT(sDISCOUNT[i]);
            results.add(SRObj);
        }
        return results;
    }

    //get Main Category
    public void getMainCat() {
        // Runs once from onCreate; unlike the partner request it does not show the dialog and is
        // not cancelled.
        final JsonArrayRequest jsonArrayRequest = new JsonArrayRequest
                (getResources().getString(R.string.kURL) + "main_category_data.php", new Response.Listener<JSONArray>() {
                    //response for server
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Log.d(">>>Main Category Data", jsonArray.toString());
                        try {
                            JSONObject err = (JSONObject) jsonArray.get(0);
                            boolean error = err.getBoolean("error");
                            JSONObject err2 = (JSONObject) jsonArray.get(1);
                            String error_msg = err2.getString("error_msg");
                            if (!error) {
                                JSONArray categories = (JSONArray) jsonArray.get(2);

                                // One extra slot for the blank first entry: three categories give
                                // an array of four, with names at indexes 1 to 3.
                                sBizCat = new String[categories.length() + 1];
                                sBizCat[0] = "";

                                for (int i = 0; i < categories.length(); i++) {

                                    JSONObject catData = (JSONObject) categories.get(i);
                                    sBizCat[i + 1] = catData.getString("category_name");
                                }

                                // The subcategory spinner stays empty until a main category is
                                // picked, since only the first spinner's listener requests
                                // subcategories.
                                spinnerBizCat = new ArrayAdapter <String> (getApplicationContext(), R.layout.spinner_row, sBizCat);
                                spinnerBizCat.setDropDownViewResource(R.layout.spinner_row);
                                ddBizCat.setAdapter(spinnerBizCat);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());
                        // On failure the main spinner gets no adapter, so neither subcategories
                        // nor partners can be requested from this screen.
                        Toast.makeText(getApplicationContext(), "Network Problem", Toast.LENGTH_LONG).show();
                    }
                });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    //get Sub Category of the selected main category
    public void getSubCat(String MainCat) {
        final JsonArrayRequest jsonArrayRequest = new JsonArrayRequest
                (getResources().getString(R.string.kURL) + "sub_category_data.php?category_name=" + MainCat, new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Log.d(">>>Main Category Data", jsonArray.toString());
                        try {
                            JSONObject err = (JSONObject) jsonArray.get(0);
                            boolean error = err.getBoolean("error");
                            JSONObject err2 = (JSONObject) jsonArray.get(1);
                            String error_msg = err2.getString("error_msg");
                            if (!error) {
                                JSONArray subCategories = (JSONArray) jsonArray.get(2);

                                // Same blank-first layout as the main categories; a new adapter
                                // replaces the subcategories of the previously picked main
                                // category.
                                sBizSubCat = new String[subCategories.length() + 1];
                                sBizSubCat[0] = "";

                                for (int i = 0; i < subCategories.length(); i++) {

                                    JSONObject subCatData = (JSONObject) subCategories.get(i);
                                    sBizSubCat[i + 1] = subCatData.getString("category_desc");
                                }

                                spinnerBizSubCat = new ArrayAdapter <String> (getApplicationContext(), R.layout.spinner_row, sBizSubCat);
                                spinnerBizSubCat.setDropDownViewResource(R.layout.spinner_row);
                                ddbizSubCat.setAdapter(spinnerBizSubCat);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());
                        Toast.makeText(getApplicationContext(), "Network Problem", Toast.LENGTH_LONG).show();
                    }
                });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    //Get KCard Offers Images
    public void getKCardOfferImg() {
        // Shown from onCreate; getKCard may show the same dialog while this request is pending,
        // and showpDialog then does nothing.
        showpDialog();

        //create JSON Array
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest
                (getResources().getString(R.string.kURL) + "loyalty_offer.php", new Response.Listener<JSONArray>() {

                    //response for server
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Log.d(">>>KCard Data", jsonArray.toString());
                        try {
                            JSONObject err = (JSONObject) jsonArray.get(0);
                            boolean error = err.getBoolean("error");
                            JSONObject err2 = (JSONObject) jsonArray.get(1);
                            String error_msg = err2.getString("error_msg");
                            if (!error) {
                                JSONArray offers = (JSONArray) jsonArray.get(2);

                                // Both arrays are sized from the same reply, so an index refers to
                                // the same offer in each.
                                sOfferLOYALTY_ID = new String[offers.length()];
                                sOfferImgFile = new String[offers.length()];

                                for (int i = 0; i < offers.length(); i++) {

                                    JSONObject offerData = (JSONObject) offers.get(i);
                                    sOfferLOYALTY_ID[i] = offerData.getString("loyalty_id");
                                    sOfferImgFile[i] = sImgURL + offerData.getString("offers_image");
                                }

                                // Reached only after every offer row has been read, so the grid
                                // never gets a partly filled list.
                                setOfferAdapter();
                            } else {
                                Toast.makeText(getApplicationContext(), "No data", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        hidepDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());
                        // A network failure leaves the grid without an adapter, so it shows no
                        // cells and accepts no taps.
                        hidepDialog();
                    }
                });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    //Set Data on adapter of GridView
    public void setOfferAdapter() {
        // Stored for the adapter; the grid click builds a fresh list from the same arrays instead
        // of reading this one.
        searchOfferResultses = GetOfferSearchResults();
        adapterOffer = new KCardAdAdapter(context, searchOfferResultses);

        gridview.setAdapter(adapterOffer);
    }

    //get Data for GridView
    public ArrayList<SearchResults> GetOfferSearchResults() {
        ArrayList<SearchResults> results = new ArrayList<SearchResults>();

        // The row count comes from sOfferLOYALTY_ID, which is filled only by an offer reply; the
        // grid has no adapter before setOfferAdapter, so its clicks cannot reach here earlier.
        for (int i = 0; i < sOfferLOYALTY_ID.length; i++) {
            SRObj = new SearchResults();
            SRObj.setLOfferID(sOfferLOYALTY_ID[i]);
            SRObj.setKCardAdImg(sOfferImgFile[i]);
            results.add(SRObj);
        }
        return results;
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing would outlive the screen's window.
        hidepDialog();
        super.onDestroy();
    }

    //Start Progress Dialog
    private void showpDialog() {
        // The check lets overlapping requests each call this without showing the dialog twice.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    //Hide Progress Dialog
    private void hidepDialog() {
        // Calling this when the dialog is hidden does nothing, so every listener and onDestroy can
        // call it freely.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
