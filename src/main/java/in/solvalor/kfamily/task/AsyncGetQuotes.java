/*
 * Copies quotes from a server reply into the local Quotes table. onPreExecute reads the Quotes_id
 * values already stored, or sets InsertOnlyFlag when the table is empty. doInBackground fetches
 * the JSON array, checks its error flag and, for each quote, runs an INSERT or, when the id is
 * already present locally, an UPDATE. Those two fields carry state between the phases, which
 * AsyncTask runs in that order. Rows are never deleted, so quotes missing from the reply stay in
 * the table.
 */
package in.solvalor.kfamily.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import in.solvalor.kfamily.R;
import in.solvalor.kfamily.activity.MainClass;
import in.solvalor.kfamily.db.DBHelper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Java file Asynctask which fetches quotes from server to local
 * ***********
 */

public class AsyncGetQuotes extends AsyncTask<String, Integer, String> {
    Context context;
    // shared preference
    SharedPreferences preferences;
    /**
     * Supplies readUrl, whose returned text is parsed as the JSON reply.
     */
    MainClass ObjDb;
    DBHelper dbHelper;

    /**
     * Parallel arrays sized to the reply; position i in each holds one quote, so they are
     * allocated and filled together.
     */
    String[] sQuotes_id;
    String[] sQuotes_msg;
    String[] sQuotes_img;
    String[] sQuotes_from;
    String[] sQuotes_Date;
    /**
     * Ids stored before this sync, filled in onPreExecute and read by the loop; null when the
     * table started empty.
     */
    String[] sLocalQuotes_id;

    boolean error;
    String errorMsg;
    /**
     * True only when Quotes had no rows at onPreExecute time, so every row inserts without an id
     * lookup.
     */
    boolean InsertOnlyFlag = false;

    public AsyncGetQuotes(Context _context) {
        context = _context;
        dbHelper = new DBHelper(context);
        ObjDb = new MainClass(context);
        preferences = context.getSharedPreferences(context.getResources()
                .getString(R.string.preference), Context.MODE_PRIVATE);
    }

    // doubles single quotes so server text can't break or alter the SQL statement
    private static String escapeSql(String value) {
        // Example: It's fine becomes It''s fine, so the text stays a single SQL literal.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Runs on the UI thread before doInBackground; the row count chooses which branch the loop
     * uses.
     */
    @Override
    public void onPreExecute() {
        // get Row count inside Quotes
        String sqlMsgId = " SELECT Quotes_id FROM Quotes ";
        Cursor cursorMsg = dbHelper.getLocalData(sqlMsgId);
        if (cursorMsg.getCount() == 0) {
            // if no row in local db, every server row is inserted
            InsertOnlyFlag = true;
            cursorMsg.close();
        } else {
            if (cursorMsg.getCount() >= 1) {
                // put existing quote id from db to string array
                sLocalQuotes_id = new String[cursorMsg.getCount()];
                int i = 0;
                // With at least one row, each id lands at index 0 to count-1 in query order.
                if (cursorMsg.moveToFirst()) {
                    do {
                        sLocalQuotes_id[i] = cursorMsg.getString(0);
                        i++;
                    } while (cursorMsg.moveToNext());
                    cursorMsg.close();
                }
            }
        }
    }

    @Override
    public String doInBackground(String... params) {
        // The URL is the base URL resource with params[0] appended; a call with no argument throws
        // here and nothing is written.
        try {
            // set up the url-->Quotes
            String Response = ObjDb.readUrl(context.getResources().getString(R.string.kURL)
                    + params[0]);

            // The reply must be a JSON array whose index 0 holds the error flag, index 1 the
            // message and index 2 the quote rows; any other shape throws.
            JSONArray result = new JSONArray(Response);

            error = ((JSONObject) result.get(0)).getBoolean("error");
            // 1st tag give error message
            errorMsg = ((JSONObject) result.get(1)).getString("error_msg");

            if (error == false) {
                // if 0th tag is false then 2nd tag has msg array
                JSONArray jMsgData = (JSONArray) result.get(2);
                sQuotes_id = new String[jMsgData.length()];
                sQuotes_msg = new String[jMsgData.length()];
                sQuotes_img = new String[jMsgData.length()];
                sQuotes_from = new String[jMsgData.length()];
                sQuotes_Date = new String[jMsgData.length()];

                // An empty row array leaves the table unchanged.
                for (int i = 0; i < jMsgData.length(); i++) {
                    JSONObject jObjData = (JSONObject) jMsgData.get(i);

                    sQuotes_id[i] = jObjData.getString("quotes_id");
                    sQuotes_msg[i] = jObjData.getString("quotes_msg");
                    // The image_file value is stored as given; no image is fetched here.
                    sQuotes_img[i] = jObjData.getString("image_file");
                    sQuotes_from[i] = jObjData.getString("user_name");
                    sQuotes_Date[i] = jObjData.getString("added_on");

                    String localSQL = " ";
                    // insert or update the quote row in Quotes table
                    if (InsertOnlyFlag) {
                        localSQL = " INSERT INTO Quotes (Quotes_id, Quotes_msg, Quotes_img, Quotes_from, sDate)  VALUES ('"
                                + escapeSql(sQuotes_id[i])
                                + "', '"
                                + escapeSql(sQuotes_msg[i])
                                + "', '"
                                + escapeSql(sQuotes_img[i])
                                + "', '"
                                + escapeSql(sQuotes_from[i])
                                + "', '"
                                + escapeSql(sQuotes_Date[i]) + "') ";
                    } else {
                        // Whole strings are compared: with local ids 12 and 14, server id 12
                        // updates that row while 13 is inserted, and each contains call scans
                        // every local id.
                        String jsonQuoteIdToTest = sQuotes_id[i];
                        List<String> listQuoteId = Arrays
                                .asList(sLocalQuotes_id);
                        if (listQuoteId.contains(jsonQuoteIdToTest)) {
                            // Quotes_id appears only in the WHERE clause, so an update overwrites
                            // every other column with the server values.
                            localSQL = " UPDATE Quotes SET Quotes_msg = '"
                                    + escapeSql(sQuotes_msg[i])
                                    + "', Quotes_img = '"
                                    + escapeSql(sQuotes_img[i])
                                    + "', Quotes_from='"
                                    + escapeSql(sQuotes_from[i])
                                    + "', sDate='"
                                    + escapeSql(sQuotes_Date[i])
                                    + "'  WHERE Quotes_id = '"
                                    + escapeSql(sQuotes_id[i])
                                    + "'";
                        } else {
                            localSQL = " INSERT INTO Quotes (Quotes_id, Quotes_msg, Quotes_img, Quotes_from, sDate)  VALUES ('"
                                    + escapeSql(sQuotes_id[i])
                                    + "', '"
                                    + escapeSql(sQuotes_msg[i])
                                    + "', '"
                                    + escapeSql(sQuotes_img[i])
                                    + "', '"
                                    + escapeSql(sQuotes_from[i])
                                    + "', '"
                                    + escapeSql(sQuotes_Date[i]) + "') ";
                        }
                    }
                    // Each statement runs right after it is built, so rows before a failing one
                    // stay saved and later rows are skipped.
                    dbHelper.executeSql(localSQL);
                    Log.d("Quotes>>>", "row");
                }
            }
        } catch (Exception e) {
            // Parse, network and SQL errors end here and are only printed; the caller gets no
            // signal.
            e.printStackTrace();
        }

        // The result is always null, and onPostExecute does nothing with it.
        return null;
    }

    @Override
    public void onPostExecute(String result) {

    }

}
