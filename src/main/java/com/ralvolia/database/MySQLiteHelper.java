package com.ralvolia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralvolia.BuildConfig;

/**
 * The library's database: the web call response cache and the service catalogue. Tables that an
 * app asks for are added at run time through DatabaseHelper.creatTbl.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ralvolia.db";

    /**
     * Response cache: one row per DBTblName, holding the last HTTP 200 body.
     */
    public static final String TBL_NAME = "tblServiceData";

    /**
     * Service catalogue: a single row whose APIData column holds the catalogue JSON.
     */
    public static final String TBL_NAME_API = "tblServiceAPI";

    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, BuildConfig.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TBL_NAME + " (tblName TEXT, dataJSON TEXT, updatedDate TEXT)");
        db.execSQL("CREATE TABLE " + TBL_NAME_API + " (className TEXT, APIData TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TBL_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TBL_NAME_API);
        onCreate(db);
    }
}
