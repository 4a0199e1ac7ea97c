/*
 * Drives a two-level category picker that loads partner listings from the server. Building the
 * view requests the main categories; picking one requests that category's subcategories, and
 * picking a subcategory requests the matching partners, whose rows open a details screen for the
 * tapped loyalty id. Every reply is a JSON array holding an object with an "error" flag at index
 * 0, an object with "error_msg" at index 1 and the data array at index 2. Partner fields are
 * parsed into parallel arrays, which GetSearchResults joins by index into SearchResults objects
 * for the list adapter. Only the partner request shows the blocking progress dialog and is
 * cancelled when a newer one replaces it.
 */
package in.solvalor.kfamily.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import in.solvalor.kfamily.R;
import in.solvalor.kfamily.activity.AppController;
import in.solvalor.kfamily.activity.KCardDetails;
import in.solvalor.kfamily.activity.ListAdapterKCard;
import in.solvalor.kfamily.activity.SearchResults;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KcardSearch extends Fragment {
    Spinner ddBizCat,ddbizSubCat;
    /**
     * sMainCat keeps the last chosen main category, because the subcategory listener needs both
     * names to build the partner query.
     */
    String  sMainCat ="",sSubCat="";
    /**
     * sBizCat and sBizSubCat back the two spinners, each with an empty entry at index 0. The
     * partner arrays filled in getKCard, here and on the next line, are rebuilt together on each
     * successful reply, so index i in each of them describes the same partner.
     */
    String[] sBizCat,sBizSubCat, sLOYALTY_ID,sImgFile,sNAME,sB_NAME,sOfferImgFile,sOfferLOYALTY_ID,sPHONE_NO  ;
    String[] sDISCOUNT,sORGANIZATION;
    ArrayAdapter<String> spinnerBizCat,spinnerBizSubCat;
    ListView listView;
    /**
     * Replaced by a fresh instance on every pass of GetSearchResults, so this first instance is
     * never added to a result list.
     */
    SearchResults SRObj = new SearchResults();
    ListAdapterKCard adapter;
    /**
     * The list currently shown; the row click listener indexes into it, so it has to be replaced
     * together with the adapter, as setAdapter does.
     */
    ArrayList<SearchResults> searchResultses;

    private ProgressDialog pDialog;
    /** The latest partner request; a newer pick cancels it, so its late reply is dropped. */
    JsonArrayRequest kcardRequest;

    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.kcard_search, container, false);
        ddBizCat = (Spinner)v.findViewById(R.id.ddBizCat);
        ddbizSubCat = (Spinner)v.findViewById(R.id.ddbizSubCat);
        listView = (ListView) v.findViewById(R.id.list);

        // Built once per view and reused by every partner request through showpDialog and
        // hidepDialog.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The tapped position indexes the list the adapter was built from.
                bundle.putString("loyalty_id", searchResultses.get(position).getLID());
                Intent i = new Intent(getActivity(),KCardDetails.class);
                i.putExtras(bundle);
                startActivity(i);

            }
        });
        // Index 0 of the main category list is the empty placeholder, so picking it requests
        // subcategories for an empty name.
        ddBizCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The name is encoded before it goes into the query string. For example, "Home
                // Decor" becomes "Home%20Decor", and an '&' cannot split it.
                sMainCat = parent.getItemAtPosition(position).toString();
                getSubCat(Uri.encode(sMainCat));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        // Pairs the remembered main category with the chosen subcategory. For example, "Home
        // Decor" and "Lamps" give MainCat=Home%20Decor&SubCat=Lamps.
        ddbizSubCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sSubCat = parent.getItemAtPosition(position).toString();
                getKCard(Uri.encode(sMainCat), Uri.encode(sSubCat));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        // Starts the chain: the subcategory and partner requests are only issued from the spinner
        // listeners, which need the main categories loaded first.
        getMainCat();
        return v;
    }

    public void getMainCat() {
        // The URL is the kURL string resource followed by the script name, with no query
        // parameters.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(getResources().getString(R.string.kURL) + "main_category_data.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        // The reply can arrive after the fragment has left its activity; without a
                        // context the spinner adapter cannot be built, so the reply is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        Log.d(">>>Main Category Data", jsonArray.toString());
                        try {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                            boolean error = jsonObject.getBoolean("error");
                            jsonObject = (JSONObject) jsonArray.get(1);
                            String error_msg = jsonObject.getString("error_msg");
                            if (!error) {
                                JSONArray categories = (JSONArray) jsonArray.get(2);
                                // One slot longer than the reply so index 0 can hold an empty
                                // placeholder. For example, 3 categories give ["", A, B, C].
                                sBizCat = new String[categories.length()+1];
                                sBizCat[0] = "";
                                int i;
                                for ( i = 0; i < categories.length(); i++) {
                                    JSONObject catData = (JSONObject) categories.get(i);
                                    sBizCat[i+1] = catData.getString("category_name");
                                }
                                spinnerBizCat =  new ArrayAdapter<String>(getActivity(),R.layout.spinner_row, sBizCat);
                                spinnerBizCat.setDropDownViewResource(R.layout.spinner_row);
                                // The new adapter replaces whatever list the spinner showed
                                // before.
                                ddBizCat.setAdapter(spinnerBizCat);

                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged, and the spinner keeps its previous
                            // entries.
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
                // The failure is reported once; nothing retries the request.
                Toast.makeText(getActivity(), "Network Problem",
                        Toast.LENGTH_LONG).show();

            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }
    /**
     * Loads the partners for a main and sub category pair; both arguments arrive already encoded
     * from the subcategory listener.
     */
    public void getKCard(String sMC,String sSC) {
        // The dialog cannot be cancelled by the user, so it stays up until either listener (or
        // onDestroyView) calls hidepDialog.
        showpDialog();
        if (kcardRequest != null)
            kcardRequest.cancel();
        kcardRequest = new JsonArrayRequest(getResources().getString(R.string.kURL) + "loyalty_data.php?MainCat="+ sMC+"&SubCat=" + sSC,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        // Even when detached, the dialog is dismissed so it does not stay on
                        // screen.
                        if (getActivity() == null) {
                            hidepDialog();
                            return;
                        }
                        Log.d(">>>KCard Data",jsonArray.toString());
                        try {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                            boolean error = jsonObject.getBoolean("error");
                            jsonObject = (JSONObject) jsonArray.get(1);
                            String error_msg = jsonObject.getString("error_msg");
                            if (!error) {
                                JSONArray partners = (JSONArray) jsonArray.get(2);
                                // All seven arrays are sized to the partner count, so an empty
                                // data array yields empty arrays and a list with no rows.
                                sLOYALTY_ID = new String[partners.length()];
                                sImgFile = new String[partners.length()];
                                sNAME = new String[partners.length()];
                                sB_NAME = new String[partners.length()];
                                sORGANIZATION = new String[partners.length()];
                                sPHONE_NO = new String[partners.length()];
                                sDISCOUNT = new String[partners.length()];
                                int i;
                                for ( i = 0; i < partners.length(); i++) {
                                    JSONObject partnerData = (JSONObject) partners.get(i);
                                    sLOYALTY_ID[i] = partnerData.getString("loyalty_id");
                                    // The image address is the kImageURL resource plus
                                    // "member_list/" plus the file name. For example, "logo.png"
                                    // becomes kImageURL + "member_list/logo.png".
                                    sImgFile[i] = getActivity().getResources().getString(R.string.kImageURL) + "member_list/"+partnerData.getString("image_file");
                                    sNAME[i] = partnerData.getString("name");
                                    sB_NAME[i] = partnerData.getString("b_name");
                                    sORGANIZATION[i] = partnerData.getString("organization");
                                    sPHONE_NO[i] = partnerData.getString("phone_no");
                                    sDISCOUNT[i] = partnerData.getString("discount");
                                }
                                // Runs after the loop because setAdapter reads the arrays just
                                // filled.
                                setAdapter();
                            }else {
                                Toast.makeText(getActivity(), "Sorry No offers in this Category",
                                        Toast.LENGTH_LONG).show();
                                // Clears the rows. searchResultses keeps its old contents, but
                                // with no rows shown there is nothing to tap.
                                listView.setAdapter(null);
                            }
                        } catch (JSONException e) {
                            // On a parse failure the list keeps its previous rows; the dialog is
                            // still dismissed below, because that call sits outside the try.
                            e.printStackTrace();
                        }
                        hidepDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // hide the progress dialog

                VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());
                // Unlike the other error listeners, this one shows no toast. It only dismisses the
                // dialog.
                hidepDialog();

            }
        });

