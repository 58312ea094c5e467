/*
 * Exercises the Favourites and Activity tabs of MainActivity, the activity detail screen and the
 * alarm-driven check for new videos. Rows are seeded straight into the favourite and activity
 * tables through one DatabaseHelper, before the screens open or while they are paused.
 * Launcher.host runs before each test and Launcher.server is stopped after it. The favourites test
 * clears the table between pause and resume to show the list reloads on resume, the activity test
 * switches tabs to make new rows appear, and the alarm test fires the alarm three times and counts
 * rows and notifications after each.
 */
package com.elnerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.idle;
import static testsupport.Ui.snackbar;
import static testsupport.Ui.texts;
import static testsupport.Ui.waitFor;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.elnerix.activities.MainActivity;
import com.elnerix.activities.NotificationDetailActivity;
import com.elnerix.activities.PlayerActivity;
import com.elnerix.db.DBConfig;
import com.elnerix.model.CustomPlayListItem;
import com.google.android.youtube.player.StandInPlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.gson.Gson;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.ralvolia.database.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPopupWindow;

import java.util.Arrays;
import java.util.List;

/** A8-A10 and A13: Favourites, the Activity list, its detail screen and the background check. */
@RunWith(RobolectricTestRunner.class)
public class SavedAndActivityTest {
    /**
     * Application context shared by the database helper, the system services and the notification
     * checks.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * One helper used both to seed tables and to check rows afterwards in every test.
     */
    private final DatabaseHelper db = new DatabaseHelper(app);

    @Before
    public void setUp() throws Exception {
        Launcher.host();
    }

    @After
    public void tearDown() {
        Launcher.server.stop();
    }

