/*
 * Lists announcements in a RecyclerView inside a fragment. onCreateView queues a Volley request
 * keyed by the stored user id, and the response is copied into four parallel string arrays, one
 * entry per announcement. setAdapter turns those arrays into SearchResults objects through
 * GetSearchResults and hands them to NotificationAnnouncementAdapter. A tap rebuilds the same list
 * and sends the tapped item's title, date, description and image URL to
 * NotificationAnnouncementDtls. A non-cancelable progress dialog covers the request.
 */
package in.solvalor.kfamily.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import org.json.JSONObject;

public class NotificationAnnouncement extends Fragment {

    MainClass ObjDb;
    private ProgressDialog pDialog;
    SharedPreferences preferences;
    RecyclerView recyclerView;
    /**
     * Parallel arrays filled by getNotification: index i of each describes announcement i, and all
     * four are allocated together with the length of the response's announcement array.
     */
    String [] sAnnouncementTitle,sAnnouncementDtls,sAnnouncementImg,sDateTime;
    SearchResults SRObj = new SearchResults();
    ArrayList<SearchResults> searchResultses;
    NotificationAnnouncementAdapter adapter;
    /**
     * Folder prefix for announcement images; each response's image file name is appended to it.
     */
    String sImgURL;

    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.noti_fragment, container, false);
        ObjDb = new MainClass(getActivity());
        // The "UserID" kept in these preferences becomes the user_id query parameter of the
        // request.
        preferences = getActivity().getSharedPreferences(getString(R.string.preference), Context.MODE_PRIVATE);
        sImgURL = getResources().getString(R.string.kImageURL) + "notification/";

        recyclerView = (RecyclerView) v.findViewById(R.id.rvNotification);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Progress dialog
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        // Called from onCreateView, so the list is fetched again each time the fragment's view is
        // recreated.
        getNotification();

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // GetSearchResults rebuilds the list from the arrays on each tap, so position
                // indexes the same arrays the adapter was built from.
                bundle.putString("bEventTitle", GetSearchResults().get(position).getAnnouncementTitle());
                bundle.putString("bDate", GetSearchResults().get(position).getAnnouncementDateTime());
                bundle.putString("bDesc", GetSearchResults().get(position).getAnnouncementDesc());
                bundle.putString("bImg", GetSearchResults().get(position).getAnnouncementImg());

                Intent i = new Intent(getActivity(), NotificationAnnouncementDtls.class);
                i.putExtras(bundle);

                startActivity(i);
            }
        }));

        return v;
    }

    public void getNotification(){
        showpDialog();
        JsonArrayRequest jAReq = new JsonArrayRequest(getActivity().getResources().getString(R.string.kURL) + "announcement_get.php?user_id=" + preferences.getString("UserID", null),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        // When the reply arrives after the fragment has been detached, getActivity
                        // is null; the reply is then dropped after closing the dialog, so no Toast
                        // or adapter is created without a context.
                        if (getActivity() == null) {
                            hidepDialog();
                            return;
                        }
                        Log.d(">>>Committee Data", jsonArray.toString());

                        try {
                            JSONObject jObj = (JSONObject) jsonArray.get(0);
                            boolean error = jObj.getBoolean("error");
                            JSONObject jObjmsg = (JSONObject) jsonArray.get(1);
                            String error_msg = jObjmsg.getString("error_msg");

                            if (!error) {

                                JSONArray announcements = (JSONArray) jsonArray.get(2);

                                sAnnouncementTitle = new String[announcements.length()];
                                sAnnouncementDtls = new String[announcements.length()];
                                sAnnouncementImg = new String[announcements.length()];
                                sDateTime = new String[announcements.length()];

                                for (int i = 0; i < announcements.length(); i++) {
                                    JSONObject annData = (JSONObject) announcements.get(i);
                                    sAnnouncementTitle[i] = annData.getString("message_title");
                                    sAnnouncementDtls[i] = annData.getString("message_desc");
                                    // The raw "added_on" value is reformatted through ObjDb before
                                    // it is shown.
                                    sDateTime[i] = ObjDb.FormateDateddMMMyyyy(annData.getString("added_on"));
                                    // An empty "image_file" leaves only the folder prefix, which
                                    // NotificationAnnouncementDtls treats as an announcement with
                                    // no image.
                                    sAnnouncementImg[i] = sImgURL + annData.getString("image_file");
                                }

                                setAdapter();
                            } else {
                                Toast.makeText(getActivity(), "No Announcement", Toast.LENGTH_LONG).show();
                                // Clears any list shown by an earlier load.
                                recyclerView.setAdapter(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // Reached after success, after the error branch and after a caught
                        // exception, so the dialog closes on each of these paths.
                        hidepDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request only logs and closes the dialog; the list keeps whatever it
                // showed before.
                VolleyLog.d("Volley >>>", "Error: " + volleyError.getMessage());
                hidepDialog();
            }
        });
        AppController.getInstance().addToRequestQueue(jAReq);
    }

    public void setAdapter(){
        // The built list is also kept in searchResultses.
        searchResultses = GetSearchResults();
        adapter = new NotificationAnnouncementAdapter(getActivity(), searchResultses);
        recyclerView.setAdapter(adapter);
    }

    public ArrayList<SearchResults> GetSearchResults() {
        ArrayList<SearchResults> results = new ArrayList<>();
        // sDateTime's length bounds the loop; because all four arrays are created with the same
        // length, every index is valid in each of them.
        for (int i = 0; i < sDateTime.length; i++) {
            SRObj = new SearchResults();

            SRObj.setAnnouncementTitle(sAnnouncementTitle[i]);
            SRObj.setAnnouncementDesc(sAnnouncementDtls[i]);
            SRObj.setAnnouncementDateTime(sDateTime[i]);
            SRObj.setAnnouncementImg(sAnnouncementImg[i]);

            results.add(SRObj);
        }
        return results;
    }

    private void showpDialog() {
        if (!pDialog.isShowing()) pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing()) pDialog.dismiss();
    }
}
