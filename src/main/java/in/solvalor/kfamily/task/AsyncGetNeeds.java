/*
 * Mirrors member needs from a server reply into the local MemberNeed table. onPreExecute records
 * which Need_Id values already exist, or sets InsertOnlyFlag when the table is empty.
 * doInBackground then fetches and parses the JSON and writes each row, as an UPDATE when its id
 * exists locally and as an INSERT otherwise. The two phases share only those two fields, and
 * AsyncTask runs onPreExecute first. Failures are printed and swallowed.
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
 * Java File asyncTask to sync members needs from server to local
 * ****************************************************************************
 */
public class AsyncGetNeeds extends AsyncTask<String, Integer, String>{
	Context context;
	// shared preference
	SharedPreferences preferences;
	MainClass ObjDb;
	// db handler object
	DBHelper dbHelper;

	/**
	 * Parallel arrays sized to the server reply; index i in each holds the fields of the same JSON
	 * row.
	 */
	String[] sMemId;
	String[] sMemName;
	String[] sMemCat;
	String[] sMemNeed;
	String[] sIneedId;
	String[] sDateTime;

	/**
	 * Need_Id values stored before this sync, filled by onPreExecute; stays null when the table
	 * started empty.
	 */
	String[] sLocalIneedId;
	boolean error;
	String errorMsg;
	/**
	 * Set only when MemberNeed has no rows, so the loop inserts each row without an id lookup.
	 */
	boolean InsertOnlyFlag = false;

	public AsyncGetNeeds(Context _context) {
		context = _context;
		dbHelper = new DBHelper(context);
		ObjDb = new MainClass(context);
		preferences = context.getSharedPreferences(context.getResources()
				.getString(R.string.preference), Context.MODE_PRIVATE);
	}

	// doubles single quotes so server text can't break or alter the SQL statement
	private static String escapeSql(String value) {
		// Example: O'Neil becomes O''Neil, which SQLite reads as one quote inside the literal;
		// null passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Runs on the UI thread before doInBackground, so the id snapshot is ready when the loop
	 * starts.
	 */
	@Override
	public void onPreExecute()
	{
		// get Row count inside MemberNeed
		String sqlMsgId = " SELECT Need_Id FROM MemberNeed ";
		Cursor cursorMsg = dbHelper.getLocalData(sqlMsgId);
		if (cursorMsg.getCount() == 0) {
			// if no row in local db, every server row is inserted
			InsertOnlyFlag = true;
			cursorMsg.close();
		}
		else
		{
			if (cursorMsg.getCount() >= 1) {
				// put existing need id from db to string array
				sLocalIneedId = new String[cursorMsg.getCount()];
				int i = 0;
				// i advances once per cursor row, so ids fill indexes 0 to getCount()-1 in query
				// order.
				if (cursorMsg.moveToFirst()) {
					do {
						sLocalIneedId[i] = cursorMsg.getString(0);
						i++;
					} while (cursorMsg.moveToNext());
					cursorMsg.close();
				}
			}

		}
	}

	@Override
	public String doInBackground(String... params) {
		String Response = null;
		try {

		// The URL is the base URL resource with params[0] appended; calling execute with no
		// argument throws inside this try and writes nothing.
		Response = ObjDb.readUrl(context.getResources().getString(R.string.kURL)
				+ params[0]);

			JSONArray result = new JSONArray(Response);

		error = ((JSONObject) result.get(0)).getBoolean("error");
		// 1st tag give error message
		errorMsg = ((JSONObject) result.get(1)).getString("error_msg");

		// When the flag is true nothing is written and errorMsg is only kept in the field.
		if (error == false) {
			// if 0th tag is false then 2nd tag has msg array
			JSONArray jMsgData = (JSONArray) result.get(2);
			sIneedId = new String[jMsgData.length()];
			sMemId = new String[jMsgData.length()];
			sMemName = new String[jMsgData.length()];
			sMemCat = new String[jMsgData.length()];
			sMemNeed = new String[jMsgData.length()];
			sDateTime = new String[jMsgData.length()];
			for (int i = 0; i < jMsgData.length(); i++) {
				JSONObject jObjData = (JSONObject) jMsgData.get(i);

				sIneedId[i] = jObjData.getString("b_ineed_id");
				sMemId[i] = jObjData.getString("member_id");
				sMemName[i] = jObjData.getString("name");
				sMemCat[i] = jObjData.getString("main_category");
				sMemNeed[i] = jObjData.getString("req_need");
				sDateTime[i] = jObjData.getString("added_on");

				String localSQL = " ";
				// insert or update the need row in MemberNeed table
				if (InsertOnlyFlag) {
					localSQL = " INSERT INTO MemberNeed (Need_Id, Mem_Id, Mem_Name, Mem_Cat, Mem_Need, sDate) VALUES ('"
							+ escapeSql(sIneedId[i])
							+ "', '"
							+ escapeSql(sMemId[i])
							+ "', '"
							+ escapeSql(sMemName[i])
							+ "', '"
							+ escapeSql(sMemCat[i])
							+ "', '"
							+ escapeSql(sMemNeed[i])
							+ "', '"
							+ escapeSql(sDateTime[i]) + "') ";
				} else {
					// Matching is exact string equality: with local ids 5 and 7, server id 7
					// becomes an UPDATE, 9 an INSERT, and 07 would also insert.
					String jsonNeedIdToTest = sIneedId[i];
					List<String> listNeedId = Arrays
							.asList(sLocalIneedId);
					if (listNeedId.contains(jsonNeedIdToTest)) {
						localSQL = " UPDATE MemberNeed SET Mem_Id = '"
								+ escapeSql(sMemId[i])
								+ "', Mem_Name='"
								+ escapeSql(sMemName[i])
								+ "', Mem_Cat='"
								+ escapeSql(sMemCat[i])
								+ "', Mem_Need='"
								+ escapeSql(sMemNeed[i])
								+ "', sDate = '"
								+ escapeSql(sDateTime[i])
								+ "'  WHERE Need_Id = '"
								+ escapeSql(sIneedId[i])
								+ "'";
					} else {
						localSQL = " INSERT INTO MemberNeed (Need_Id, Mem_Id, Mem_Name, Mem_Cat, Mem_Need, sDate) VALUES ('"
								+ escapeSql(sIneedId[i])
								+ "', '"
								+ escapeSql(sMemId[i])
								+ "', '"
								+ escapeSql(sMemName[i])
								+ "', '"
								+ escapeSql(sMemCat[i])
								+ "', '"
								+ escapeSql(sMemNeed[i])
								+ "', '"
								+ escapeSql(sDateTime[i]) + "') ";
					}
				}
					// Each row is written as soon as it is built, so if a later row throws,
					// earlier rows stay saved and the rest are skipped.
					dbHelper.executeSql(localSQL);
					Log.d("Need Row>>>","row");
			}
		}

	} catch (Exception e) {
		// Network, JSON and SQL failures all end here and are only printed.
		e.printStackTrace();
	}

		return null;
	}


	@Override
	public void onPostExecute(String result) {

	}

}
