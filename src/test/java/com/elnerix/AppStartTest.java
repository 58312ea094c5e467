/*
 * Robolectric tests that start the app, check the channel values the splash screen stores in
 * shared preferences, open each of the main screen's tabs, and check that a refused API key keeps
 * the splash screen open.
 */
package com.elnerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.snackbar;
import static testsupport.Ui.waitFor;

import android.app.AlarmManager;
import android.content.Context;
import android.support.design.widget.TabLayout;

import com.elnerix.activities.MainActivity;
import com.elnerix.activities.SplashActivity;
import com.elnerix.fragments.ActivityFragment;
import com.elnerix.fragments.FavoritesFragment;
import com.elnerix.fragments.HomeFragment;
import com.elnerix.fragments.MoreFragment;
import com.elnerix.fragments.PlayListFragment;
import com.elnerix.services.AlarmReceiver;
import com.elnerix.utils.AppConfig;
import com.ralvolia.database.DatabaseHelper;
import com.ralvolia.sharedPreffrances.CommonSharedPreference;
import com.ralvolia.util.CommonConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** A1-A3: the app's start, the splash's channel cache and the five tabs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Both tests call Launcher.host(), so the static server exists here and is stopped after each
     * test.
     */
    @After
    public void tearDown() {
        Launcher.server.stop();
    }

    /**
     * Reads one stored channel value, with the preference file and the key both named by string
     * resources. A missing value reads as "".
     */
    private static String cached(Context c, int key) {
        return (String) CommonSharedPreference.getPreferenceValue(c, c.getString(R.string.ChannelPref), c.getString(key), "");
    }

    @Test
    public void startCachesTheChannelAndOpensTheTabs() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DatabaseHelper db = new DatabaseHelper(app);
        // Checks made before host() see the state left by the application's start, since host()
        // later repoints WsPrefix at the local server.
        assertFalse(db.rowExists("Favourite", null, null));
        assertFalse(db.rowExists("Activity", null, null));
        assertEquals(AppConfig.YOUTUBE_API_BASE, CommonConfig.WsPrefix);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The repeating alarm the app set must use a 6000 ms interval and target AlarmReceiver.
        assertEquals(6000L, alarm.interval);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // The expected channel values below are the ones the local server returns.
        Launcher.host();
        MainActivity main = Launcher.launch();
        assertEquals("Elnerix Kitchen", cached(app, R.string.ChannelName));
        assertEquals("Simple home cooking, step by step.", cached(app, R.string.ChannelDesc));
        assertEquals("25", cached(app, R.string.TotalVideo));
        assertEquals("15.2K", cached(app, R.string.ChannelSubscriber));
        assertEquals("1.2M", cached(app, R.string.TotalViews));
        assertEquals("http://127.0.0.1:18089/images/thumb.png", cached(app, R.string.ChannelImage));
        assertEquals("http://127.0.0.1:18089/images/banner.png", cached(app, R.string.ChannelBannerImage));

        assertEquals("Elnerix Kitchen", main.getSupportActionBar().getTitle());
        TabLayout tabs = main.findViewById(R.id.tabs);
        Class<?>[] fragments = {HomeFragment.class, PlayListFragment.class, FavoritesFragment.class, ActivityFragment.class, MoreFragment.class};
        // Walking from the last tab to the first makes every select() change the selection,
        // including the first tab, which starts out selected.
        for (int i = fragments.length - 1; i >= 0; i--) {
            tabs.getTabAt(i).select();
            testsupport.Ui.idle();
            assertTrue(fragments[i].isInstance(main.getSupportFragmentManager().findFragmentById(R.id.container)));
        }
    }

    @Test
    public void refusedKeyKeepsTheSplashWithItsMessage() throws Exception {
        Launcher.host();
        // The server gets a different key, so it refuses the app's requests.
        Launcher.server.apiKey = "another key";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen must show the key-not-active message, start no other activity and stay
        // open.
        waitFor(() -> splash.getString(R.string.msg_youtube_key_not_active).equals(snackbar(splash)));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
