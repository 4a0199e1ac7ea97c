/*
 * Shows the local Quotes table, newest sDate first, and lets the user send a new quote to the
 * server, view a quote's image or delete a quote. onCreateView wires up the input row, the send
 * button and the touch listener, then calls getMsgLst. That method reads the table into parallel
 * column arrays and installs a new adapter through setAdapter. GetSearchResults rebuilds a list of
 * SearchResults from those arrays on every call, and the tap and delete handlers index such a list
 * by the touched position, which matches the adapter's order. sendQuotes posts the typed text with
 * the stored user id through Volley and shows a progress dialog until a reply or an error arrives.
 */
package in.solvalor.kfamily.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.solvalor.kfamily.R;
import in.solvalor.kfamily.db.DBHelper;
import in.solvalor.kfamily.util.RecyclerItemClickListenerLong;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationQuotes extends Fragment {

    ArrayList<SearchResults> searchResultses;
    RecyclerView recyclerView;
    SearchResults SRObj =new SearchResults();
    NotificationQuotesAdapter adapter;
    LinearLayout llQuotes;
    EditText etQuotes;
    Button btnSendQuotes;
    String sImgURL;
    MainClass ObjDb;
    DBHelper dbHelper;
    SharedPreferences preferences;
    private ProgressDialog pDialog;
    /**
     * Parallel arrays indexed by row; the length of sQuotes_id is the row count that
     * GetSearchResults uses as its loop bound.
     */
    String []sQuotes_id,sQuotes_msg, sQuotes_from, sDate, sQuotes_Img ;
    public void onCreate(Bundle saveInstance){
        super.onCreate(saveInstance);
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.noti_fragment,container, false);
        sImgURL=getResources().getString(R.string.kImageURL)+"member_list/";
        ObjDb=new MainClass(getActivity());
        dbHelper=new DBHelper(getActivity());
        preferences=getActivity().getSharedPreferences(getString(R.string.preference), Context.MODE_PRIVATE);
        recyclerView = (RecyclerView) v.findViewById(R.id.rvNotification);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        llQuotes=(LinearLayout)v.findViewById(R.id.llQuotes);
        etQuotes=(EditText)v.findViewById(R.id.etQuotes);
        btnSendQuotes=(Button)v.findViewById(R.id.btnSendQuotes);
        // The shared noti_fragment layout contains the quote input row, which is made visible for
        // this tab.
        llQuotes.setVisibility(View.VISIBLE);
        btnSendQuotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is rejected; text made only of spaces is still sent.
                if(!etQuotes.getText().toString().equalsIgnoreCase(""))
                {
                    sendQuotes();
                }
                else
                {
                    Toast.makeText(getActivity(), "Please Enter Quotes", Toast.LENGTH_LONG).show();
                }
            }
        });


       recyclerView.addOnItemTouchListener(new RecyclerItemClickListenerLong(getActivity(), new RecyclerItemClickListenerLong.OnItemClickListener() {
           @Override
           public void onItemClick(View childView, int position) {
               // Taps on rows without an image do nothing; otherwise the stored image string is
               // passed on under the key imgString.
               if(!GetSearchResults().get(position).getImgQuote().equalsIgnoreCase(""))
               {
                   Bundle bundle=new Bundle();
                   bundle.putString("imgString",GetSearchResults().get(position).getImgQuote());
                   Intent i = new Intent(getActivity(),ImageOfflineActivity.class);
                   i.putExtras(bundle);
                   startActivity(i);
               }
           }

           @Override
           public void onItemLongPress(View childView, final int position) {
               new AlertDialog.Builder(getActivity())
                       .setIcon(android.R.drawable.ic_delete)
                       .setTitle("Delete Quotes")
                       .setMessage("Are you Sure?")
                       .setPositiveButton("Delete", new DialogInterface.OnClickListener()
                       {
                           @Override
                           public void onClick(DialogInterface dialog, int which) {

                               // Deletes the quote by Quotes_id, then getMsgLst reloads the
                               // remaining rows and installs a new adapter.
                               dbHelper.DeleteLocalSqlDb("Quotes","Quotes_id",GetSearchResults().get(position).getQuotesID());
                               GetSearchResults().remove(position);
                               getMsgLst();
                               adapter.notifyDataSetChanged();
                           }

                       })
                       .setNegativeButton("No", new DialogInterface.OnClickListener()
                       {
                           @Override
                           public void onClick(DialogInterface dialog, int which) {
                               dialog.dismiss();
                           }
                       })
                       .show();

           }
       }));

        // The user cannot cancel the dialog; sendQuotes shows it while a quote is being sent.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        getMsgLst();
        return  v;
    }


    /**
     * Copies each result row into the arrays, with column positions following the SELECT list, so
     * index 3 is Quotes_id and index 4 is Quotes_img, while sDate is reformatted through
     * ObjDb.FormateDateddMMMyyyy. With two rows, five arrays of length two are filled at indexes 0
     * and 1 in descending date order.
     */
    public void getMsgLst()
    {
        Cursor cursor;
        int row=0;
        String sSQL=" SELECT Quotes_msg, Quotes_from, sDate, Quotes_id, Quotes_img FROM Quotes ORDER By sDate Desc ";
        cursor = dbHelper.getLocalData(sSQL);
        if(cursor.getCount()>=1)
        {
            sQuotes_msg=new String[cursor.getCount()]; sQuotes_from=new String[cursor.getCount()];
            sDate=new String[cursor.getCount()];sQuotes_id=new String[cursor.getCount()];
            sQuotes_Img=new String[cursor.getCount()];
           if (cursor.moveToFirst()) {
               do {
                   sQuotes_msg[row] = cursor.getString(0);
                   sQuotes_from[row] = cursor.getString(1);
                   sDate[row] = ObjDb.FormateDateddMMMyyyy(cursor.getString(2));
                    sQuotes_id[row] = cursor.getString(3);
                   sQuotes_Img[row]=cursor.getString(4);
                   row++;
               } while (cursor.moveToNext());
               cursor.close();
           }



            setAdapter();
        }
        else
        {
            // nothing left in the table: show an empty list
            cursor.close();
            // Only the id array is reset because GetSearchResults loops up to its length; the
            // other arrays keep old values that are never read.
            sQuotes_id=new String[0];
            setAdapter();
        }

    }


    /**
     * A new adapter is built on each load and replaces the RecyclerView's earlier one.
     */
    public void setAdapter()
    {
        searchResultses= GetSearchResults();
        adapter = new NotificationQuotesAdapter(getActivity(), searchResultses);
        recyclerView.setAdapter(adapter);
    }
    /**
     * Creates one SearchResults per row and maps Quotes_from into the member name field; each call
     * returns a new list, so edits to it change neither the arrays nor the adapter.
     */
    public ArrayList<SearchResults> GetSearchResults(){
        ArrayList<SearchResults> results = new ArrayList<SearchResults>();
        for (int index = 0; index < sQuotes_id.length; index++) {
          SRObj = new SearchResults();
           SRObj.setMemQuote(sQuotes_msg[index]);
           SRObj.setMemName(sQuotes_from[index]);
            SRObj.setQuotesDateTime(sDate[index]);
            SRObj.setQuotesID(sQuotes_id[index]);
            SRObj.setImgQuote(sQuotes_Img[index]);
            results.add(SRObj);
        }
        return results;
    }
    /**
     * Sends one POST to the quotes_add.php endpoint under the kURL base. The progress dialog shows
     * "Sending ..." from here until one of the two callbacks hides it, and the request is added to
     * the app-wide queue with a tag.
     */
    public void sendQuotes()
    {
        String tag_string_req = "req_register";
        pDialog.setMessage("Sending ...");
        showpDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, getActivity().getResources().getString(R.string.kURL) + "quotes_add.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("TAG Demo","Register Response: " + response.toString());

                try
                {

                    JSONObject jObj = new JSONObject(response);
                    // A false "error" value means the server accepted the quote. A reply that is
                    // not JSON, or has no "error" key, goes to the catch block, which logs it and
                    // closes the progress dialog.
                    boolean error = jObj.getBoolean("error");
                    if (!error)
                    {
                        // On success the reply must still carry error_msg; if that key is missing,
                        // getString throws, the catch path runs, no thank-you dialog appears and
                        // the text stays in the field.
                        String errMsg = jObj.getString("error_msg");
                        Log.d("TAG ","Quote Response: " + errMsg);
                        new AlertDialog.Builder(getActivity())
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setTitle("Thanks for sharing your Thought")
                                .setMessage("Admin will publish after monitoring")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which) {
                                      dialog.dismiss();

                                    }

                                })
                                .show();
                        // After the field is cleared, a second tap hits the empty-text check
                        // instead of sending the same quote again.
                        etQuotes.setText("");
                    }
                    else
                    {
                        String errorMsg = jObj.getString("error_msg");
                        Log.e("Demo Reg : ","Quotes Error: " + errorMsg);
                    }
                    // Runs after both the accepted and the rejected branch, so the dialog closes
                    // whatever the server answered.
                    hidepDialog();
                }
                catch (JSONException e)
                {
                    Log.d("TAG ","Quotes Exception: "+ e);
                    e.printStackTrace();
                    hidepDialog();

                }
            }
        }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Network failures and error HTTP statuses arrive here; Volley's message is shown
                // as a toast and the dialog is closed.
                Log.e("Demo Reg : ","Registration Error: " + error.getMessage());
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                hidepDialog();
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                //Creating parameters
                Map<String,String> params = new HashMap<String, String>();

                // Volley calls getParams when it builds the request body, so the field's text at
                // send time is posted; user_id comes from the UserID preference and is null if it
                // was never saved.
                params.put("user_id",preferences.getString("UserID",null));
                params.put("quotes_msg",etQuotes.getText().toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq,tag_string_req);

    }
    /**
     * Both helpers test isShowing first, so an extra show or hide does nothing.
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
