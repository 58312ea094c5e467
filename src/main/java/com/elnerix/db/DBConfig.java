/*
 * Holds the table and column names that YouTubeApp uses to create tables and that the fragments
 * use to query them, so each name must match in both places. The Activity table's date column is
 * named "like", and ActivityFragment sorts by that column.
 */
package com.elnerix.db;

public class DBConfig {

    // Table
    public static String TblFavourite = "Favourite";
    public static String TblActivity = "Activity";

    // Fields
    public static String Column_Favourite_id = "id";
    public static String Column_Favourite_title = "title";
    public static String Column_Favourite_desc = "desc";
    public static String Column_Favourite_thumb = "thumb";


    public static String Column_activity_id = "id";
    public static String Column_activity_title = "title";
    public static String Column_activity_desc = "desc";
    public static String Column_activity_date = "like";
    public static String Column_activity_time = "time";
    public static String Column_activity_thumb = "thumb";


}
