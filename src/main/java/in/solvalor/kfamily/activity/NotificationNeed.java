/*
 * Shows the rows of the local MemberNeed table as a list, newest sDate first, and lets the user
 * open a member or delete a need. onCreateView sets up the helpers and the RecyclerView, then
 * calls getNeedNotification. That method reads the table into parallel per-column arrays and calls
 * setAdapter. GetSearchResults turns those arrays into SearchResults objects and builds a new list
 * on every call, so the adapter, the tap handler and the delete handler all index lists made from
 * the same arrays in the same order. Deleting a need removes its row from the database and reloads
 * the arrays, which installs a new adapter.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.solvalor.kfamily.R;
import in.solvalor.kfamily.db.DBHelper;
import in.solvalor.kfamily.util.RecyclerItemClickListenerLong;

import java.util.ArrayList;

public class NotificationNeed extends Fragment {

    ArrayList<SearchResults> searchResultses;
    RecyclerView recyclerView;
    SearchResults SRObj =new SearchResults();
    NotificationNeedAdapter adapter;
    String sImgURL;
    MainClass ObjDb;
    DBHelper dbHelper;
    /**
     * Parallel arrays, one per selected column: index i of each holds the same row, and the length
     * of sIneedId is the row count that GetSearchResults loops over.
     */
    String []sIneedId,sMemId, sMemName, sMemCat,sMemNeed, sDateTime, sMemEmail,sMemPhone,sMemImage;
    SharedPreferences preferences;
    private ProgressDialog pDialog;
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
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        // Fills the arrays and attaches the first adapter before the listeners below are added;
        // both listeners index lists rebuilt from these arrays.
        getNeedNotification();


        // A tap opens the member's details and a long press asks before deleting; both map the
        // touched position through a list rebuilt from the arrays, which keeps the adapter's
        // order.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListenerLong(getActivity(), new RecyclerItemClickListenerLong.OnItemClickListener() {
            @Override
            public void onItemClick(View childView, int position) {

                Bundle bundle=new Bundle();
                // MemberIdDtls receives the member id under the key bMemId.
                bundle.putString("bMemId",GetSearchResults().get(position).getMemId());
                Intent i = new Intent(getActivity(),MemberIdDtls.class);
                i.putExtras(bundle);
                startActivity(i);
            }

            @Override
            public void onItemLongPress(View childView, final int position) {
                new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_delete)
                        .setTitle("Delete Member Need")
                        .setMessage("Are you Sure?")
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The need is deleted by its Need_Id; the reload afterwards
                                // rebuilds the arrays from the table and installs a new adapter,
                                // so the list on screen drops the row.
                                dbHelper.DeleteLocalSqlDb("MemberNeed","Need_Id",GetSearchResults().get(position).getNeedId());
                                GetSearchResults().remove(position);
                                getNeedNotification();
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

        return  v;
    }


    /**
     * Runs one query and copies each column into the arrays, formatting sDate through
     * ObjDb.FormateDateddMMMyyyy; with three rows it makes six arrays of length three and fills
     * indexes 0, 1 and 2 in cursor order.
     */
    public void getNeedNotification()
    {
        int row=0;
        String sSQL;
        Cursor cursor;
        sSQL=" SELECT Need_Id, Mem_Id, Mem_Name, Mem_Cat, Mem_Need, sDate FROM MemberNeed ORDER By sDate Desc ";
        cursor=dbHelper.getLocalData(sSQL);
        // The arrays are sized to the row count, so row stays in bounds while the cursor is
        // walked.
        if (cursor.getCount()>=1)
        {
            sIneedId=new String[cursor.getCount()];sMemId=new String[cursor.getCount()]; sMemName=new String[cursor.getCount()];sMemCat=new String[cursor.getCount()];
            sMemNeed=new String[cursor.getCount()]; sDateTime=new String[cursor.getCount()];
            if (cursor.moveToFirst()) {
                do {
                    // Column indexes follow the SELECT list, from 0 for Need_Id to 5 for sDate.
                    sIneedId[row]=cursor.getString(0);
                    sMemId[row]=cursor.getString(1);
                    sMemName[row]=cursor.getString(2);
                    sMemCat[row]=cursor.getString(3);
                    sMemNeed[row]=cursor.getString(4);
                    sDateTime[row]=ObjDb.FormateDateddMMMyyyy(cursor.getString(5));


                    row++;
                } while (cursor.moveToNext());
                cursor.close();
            }

            // A new adapter is made on every load rather than updating the old one's list.
            setAdapter();
        }
        else
        {
            // nothing left in the table: show an empty list
            cursor.close();
            // Only sIneedId is reset because GetSearchResults bounds its loop by this array's
            // length, so the older contents of the other arrays are never read.
            sIneedId=new String[0];
            setAdapter();
        }
    }


    /**
     * Builds a fresh list and adapter and installs it, replacing any earlier adapter on the
     * RecyclerView.
     */
    public void setAdapter()
    {
        searchResultses= GetSearchResults();
        adapter = new NotificationNeedAdapter(getActivity(), searchResultses);
        recyclerView.setAdapter(adapter);
    }
    /**
     * Makes one SearchResults per array index, and the field SRObj ends up holding the last one
     * made; each call returns a new list, so changes to it don't reach the arrays or the adapter.
     */
    public ArrayList<SearchResults> GetSearchResults(){
        ArrayList<SearchResults> results = new ArrayList<SearchResults>();
        for (int index = 0; index < sIneedId.length; index++) {
            SRObj = new SearchResults();
            SRObj.setNeedId(sIneedId[index]);
            SRObj.setMemId(sMemId[index]);
            SRObj.setMemName(sMemName[index]);
            SRObj.setMemCat(sMemCat[index]);
            SRObj.setMemNeed(sMemNeed[index]);
            SRObj.setAnnouncementDateTime(sDateTime[index]);
            results.add(SRObj);
        }
        return results;
    }
    /**
     * Both dialog helpers check isShowing first, so a repeated show or hide does nothing.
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
