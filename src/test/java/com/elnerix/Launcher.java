package com.elnerix;

import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.texts;
import static testsupport.Ui.waitFor;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;

import com.elnerix.activities.MainActivity;
import com.elnerix.activities.SplashActivity;
import com.elnerix.stub.YouTubeReplacementServer;
import com.ralvolia.util.CommonConfig;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its users do, with Robolectric as the host, and prints what each tab shows:
 * {@code mvn -B test -Dtest=Launcher}.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    public static YouTubeReplacementServer server;

    /**
     * The host's part: the replacement server, the providers the manifest declares (Robolectric
     * creates none) and the API base pointed at the server.
     */
    public static void host() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        server = YouTubeReplacementServer.start();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.elnerix.com.squareup.picasso");
        CommonConfig.WsPrefix = "http://127.0.0.1:" + YouTubeReplacementServer.PORT + "/youtube/v3/";
    }

    /** Opens the launcher activity and follows it into the screen it starts. */
    public static MainActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Fires the repeating alarm the app scheduled, as the system would. */
    public static void fireAlarm() throws Exception {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
    }

    @Test
    public void run() throws Exception {
        host();
        MainActivity main = launch();
        fireAlarm();
        TabLayout tabs = main.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            waitFor(() -> {
                SwipeRefreshLayout refresh = main.findViewById(R.id.refresh);
                return refresh == null || !refresh.isRefreshing();
            });
            testsupport.Ui.idle();
            System.out.println("== " + tabs.getTabAt(i).getText() + " ==");
            for (String text : texts(main.findViewById(R.id.container))) {
                System.out.println("  " + text);
            }
        }
        server.stop();
    }
}
