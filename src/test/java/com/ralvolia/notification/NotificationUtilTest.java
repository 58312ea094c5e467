/*
 * NotificationUtil posts four kinds of notification, and each is read back by its fixed id from
 * Robolectric's shadow notification manager: 0 standard, 102 expandable, 11212 Glide, 115 big
 * picture. The Glide notification is posted at once with its title and ticker. It is posted again
 * with BigPictureStyle after its image loads from the local server, so the test waits for the
 * template to change. The big-picture notification arrives later too, hence the second wait.
 */
package com.ralvolia.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.waitFor;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;

import com.elnerix.stub.YouTubeReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

/** L7: each kind of notification is posted under its own id with its texts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationUtilTest {
    @Test
    public void eachKindPostsUnderItsId() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // the back stack of the Glide notification needs the activity in the package
        shadowOf(c.getPackageManager()).addActivityIfNotPresent(new ComponentName(c, Activity.class));
        // The shadow manager keeps the last notification posted under each id and gives null for
        // an id not yet posted, which the wait on 115 relies on.
        ShadowNotificationManager manager = shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE));

        NotificationUtil.showStandardNotification(c, Activity.class, "Standard", "Plain text");
        assertEquals("Standard", manager.getNotification(0).extras.getString(Notification.EXTRA_TITLE));

        NotificationUtil.createExpandableNotification(c, Activity.class, "Expandable", "One. Two");
        Notification expandable = manager.getNotification(102);
        assertEquals("One. Two", expandable.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // The expandable kind is posted at maximum priority.
        assertEquals(Notification.PRIORITY_MAX, expandable.priority);

        // The server runs only while the Glide image is fetched.
        YouTubeReplacementServer server = YouTubeReplacementServer.start();
        NotificationUtil.createNotificationGlide(c, Activity.class, "Glide", "With sound",
                "http://127.0.0.1:" + YouTubeReplacementServer.PORT + "/images/banner.png");
        Notification glide = manager.getNotification(11212);
        assertEquals("Glide", glide.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Set Ticker text", glide.tickerText.toString());
        // posted again once the picture has loaded
        waitFor(() -> "android.app.Notification$BigPictureStyle".equals(manager.getNotification(11212).extras.getString(Notification.EXTRA_TEMPLATE)));
        server.stop();

        NotificationUtil.showBigPicture(c, Activity.class, "Picture", "Fetched", "http://127.0.0.1:9/none.png");
        waitFor(() -> manager.getNotification(115) != null);
        assertEquals("Big Picture Expanded", manager.getNotification(115).extras.getString(Notification.EXTRA_TITLE_BIG));
        // Four, not five: the Glide repost replaced its first notification under 11212 rather than
        // adding one.
        assertEquals(4, manager.size());
    }
}
