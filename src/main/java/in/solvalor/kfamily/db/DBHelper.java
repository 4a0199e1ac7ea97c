/*
 * Opens the local KFamily.db SQLite database and creates its Quotes and MemberNeed tables.
 * Alongside that, it offers three raw helpers: one returns a cursor for a query, one runs a
 * statement, and one deletes a row by key. Each helper gets the writable database from the helper
 * itself.
 */
package in.solvalor.kfamily.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * At version 1 with an empty onUpgrade, onCreate runs only when the database file does not yet
     * exist.
     */
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "KFamily.db";
    private Context context;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }
    //---------------------------------------------------------------------------------//

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Through ON CONFLICT REPLACE, inserting a row whose Quotes_id already exists replaces the
        // old row instead of failing. The MemberNeed table below does the same for Need_Id.
        String sSQL1 = " CREATE TABLE IF NOT EXISTS Quotes ( Quotes_id TEXT PRIMARY KEY, Quotes_msg TEXT, Quotes_img TEXT,  Quotes_from TEXT, Quotes_from_id TEXT, sDate TEXT, UNIQUE(Quotes_id) ON CONFLICT REPLACE) ";
        db.execSQL(sSQL1);

        String sSQL2 = " CREATE TABLE IF NOT EXISTS MemberNeed ( Need_Id TEXT PRIMARY KEY, Mem_Id TEXT,  Mem_Name TEXT, Mem_Cat TEXT, Mem_Need TEXT, sDate TEXT, UNIQUE(Need_Id) ON CONFLICT REPLACE)  ";
        db.execSQL(sSQL2);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor getLocalData(String sSql) {

        // The caller owns the returned cursor and must close it.
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sSql, null);
        // The cursor is left on the last row. On an empty result moveToLast returns false and the
        // cursor has no current row.
        // The database stays open, as the cursor refills its window from it while the caller walks
        // it.
        cursor.moveToLast();
        return cursor;
    }

    public void executeSql(String sSql) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.execSQL(sSql);
            // The database is closed on both paths. A failure is only logged, so the caller cannot
            // tell whether the statement ran.
            db.close();
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
    }

    public void DeleteLocalSqlDb(String tblName, String pkFieldName, String pkID) {

        try {
            SQLiteDatabase localDb = this.getWritableDatabase();
            // The key value is bound as a ? argument, while the table and field names are pasted
            // into the statement as given.
            localDb.delete(tblName, pkFieldName + " = ?", new String[]{String.valueOf(pkID)});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