// Adding request to request queue
        AppController.getInstance().addToRequestQueue(kcardRequest);
    }
    /**
     * Works like getMainCat but fills the second spinner from "category_desc" values, with the
     * encoded main category passed as the category_name parameter.
     */
    public void getSubCat(String mainCat) {
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(getResources().getString(R.string.kURL) + "sub_category_data.php?category_name=" + mainCat,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        if (getActivity() == null) {
                            return;
                        }
                        Log.d(">>>Main Category Data", jsonArray.toString());
                        try {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                            boolean error = jsonObject.getBoolean("error");
                            jsonObject = (JSONObject) jsonArray.get(1);
                            String error_msg = jsonObject.getString("error_msg");
                            if (!error) {
                                JSONArray subCategories = (JSONArray) jsonArray.get(2);
                                // Same placeholder scheme as the main categories. For example, 2
                                // subcategories give ["", X, Y].
                                sBizSubCat = new String[subCategories.length()+1];
                                sBizSubCat[0] = "";
                                 int i;
                                for ( i = 0; i < subCategories.length(); i++) {
                                    JSONObject subCatData = (JSONObject) subCategories.get(i);
                                    sBizSubCat[i+1] = subCatData.getString("category_desc");
                                }
                                spinnerBizSubCat =  new ArrayAdapter<String>(getActivity(),R.layout.spinner_row, sBizSubCat);
                                spinnerBizSubCat.setDropDownViewResource(R.layout.spinner_row);
                                // Replaces the previous subcategory list; sSubCat keeps its last
                                // value until the user picks again.
                                ddbizSubCat.setAdapter(spinnerBizSubCat);

                            }
                        } catch (JSONException e) {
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
                Toast.makeText(getActivity(), "Network Problem",
                        Toast.LENGTH_LONG).show();

            }
        });

// Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }
    /**
     * Rebuilds the result list and the adapter in one step, so a tapped position always indexes
     * the list the rows were drawn from.
     */
    public void setAdapter()
    {
        searchResultses = GetSearchResults();
        adapter = new ListAdapterKCard(getActivity(), searchResultses);
        listView.setAdapter(adapter);
    }

    /**
     * The loop length comes from sNAME, which matches the other partner arrays because getKCard
     * sizes them all from one count. For example, 2 partners give a list of two SearchResults.
     */
    public ArrayList<SearchResults> GetSearchResults() {
        ArrayList<SearchResults> results = new ArrayList<SearchResults>();

        for (int i = 0; i < sNAME.length; i++) {
            // A new object on each pass; reusing one instance would make every list entry the same
            // partner.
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
    @Override
    public void onDestroyView() {
        // A dialog still showing would outlive the screen's window.
        hidepDialog();
        super.onDestroyView();
    }

    /**
     * The isShowing check makes repeated calls harmless when partner picks come faster than
     * replies.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Safe to call when nothing is showing, which lets both listeners and onDestroyView call it
     * unconditionally.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}
