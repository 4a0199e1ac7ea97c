/*
 * Checks the local tables through DBHelper. An insert that reuses an id already present in Quotes
 * or MemberNeed replaces the earlier row, and DeleteLocalSqlDb removes only the row with the given
 * key value. Results are read back with getLocalData and flattened into "id=text" strings for
 * comparison.
 */
package in.solvalor.kfamily;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import in.solvalor.kfamily.db.DBHelper;

import org.junit.Test;

public class LocalStoreTest extends KFamilyTestBase {

    @Test
    public void repeatedIdReplacesItsRowAndDeleteRemovesOnlyThatId() {
        DBHelper db = new DBHelper(app());
        db.executeSql("INSERT INTO Quotes (Quotes_id, Quotes_msg, sDate) VALUES ('1', 'old', '2016-08-01 00:00:00')");
        db.executeSql("INSERT INTO Quotes (Quotes_id, Quotes_msg, sDate) VALUES ('2', 'other', '2016-08-02 00:00:00')");
        // This insert reuses id 1, and the expected result "1=new,2=other" shows that the table
        // keeps one row per id and the later value wins. MemberNeed id 7 below works the same way.
        db.executeSql("INSERT INTO Quotes (Quotes_id, Quotes_msg, sDate) VALUES ('1', 'new', '2016-08-03 00:00:00')");
        db.executeSql("INSERT INTO MemberNeed (Need_Id, Mem_Need) VALUES ('7', 'old')");
        db.executeSql("INSERT INTO MemberNeed (Need_Id, Mem_Need) VALUES ('8', 'other')");
        db.executeSql("INSERT INTO MemberNeed (Need_Id, Mem_Need) VALUES ('7', 'new')");
        assertEquals("1=new,2=other", rows(db, "SELECT Quotes_id, Quotes_msg FROM Quotes ORDER BY 1"));
        assertEquals("7=new,8=other", rows(db, "SELECT Need_Id, Mem_Need FROM MemberNeed ORDER BY 1"));

        // Each delete names the table, the key column and the value, so only row 1 of Quotes and
        // row 8 of MemberNeed go.
        db.DeleteLocalSqlDb("Quotes", "Quotes_id", "1");
        db.DeleteLocalSqlDb("MemberNeed", "Need_Id", "8");
        assertEquals("2=other", rows(db, "SELECT Quotes_id, Quotes_msg FROM Quotes ORDER BY 1"));
        assertEquals("7=new", rows(db, "SELECT Need_Id, Mem_Need FROM MemberNeed ORDER BY 1"));
    }

    /**
     * Joins the first two columns of each result row as "a=b" with commas between rows, for
     * example "1=new,2=other". An empty result gives "". The try-with-resources closes the cursor.
     */
    private static String rows(DBHelper db, String sql) {
        StringBuilder out = new StringBuilder();
        try (Cursor c = db.getLocalData(sql)) {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                out.append(out.length() > 0 ? "," : "").append(c.getString(0)).append('=').append(c.getString(1));
            }
        }
        return out.toString();
    }
}
