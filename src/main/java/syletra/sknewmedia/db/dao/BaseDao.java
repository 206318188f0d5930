/*
 * Subclasses pass a table name and a column list once; insert maps values to those columns by
 * position and query returns them in the same order, so each subclass's add arguments and read
 * indexes must follow that one order.
 */
package syletra.sknewmedia.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import syletra.sknewmedia.db.OriginalDBOpenHelper;

/**
 * Shared access to one table of info.db. The database opens on first use, because the DAOs are
 * built in Activity field initialisers before the Activity has a usable Context.
 */
public abstract class BaseDao {
    private OriginalDBOpenHelper helper;
    private String table;
    private String[] columns;

    public BaseDao(Context context, String table, String... columns) {
        helper = new OriginalDBOpenHelper(context);
        this.table = table;
        this.columns = columns;
    }

    protected SQLiteDatabase db() {
        // SQLiteOpenHelper keeps the database open after the first call, so later calls reuse it
        // rather than reopening it.
        return helper.getWritableDatabase();
    }

    /**
     * Inserts the values in column order and returns the new row id, or -1.
     */
    protected long insert(String... values) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < columns.length; i++) {
            // values must have at least as many entries as columns, or this throws
            // ArrayIndexOutOfBoundsException; extra values are ignored.
            cv.put(columns[i], values[i]);
        }
        return db().insert(table, null, cv);
    }

    /**
     * Rows in insertion order; where is null for all rows. NULL columns read as "".
     */
    protected Cursor query(String where, String... args) {
        // Ordering by _id means the table must have that column.
        return db().query(table, columns, where, args, null, null, "_id");
    }

    protected static String str(Cursor c, int i) {
        String s = c.getString(i);
        // Lets callers set fields without null checks.
        return s == null ? "" : s;
    }

    /**
     * Empties the table (the tables are created only once, so they are never dropped).
     */
    public void deleteTableByDBName(String dbName, String tableName) {
        db().delete(tableName, null, null);
    }
}
