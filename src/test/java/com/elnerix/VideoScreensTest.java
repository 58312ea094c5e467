/*
 * Tests the Home and Playlists tabs, the playlist detail screen and the single-video player, with
 * Launcher.host run before and Launcher.server stopped after each test. Helpers select a tab and
 * wait for an exact row count, scroll a row into place before reading or clicking it, and trigger
 * pull-to-refresh by calling the SwipeRefreshLayout listener through reflection. The player
 * screens are reached through the player object held by their YouTubePlayerSupportFragment: the
 * tests read its fields and call its listener to make a video end. bookmarkShareAndLike is shared
 * by both player screens and takes the favourite state the video has on entry.
 */
package com.elnerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.idle;
import static testsupport.Ui.snackbar;
import static testsupport.Ui.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.elnerix.activities.MainActivity;
import com.elnerix.activities.PlayListDetailActivity;
import com.elnerix.activities.PlayerActivity;
import com.elnerix.auth.YoutubeAuth;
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
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collections;

/** A4-A7: Home, Playlists, the playlist detail screen and the player. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {
    @Before
    public void setUp() throws Exception {
        Launcher.host();
    }

    @After
    public void tearDown() {
        Launcher.server.stop();
    }

    /**
     * Selects the tab, settles the looper, then waits until the adapter holds exactly the given
     * number of rows, so the caller must pass the count of the page that tab loads.
     */
    private static RecyclerView shownList(MainActivity main, int tab, int rows) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(tab).select();
        idle();
        RecyclerView list = ((SuperRecyclerView) main.findViewById(R.id.list)).getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    /**
     * Scrolls first because findViewHolderForAdapterPosition returns null for rows that are not
     * laid out; idle lets that layout happen before the title is read.
     */
    private static String title(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txtTitle)).getText().toString();
    }

    /**
     * Shows the last row; in the tests this is what is followed by the list growing by a page.
     */
    private static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
    }

    /**
     * Reads SwipeRefreshLayout's private mListener and calls onRefresh on it, the callback a pull
     * gesture would reach, without simulating the gesture itself.
     */
    private static void pullToRefresh(MainActivity main) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.refresh))).onRefresh();
    }

    /**
     * Same scrolling as title, then clicks the row and returns the intent it started.
     */
    private static Intent tap(Activity activity, RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homePagesNewestFirstRefreshesAndOpensThePlayer() throws Exception {
        MainActivity main = Launcher.launch();
        // Home is tab 0, and its first page holds ten rows.
        RecyclerView list = shownList(main, 0, 10);
        assertEquals("Apple Pie", title(list, 0));
        // The subtitle of the first row is its date.
        assertEquals("2026-11-17", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtSubTitle)).getText());
        scrollToEnd(list);
        // Reaching the end adds a page: 10 rows become 20.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        scrollToEnd(list);
        // The next page is shorter, taking 20 to 25.
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        assertEquals("Lentil Soup", title(list, 11));
        scrollToEnd(list);
        idle();
        // After the short page, scrolling to the end again loads nothing more, so 25 is the full
        // list.
        assertEquals(25, list.getAdapter().getItemCount());

        pullToRefresh(main);
        // The scroll is made while the refresh is still loading; the list must still return to
        // exactly the first ten rows.
        list.scrollBy(0, -3000); // before the first page is back
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        scrollToEnd(list);
        // Paging works again after the refresh, 10 to 20.
        waitFor(() -> list.getAdapter().getItemCount() == 20);

        Intent player = tap(main, list, 1);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // Row 1's item reaches PlayerActivity as Gson JSON under data.
        assertEquals("Vegetable Curry", new Gson().fromJson(player.getStringExtra("data"), CustomPlayListItem.class).getTitle());
    }

    @Test
    public void playlistsListRefreshAndOpenTheirDetail() throws Exception {
        MainActivity main = Launcher.launch();
        // Playlists is tab 1, with three rows.
        RecyclerView list = shownList(main, 1, 3);
        assertEquals("Baking", title(list, 1));
        // The subtitle shows the playlist's video count.
        assertEquals("6 videos", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txtSubTitle)).getText());
        pullToRefresh(main);
        // The refresh empties the adapter at once, before the three rows come back.
        assertEquals(0, list.getAdapter().getItemCount());
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        Intent detail = tap(main, list, 0);
        assertEquals(PlayListDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The playlist id and title travel as separate extras.
        assertEquals("PL001", detail.getStringExtra("id"));
        assertEquals("Everyday Meals", detail.getStringExtra("title"));
    }

    private static StandInPlayer player(AppCompatActivity activity) {
        // The player object held by the youtube_fragment fragment; its videoId, fullscreen and
        // listener fields are what the tests observe or drive.
        return ((YouTubePlayerSupportFragment) activity.getSupportFragmentManager().findFragmentById(R.id.youtube_fragment)).player;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Bookmark, share and like of the video playing, the same on both player screens. */
    private static void bookmarkShareAndLike(AppCompatActivity activity, String videoId, boolean favourite) {
        // Two clicks toggle the favourite row, first to the opposite of the entry state and then
        // back, so the table ends as it started.
        DatabaseHelper db = new DatabaseHelper(activity);
        for (boolean now : new boolean[]{!favourite, favourite}) {
            activity.findViewById(R.id.btnFav).performClick();
            assertEquals(now, db.rowExists(DBConfig.TblFavourite, "id = ?", Collections.singletonList(videoId)));
        }

        activity.findViewById(R.id.btnShare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser's wrapped intent carries the short link for this video.
        assertEquals("https://youtu.be/" + videoId, share.getStringExtra(Intent.EXTRA_TEXT));

        // Like starts YoutubeAuth with job 1 and the video id; an OK result and then a cancelled
        // one are fed back to check both messages.
        activity.findViewById(R.id.fabLike).performClick();
        Intent like = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubeAuth.class.getName(), like.getComponent().getClassName());
        assertEquals(1, like.getIntExtra("authJob", 0));
        assertEquals(videoId, like.getStringExtra("videoId"));
        shadowOf(activity).receiveResult(like, Activity.RESULT_OK, new Intent());
        assertEquals(activity.getString(R.string.msg_success_like), snackbar(activity));
        shadowOf(activity).receiveResult(like, Activity.RESULT_CANCELED, new Intent());
        assertEquals(activity.getString(R.string.msg_unexpected_error), snackbar(activity));
    }

    @Test
    public void playlistDetailPlaysListsPagesAndAutoplays() {
        Intent intent = new Intent().putExtra("id", "PL001").putExtra("title", "Everyday Meals");
        PlayListDetailActivity detail = Robolectric.buildActivity(PlayListDetailActivity.class, intent).setup().get();
        RecyclerView list = detail.findViewById(R.id.list);
        // The first page of the playlist leaves 19 rows in the list.
        waitFor(() -> list.getAdapter().getItemCount() == 19);
        StandInPlayer player = player(detail);
        assertEquals("Everyday Meals", text(detail, R.id.txtAppTitle));
        // The first video plays at once, with its title shown.
        assertEquals("vid01", player.videoId);
        assertEquals("Lentil Soup", text(detail, R.id.txtTitle));

        NestedScrollView scroll = detail.findViewById(R.id.scrollView);
        // Scrolling the NestedScrollView to the bottom of its content loads more rows, taking the
        // count to 21.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        waitFor(() -> list.getAdapter().getItemCount() == 21);

        // The title is read before the tap, because the row it comes from leaves the list once it
        // plays.
        String second = title(list, 2);
        tap(detail, list, 2);
        assertEquals(second, text(detail, R.id.txtTitle));
        // Playing the tapped video removes its row: 21 becomes 20.
        assertEquals(20, list.getAdapter().getItemCount());

        // Row 0 is the video autoplay is expected to move to.
        String next = title(list, 0);
        // With the auto switch off, a video ending leaves the current title unchanged.
        player.listener.onVideoEnded();
        assertEquals(second, text(detail, R.id.txtTitle));
        ((SwitchCompat) detail.findViewById(R.id.switchAuto)).setChecked(true);
        player.listener.onVideoEnded();
        // With the switch on, the end of the video plays row 0, whose row then leaves the list, 20
        // becoming 19.
        assertEquals(next, text(detail, R.id.txtTitle));
        assertEquals(19, list.getAdapter().getItemCount());

        assertEquals(View.GONE, detail.findViewById(R.id.txtDesc).getVisibility());
        // Each click on the arrow toggles the description between hidden and shown.
        detail.findViewById(R.id.btnArrow).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txtDesc).getVisibility());
        detail.findViewById(R.id.btnArrow).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.txtDesc).getVisibility());

        // This video is not yet a favourite, so the toggling starts from false.
        bookmarkShareAndLike(detail, player.videoId, false);
    }

    private static void insertFavourite(String videoId) {
        // Only the id and title columns are filled.
        new DatabaseHelper(org.robolectric.RuntimeEnvironment.getApplication()).insert(DBConfig.TblFavourite,
                java.util.Arrays.asList("id", "title"), java.util.Arrays.asList(videoId, "Apple Pie"));
    }

    @Test
    public void playerPlaysTheVideoAndKeepsItsBookmark() {
        CustomPlayListItem item = new CustomPlayListItem();
        item.setVideoId("vid08");
        item.setTitle("Apple Pie");
        item.setDescription("How to make apple pie.");
        // Stored before the screen opens, so the player must treat the video as bookmarked
        // already, hence true below.
        insertFavourite("vid08");
        Intent intent = new Intent().putExtra("data", new Gson().toJson(item));
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // Lets the player fragment set up before its fields are read.
        idle();
        assertEquals("vid08", player(activity).videoId);
        assertEquals("Apple Pie", text(activity, R.id.txtAppTitle));
        assertEquals("How to make apple pie.", text(activity, R.id.txtDesc));
        bookmarkShareAndLike(activity, "vid08", true);
    }

    /** After the recovery dialog, the screen's player fragment is initialized again. */
    private static void recover(AppCompatActivity activity) {
        Intent recovery = new Intent();
        // Request code 1 is started and then answered OK with no data; the listener is cleared in
        // between, so a listener present afterwards shows the result made the fragment initialize
        // again.
        activity.startActivityForResult(recovery, 1);
        player(activity).listener = null;
        shadowOf(activity).receiveResult(recovery, Activity.RESULT_OK, null);
        idle();
        assertTrue(player(activity).listener != null);
    }

    @Test
    public void playerScreensBearNoVideoAndRecover() {
        // Built with no intent extras at all, the player screen must still set up and recover.
        PlayerActivity bare = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        recover(bare);

        ActivityController<PlayListDetailActivity> controller = Robolectric.buildActivity(PlayListDetailActivity.class,
                new Intent().putExtra("id", "PL999")).create();
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        // Landscape is applied to a copy of the current configuration.
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape); // before the player is ready
        PlayListDetailActivity detail = controller.start().resume().visible().get();
        // No rows for this playlist id leads to the no-data snackbar.
        waitFor(() -> detail.getString(R.string.msg_no_data_found).equals(snackbar(detail)));
        // With no video loaded, the favourite button adds no row to the table.
        detail.findViewById(R.id.btnFav).performClick();
        assertFalse(new DatabaseHelper(detail).rowExists(DBConfig.TblFavourite, null, null));
        recover(detail);
    }
}
