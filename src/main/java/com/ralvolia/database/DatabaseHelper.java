package com.ralvolia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Table-level access to the library's database. Names of tables and columns are quoted, so
 * columns such as "desc" or "like" can be used as they are.
 */
public class DatabaseHelper {
    private final MySQLiteHelper helper;

    public DatabaseHelper(Context context) {
        helper = new MySQLiteHelper(context);
    }

    /**
     * Creates the table when it does not exist; columns and columnsType are paired by index.
     */
    public void creatTbl(String table, List<String> columns, List<String> columnsType) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table + "\" (");
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append('"').append(columns.get(i)).append("\" ").append(columnsType.get(i));
        }
        helper.getWritableDatabase().execSQL(sql.append(')').toString());
    }

    /**
     * Values are paired with columns by index; columns with no value are left NULL.
     */
    public long insert(String table, List<String> columns, List<String> values) {
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < columns.size() && i < values.size(); i++) {
            contentValues.put('"' + columns.get(i) + '"', values.get(i));
        }
        return helper.getWritableDatabase().insert('"' + table + '"', null, contentValues);
    }

    public int delete(String table, String where, List<String> whereArgs) {
        return helper.getWritableDatabase().delete('"' + table + '"', where, toArray(whereArgs));
    }

    /**
     * Returns a cursor already on its first row, or null when no row matches. columns null means
     * every column.
     */
    public Cursor getWhere(String table, List<String> columns, String where, List<String> whereArgs, String orderBy) {
        Cursor cursor = helper.getReadableDatabase().query('"' + table + '"', toArray(columns), where, toArray(whereArgs), null, null, orderBy);
        if (cursor.moveToFirst()) {
            return cursor;
        }
        cursor.close();
        return null;
    }

    public boolean rowExists(String table, String where, List<String> whereArgs) {
        return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), '"' + table + '"', where, toArray(whereArgs)) > 0;
    }

    private static String[] toArray(List<String> list) {
        return list == null ? null : list.toArray(new String[0]);
    }
}
