/*
 * Lets the user narrow partner listings through two spinners and open one partner's details.
 * onCreate asks for the category list; choosing a category requests its sub-categories, and
 * choosing a sub-category calls getKCard, which loads partners for both names. Every server reply
 * is a JSON array whose first element holds an error flag, second an error message and third the
 * data rows. getKCard copies each partner's fields into parallel string arrays shared by the
 * activity, setAdapter turns them into SearchResults rows, and a row click sends that row's fields
 * to KCardDetails in a Bundle. Only the partner fetch shows the progress dialog.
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

public class KCardNew extends ActionBarActivity {

    /**
     * Shows one row per partner from the latest successful partner reply.
     */
    ListView listView;
    GridView gridview;
    ListAdapterKCard adapter;
    /**
     * Rows behind the list's current adapter; the click handler reads from it by position, and it
     * is replaced only in setAdapter, together with the adapter.
     */
    ArrayList<SearchResults> searchResultses;
    /**
     * Scratch holder reused by GetSearchResults, which gives it a fresh object for each row.
     */
    SearchResults SRObj=new SearchResults();
    Context context;
    Spinner ddBizCat, ddbizSubCat;
    private Toolbar mToolbar;
    /**
     * Spinner entries: index 0 is an empty string and the server's names follow from index 1.
     */
    String[] sBizCat , sBizSubCat;
    private ProgressDialog pDialog;
    /** The latest partner request; a newer pick cancels it, so its late reply is dropped. */
    JsonArrayRequest kcardRequest;


    ArrayAdapter<String> spinnerBizCat,spinnerBizSubCat;

    //server variable
    String sMainCat="",sSubCat="";
    /**
     * Parallel arrays, one slot per partner: index i of each belongs to the same partner in the
     * reply. Each reply with the error flag clear assigns all seven as new arrays of the same
     * length.
     */
    String[] sLOYALTY_ID,sImgFile,sNAME,sB_NAME,sORGANIZATION,sPHONE_NO,sDISCOUNT;
    /**
     * Built once in onCreate, so each partner row only appends its image_file name.
     */
    String sImgURL;



    /**
     * Wires the views and listeners, then starts the category fetch; the listeners chain the later
     * requests, so nothing is loaded for the list until a sub-category is picked.
     */
    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.k_card_new);
        context = this;

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true); // to display image in tool bar
        sImgURL=getResources().getString(R.string.kImageURL)+"member_list/";


        listView = (ListView) findViewById(R.id.list);
        ddBizCat = (Spinner) findViewById(R.id.ddBizCat);
        ddbizSubCat=(Spinner) findViewById(R.id.ddbizSubCat);
        gridview = (GridView) findViewById(R.id.gridview);

        // One dialog reused by every partner fetch; it cannot be cancelled, so it stays until a
        // reply or a network error hides it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        //get business category and sub-category
        getMainCat();

        // Picking a category refetches the sub-category list. The name goes into a query string,
        // so it is encoded (spaces become %20, and an '&' cannot split it).
        ddBizCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int pos, long id) {
                // The raw name is kept and encoded only when put into a URL, here and again when a
                // sub-category is picked.
                sMainCat=parent.getItemAtPosition(pos).toString();
                getSubCat(Uri.encode(sMainCat));
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ddbizSubCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int pos, long id) {
                // Pairs the picked sub-category with the category last picked on the other
                // spinner, held in sMainCat.
                sSubCat=parent.getItemAtPosition(pos).toString();
                getKCard(Uri.encode(sMainCat),Uri.encode(sSubCat));
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The position indexes the list the adapter was built from, so a reply that fails partway
        // through the arrays cannot change the details of a shown row.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Each field of the clicked row goes in under its own key.
                Bundle bundle=new Bundle();
                bundle.putString("loyalty_id",searchResultses.get(position).getLID());
                bundle.putString("k_name",searchResultses.get(position).getLNAME());
                bundle.putString("b_name",searchResultses.get(position).getB_NAME());
                bundle.putString("image_file",searchResultses.get(position).getLImg());
                bundle.putString("organization",searchResultses.get(position).getORGANIZATION());
                bundle.putString("PhoneNo",searchResultses.get(position).getPHONE_NO());
                bundle.putString("Discount",searchResultses.get(position).getDISCOUNT());
                Intent i= new Intent(getApplicationContext(),KCardDetails.class);
                i.putExtras(bundle);
                startActivity(i);
            }
        });
    }




    /**
     * sMC and sSC must already be encoded. Shows the dialog, drops any pending partner request,
     * and queues a new one; for example sMC "Food%20Court" and sSC "Cafe" request kURL +
     * "loyalty_data.php?MainCat=Food%20Court&SubCat=Cafe".
     */
    public void getKCard(String sMC,String sSC){
        // Does nothing if the dialog is already up from an earlier pick.
        showpDialog();

        if (kcardRequest != null)
            kcardRequest.cancel();
        kcardRequest = new JsonArrayRequest(getResources().getString(R.string.kURL)+"loyalty_data.php?MainCat="+sMC+"&SubCat="+sSC,
                new com.android.volley.Response.Listener<JSONArray>() {
                    // Scratch holders kept on the listener object; each reply overwrites them.
                    JSONObject jObj,jObjError,jObjErrorMsg;
                    JSONArray partners=null;
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Log.d(">>>KCard Data", jsonArray.toString());
                        try {
                            // get throws JSONException when the index is past the end, so a reply
                            // shorter than three elements lands in the catch below.
                            jObjError = (JSONObject) jsonArray.get(0);
                            boolean error = jObjError.getBoolean("error");

                            jObjErrorMsg = (JSONObject) jsonArray.get(1);
                            String strErrMsg = jObjErrorMsg.getString("error_msg");

                            // The message at index 1 must exist, since getString throws without
                            // it, but only the flag decides the branch.
                            if (!error) {

                                // Index 2 holds the partner objects; its length sizes all seven
                                // arrays below, so one index is valid in each.
                                partners = (org.json.JSONArray) jsonArray.get(2);

                                //If error false then everything was fine
                                sLOYALTY_ID = new String[partners.length()];
                                sImgFile = new String[partners.length()];
                                sNAME = new String[partners.length()];
                                sB_NAME = new String[partners.length()];
                                sORGANIZATION = new String[partners.length()];
                                sPHONE_NO = new String[partners.length()];
                                sDISCOUNT = new  String[partners.length()];


                                // getString throws if a key is missing, which stops the loop and
                                // skips setAdapter, so the list keeps its old adapter.
                                for (int i = 0; i < partners.length(); i++) {
                                    jObj = (JSONObject) partners.get(i);
                                    sLOYALTY_ID[i] =jObj.getString("loyalty_id");
                                    // For example, "<kImageURL>member_list/" + "a.jpg".
                                    sImgFile[i]  = sImgURL+jObj.getString("image_file");
                                    sNAME[i]  = jObj.getString("name") ;
                                    sB_NAME[i]  = jObj.getString("b_name") ;
                                    sORGANIZATION[i]  = jObj.getString("organization") ;
                                    sPHONE_NO[i]  = jObj.getString("phone_no") ;
                                    sDISCOUNT[i]  = jObj.getString("discount") ;
                                }
                                // Reached only when every row parsed.
                                setAdapter();
                            }
                            else
                             Toast.makeText(getApplicationContext(),"No data",Toast.LENGTH_LONG ).show();
                        }catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG ).show();
                        }

                        // Runs after the success, no-data and parse-error paths alike, so the
                        // dialog closes whichever way the reply was handled.
                        hidepDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());
                // A network failure only logs and closes the dialog; the list keeps its previous
                // rows.
                hidepDialog();
            }


        });
        // Queued on the shared queue from AppController; kcardRequest still refers to it, so the
        // next pick can cancel it.
        AppController.getInstance().addToRequestQueue(kcardRequest);
    }

    /**
     * Rebuilds the rows from the arrays and swaps in a new adapter; searchResultses and the
     * adapter change together, keeping click positions in line with what is drawn.
     */
    public void setAdapter()
    {
        searchResultses=GetSearchResults();
        adapter = new ListAdapterKCard(getApplicationContext(),searchResultses);
        listView.setAdapter(adapter);
    }

    /**
     * Precondition: a successful getKCard has filled the arrays. sNAME sets the row count.
     */
    public ArrayList<SearchResults> GetSearchResults(){
        ArrayList<SearchResults> results = new ArrayList<SearchResults>();

        // Empty arrays give an empty list. The other six arrays must be at least as long as sNAME,
        // which holds after getKCard sizes them alike.
        for (int i=0;i<sNAME.length;i++) {
            // A new object each pass; reusing one would make every list entry the same partner.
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




    /**
     * Loads the category names into ddBizCat. No dialog is shown; a network error shows a toast, a
     * set error flag changes nothing, and a parse error is only printed.
     */
    public void getMainCat(){
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(getResources().getString(R.string.kURL)+"main_category_data.php",
                new com.android.volley.Response.Listener<JSONArray>() {
                    JSONObject jObj,jObjError,jObjErrorMsg;
                    JSONArray categories=null;
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Log.d(">>>Main Category Data", jsonArray.toString());

                        try {
                            jObjError = (JSONObject) jsonArray.get(0);
                            boolean error = jObjError.getBoolean("error");

                            jObjErrorMsg = (JSONObject) jsonArray.get(1);
                            String strErrMsg = jObjErrorMsg.getString("error_msg");

                            if (!error) {
                                categories = (org.json.JSONArray) jsonArray.get(2);

                                //If error false then everything was fine
                                sBizCat = new String[categories.length()+1];
                                // Slot 0 stays blank so the list starts with an empty choice; for
                                // example rows Food and Travel give {"", "Food", "Travel"}.
                                sBizCat[0]="";
                                for (int i = 0; i < categories.length(); i++) {
                                    jObj = (JSONObject) categories.get(i);
                                    sBizCat[i+1]=jObj.getString("category_name");
                                }

                                // The same row layout serves the closed spinner and its drop-down.
                                spinnerBizCat = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_row, sBizCat);
                                spinnerBizCat.setDropDownViewResource(R.layout.spinner_row);
                                // Once the adapter is set, picks on ddBizCat reach the listener
                                // from onCreate, each leading to getSubCat.
                                ddBizCat.setAdapter(spinnerBizCat);
                            }

                       }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());
                Toast.makeText(getApplicationContext(),"Network Problem",Toast.LENGTH_LONG ).show();
               }
            });
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    /**
     * mainCat is expected to be URL-ready already, encoded for the query string.
     */
    public void getSubCat(String mainCat){
        // For example mainCat "Food%20Court" requests kURL +
        // "sub_category_data.php?category_name=Food%20Court"; replies are handled like the
        // category list's, without a dialog.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(getResources().getString(R.string.kURL)+"sub_category_data.php?category_name="+mainCat,
                new com.android.volley.Response.Listener<JSONArray>() {
                    JSONObject jObj,jObjError,jObjErrorMsg;
                    JSONArray subCategories=null;
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Log.d(">>>Main Category Data", jsonArray.toString());

                        try {
                            jObjError = (JSONObject) jsonArray.get(0);
                            boolean error = jObjError.getBoolean("error");

                            jObjErrorMsg = (JSONObject) jsonArray.get(1);
                            String strErrMsg = jObjErrorMsg.getString("error_msg");

                            if (!error) {
                                subCategories = (org.json.JSONArray) jsonArray.get(2);

                                //If error false then everything was fine
                                sBizSubCat = new String[subCategories.length()+1];
                                // Same layout as the category list: a blank first entry, then each
                                // row's category_desc.
                                sBizSubCat[0]="";
                                for (int i = 0; i < subCategories.length(); i++) {
                                    jObj = (JSONObject) subCategories.get(i);
                                    sBizSubCat[i+1]=jObj.getString("category_desc");
                                }

                                spinnerBizSubCat= new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_row, sBizSubCat);
                                spinnerBizSubCat.setDropDownViewResource(R.layout.spinner_row);
                                // Replacing the adapter drops the previous category's
                                // sub-categories; picks from the new list lead to getKCard.
                                ddbizSubCat.setAdapter(spinnerBizSubCat);
                            }

                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());
                Toast.makeText(getApplicationContext(),"Network Problem",Toast.LENGTH_LONG ).show();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }



    /**
     * Checks first, so a fetch started while the dialog is up does not show it again.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * A no-op when the dialog is already closed.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}
