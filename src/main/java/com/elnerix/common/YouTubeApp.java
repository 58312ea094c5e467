/*
 * Sets up app-wide state when the process starts. It creates the Favourite and Activity tables
 * through DatabaseHelper, then runs AppConfig.projectSetUp, then schedules a repeating broadcast
 * to AlarmReceiver.
 */
package com.elnerix.common;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralvolia.database.DatabaseHelper;
import com.elnerix.db.DBConfig;
import com.elnerix.services.AlarmReceiver;
import com.elnerix.utils.AppConfig;

import java.util.ArrayList;

public class YouTubeApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        makeDB();

        AppConfig.projectSetUp(getApplicationContext());
        setReceiver();

    }

    private void setReceiver(){

        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
        // Request code 0 and no flags give the same PendingIntent on every start, so each call
        // replaces the earlier alarm rather than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
        // RTC_WAKEUP fires on wall-clock time and wakes the device. The first broadcast is due at
        // once, and the interval asks for a broadcast every 6000 ms, which is 6 seconds.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis(),
                6000L,
                pendingIntent);
    }

    private void makeDB(){

        // columns and columnsType are parallel lists: the type at index i belongs to the column at
        // index i, so both lists need the same length and order.
        ArrayList<String> columns = new ArrayList<>();
        ArrayList<String> columnsType = new ArrayList<>();

        columns.add(DBConfig.Column_Favourite_id);
        columns.add(DBConfig.Column_Favourite_title);
        columns.add(DBConfig.Column_Favourite_desc);
        columns.add(DBConfig.Column_Favourite_thumb);

        columnsType.add("TEXT");
        columnsType.add("TEXT");
        columnsType.add("TEXT");
        columnsType.add("TEXT");

        DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
        dbHelper.creatTbl(DBConfig.TblFavourite, columns, columnsType);

        // Fresh lists for the second table, so no Favourite column carries over into Activity.
        columns = new ArrayList<>();
        columnsType = new ArrayList<>();


        columns.add(DBConfig.Column_activity_id);
        columns.add(DBConfig.Column_activity_title);
        columns.add(DBConfig.Column_activity_desc);
        columns.add(DBConfig.Column_activity_date);
        columns.add(DBConfig.Column_activity_time);
        columns.add(DBConfig.Column_activity_thumb);
        columnsType.add("TEXT");
        columnsType.add("TEXT");
        columnsType.add("TEXT");
        columnsType.add("TEXT");
        columnsType.add("TEXT");
        columnsType.add("TEXT");

        dbHelper.creatTbl(DBConfig.TblActivity, columns, columnsType);
    }
}