    /**
     * Selects the tab at the given index, lets the looper settle, then returns the RecyclerView
     * inside the SuperRecyclerView with id list; Favourites and Activity both read their list
     * through that id, so the view returned is the one of the tab selected last.
     */
    private static RecyclerView tab(MainActivity main, int tab) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(tab).select();
        idle();
        return ((SuperRecyclerView) main.findViewById(R.id.list)).getRecyclerView();
    }

    private void favourite(String id, String title) {
        // Fills id, title, desc and thumb; the description is built from the title and the
        // thumbnail left empty.
        db.insert(DBConfig.TblFavourite, Arrays.asList("id", "title", "desc", "thumb"), Arrays.asList(id, title, "About " + title, ""));
    }

    @Test
    public void favouritesListRemoveShareAndPlay() {
        favourite("vid08", "Apple Pie");
        favourite("vid02", "Tomato Pasta");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Tab index 2 is Favourites; the rows appear in the order they were inserted.
        RecyclerView list = tab(main, 2);
        assertEquals(Arrays.asList("Apple Pie", "Tomato Pasta"), texts(list));

        // The second row opens PlayerActivity with its item as JSON under data, decoded with Gson
        // to read the video id.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("vid02", new Gson().fromJson(play.getStringExtra("data"), CustomPlayListItem.class).getVideoId());

        // the overflow button's popup: share, then remove
        for (int choice : new int[]{1, 0}) {
            // Each pass opens the overflow popup of row 0; it stays the same favourite in both
            // passes because the remove choice runs last.
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnMore).performClick();
            android.view.View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            // The popup's content may be the ListView itself or a container whose first child is
            // that ListView, so both shapes are handled.
            ListView menu = (ListView) (content instanceof ListView ? content : ((android.view.ViewGroup) content).getChildAt(0));
            // Choice 1 shares and choice 0 removes, as the assertions below show.
            menu.performItemClick(null, choice, choice);
        }
        // The chooser wraps the intent whose text is the short video link built from the first
        // favourite's id.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://youtu.be/vid08", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(main.getString(R.string.msg_remove_fav), snackbar(main));
        assertEquals(Arrays.asList("Tomato Pasta"), texts(list));
        // Removal is checked in the table as well as in the adapter.
        assertFalse(db.rowExists(DBConfig.TblFavourite, "id = ?", Arrays.asList("vid08")));

        // reloaded on resume: the last favourite removed elsewhere leaves the list empty
        controller.pause();
        // Null selection deletes every row while the activity is paused; an empty adapter after
        // resume shows the list is read again on resume.
        db.delete(DBConfig.TblFavourite, null, null);
        controller.resume();
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    private void activity(String id, String title, String date) {
        // The third value goes into the like column, and the Activity list below is expected to be
        // ordered by it, newest first.
        db.insert(DBConfig.TblActivity, Arrays.asList("id", "title", "like"), Arrays.asList(id, title, date));
    }

    /**
     * Builds the detail screen from the intent, settles the looper and returns the player object
     * held by its YouTubePlayerSupportFragment, whose videoId and fullscreen fields are read.
     */
    private static StandInPlayer detailPlayer(Intent intent) {
        NotificationDetailActivity detail = Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup().get();
        idle();
        return ((YouTubePlayerSupportFragment) detail.getSupportFragmentManager().findFragmentById(R.id.youtube_fragment)).player;
    }

    @Test
    public void activityListsNewestFirstAndOpensItsDetail() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 3 is Activity, empty before any row exists.
        assertEquals(0, tab(main, 3).getAdapter().getItemCount());
        activity("a", "Older", "2026-10-01");
        activity("b", "Newest", "2026-11-17");
        activity("c", "Oldest", "2026-09-05");
        // Switching to tab 2 and back to tab 3 makes the Activity list pick up the three rows
        // inserted after it was first shown.
        tab(main, 2);
        RecyclerView list = tab(main, 3);
        // Each row shows its title, then its date; the rows inserted as a, b, c come out as b, a,
        // c, newest first.
        assertEquals(Arrays.asList("Newest", "2026-11-17", "Older", "2026-10-01", "Oldest", "2026-09-05"), texts(list));

        // Row 0 is the newest entry, so its detail plays video b.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationDetailActivity.class.getName(), detail.getComponent().getClassName());
        StandInPlayer player = detailPlayer(detail);
        assertEquals("b", player.videoId);
        // Opened from the list, the detail player is fullscreen; an intent carrying only the
        // videoId extra leaves it off, so the flag comes from something else in the list's intent.
        assertTrue(player.fullscreen);
        assertFalse(detailPlayer(new Intent().putExtra("videoId", "a")).fullscreen);
    }

    private int activityRows() {
        android.database.Cursor rows = db.getWhere(DBConfig.TblActivity, null, null, null, null);
        // A null cursor from getWhere counts as zero rows.
        return rows == null ? 0 : rows.getCount();
    }

    /**
     * Fires the alarm, then spends 1.5 seconds in waitFor, whose condition turns true only once
     * that time has passed, so work started by the alarm has time to finish.
     */
    private static void fireAlarmAndWait() throws Exception {
        Launcher.fireAlarm();
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void alarmRecordsEachNewVideoOnceWithANotification() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        fireAlarmAndWait();
        // The first run records ten videos.
        assertEquals(10, activityRows());
        android.database.Cursor newest = db.getWhere(DBConfig.TblActivity, null, "id = ?", Arrays.asList("vid08"), null);
        // Columns 1, 3 and 4 of the newest row hold its title, date and time.
        assertEquals(Arrays.asList("Apple Pie", "2026-11-17", "18:00:00"), Arrays.asList(newest.getString(1), newest.getString(3), newest.getString(4)));
        // One notification for the ten new rows, titled with a video other than the newest one.
        assertEquals(1, notifications.size());
        assertEquals("Garlic Bread", notifications.getAllNotifications().get(0).extras.getString(android.app.Notification.EXTRA_TITLE));

        // Clearing notifications first means the zero count below can only come from the second
        // run.
        manager.cancelAll();
        fireAlarmAndWait();
        // The count stays at ten: videos already recorded are not added again, and no notification
        // is posted.
        assertEquals(10, activityRows());
        assertEquals(0, notifications.size());

        db.delete(DBConfig.TblActivity, null, null);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the table emptied and no active network, the third run adds no rows.
        shadowOf(cm).setActiveNetworkInfo(null);
        fireAlarmAndWait();
        assertEquals(0, activityRows());
    }
}
