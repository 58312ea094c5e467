/*
 * Builds and posts status-bar notifications that open a given activity class when tapped, in
 * plain, expanded-text and picture forms. Each variant starts from the shared builder factory,
 * attaches a PendingIntent for the activity and hands the built notification to the private
 * poster. The poster keys each notification by a fixed id, so a later post with the same id
 * replaces the earlier one. Picture notifications fetch their image off the main thread, either
 * through an AsyncTask that downloads the URL itself or through Glide, and post once the bitmap
 * arrives. The toOpen argument is cast to Class<?>, so callers must pass an activity class.
 */
package com.ralvolia.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.widget.Toast;

import com.ralvolia.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class NotificationUtil {
    private static final String KEY_NOTIFICATION_GROUP = "KEY_NOTIFICATION_GROUP";

    public static final String REPLY_ACTION = "com.hitherejoe.notifi.util.ACTION_MESSAGE_REPLY";

    public static final String LABEL_REPLY = "Reply";
    public static final String LABEL_ARCHIVE = "Archive";

    public static final String KEY_PRESSED_ACTION = "KEY_PRESSED_ACTION";
    public static final String KEY_TEXT_REPLY = "KEY_TEXT_REPLY";

    public static final int REMOTE_INPUT_ID = 1247;
    public static final int REPLY_INTENT_ID = 0;
    public static final int ARCHIVE_INTENT_ID = 1;

    int numMessages = 0;
    /**
     * Base builder shared by every variant: the refresh drawable serves as both the small icon and
     * the decoded large icon, and auto-cancel removes the notification when it is tapped. Callers
     * add the content intent, style and priority before building.
     */
    public static NotificationCompat.Builder createNotificationBuider(Context context, String title, String content) {

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_refresh);

        return new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_refresh)
                .setContentTitle(title)
                .setContentText(content)
                .setLargeIcon(icon)
                .setAutoCancel(true);
    }

    public static void showStandardNotification(Context context, Object toOpen, String title, String content) {

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, (Class<?>) toOpen), 0);

        NotificationCompat.Builder mBuilder = createNotificationBuider(context, title, content);
        mBuilder.setContentIntent(pendingIntent);
        // Notification id 0 and request code 0 are fixed, so each call replaces the notification
        // posted by the previous call.
        showNotification(context, mBuilder.build(), 0);
    }


    /**
     * Posts through the system NotificationManager. Calling notify with an id that is already
     * showing updates that notification in place rather than adding a second one.
     */
    private static void showNotification(Context context, Notification notification, int ID) {

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(ID, notification);
    }

    public static void createExpandableNotification(Context context, Object toOpen, String title, String content) {


        // The expanded style is shown only from Jelly Bean (API 16) on; older devices get a toast
        // from the else branch and no notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            String[] events = content.split("\\.");
            // Sets a title for the Inbox style big view
            inboxStyle.setBigContentTitle(title);
            for (String eve : events) {
                inboxStyle.addLine(eve);
            }

            // Creates an explicit intent for an Activity in your app
            Intent intent = new Intent(context, (Class<?>) toOpen);
            // The current time in milliseconds, narrowed to its low 32 bits, is the request code,
            // so each call usually gets its own PendingIntent rather than matching one made by an
            // earlier call.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, 0);


            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(content);
            // Overrides ContentText in the big form of the template.
            bigTextStyle.setBigContentTitle(title);
            // Summary line after the detail section in the big form of the template.
            bigTextStyle.setSummaryText(content);

            NotificationCompat.Builder mBuilder = createNotificationBuider(context, title, content);

            mBuilder.setContentIntent(pendingIntent);
            // When expanded, the full content shows as the big text and again as the summary
            // line.
            mBuilder.setStyle(bigTextStyle);
            // PRIORITY_MAX ranks this notification ahead of lower-priority ones in the shade.
            mBuilder.setPriority(Notification.PRIORITY_MAX);

            // Fixed id 102, so a second expanded notification replaces the first.
            showNotification(context, mBuilder.build(), 102);
        } else {
            Toast.makeText(context, "Can't show", Toast.LENGTH_LONG).show();
        }

    }


    public static void showBigPicture(Context context, Object toOpen, String title, String content, String imageUrl) {
        // AsyncTask.execute must be called on the main thread. It returns at once; the download
        // runs in the background and onPostExecute posts the notification later.
        new generatePictureStyleNotification(context, toOpen, title, content, imageUrl).execute();
    }

    /*Showing Notification Message*/
    public static class generatePictureStyleNotification extends AsyncTask<String, Void, Bitmap> {

        /**
         * Captured at construction so that both the background step and the main-thread step can
         * read them; the params array passed to doInBackground is not used.
         */
        private Context mContext;
        private String title, message, imageUrl;

        Object activitytoOpen;

        public generatePictureStyleNotification(Context context, Object activitytoOpen, String title, String message, String imageUrl) {
            super();
            this.mContext = context;
            this.title = title;
            this.message = message;
            this.imageUrl = imageUrl;
            this.activitytoOpen = activitytoOpen;
        }

        /**
         * Opens a connection to imageUrl and decodes the whole response body into a Bitmap. A
         * malformed URL or any I/O failure is printed and yields null, and decodeStream also
         * returns null when the bytes are not a decodable image, so onPostExecute may receive
         * null.
         */
        @Override
        protected Bitmap doInBackground(String... params) {

            InputStream in;
            try {
                URL url = new URL(this.imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                in = connection.getInputStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(in);
                in.close();
                connection.disconnect();
                return myBitmap;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread with the downloaded bitmap, which becomes both the large icon
         * and the expanded picture.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);


            Intent intent = new Intent(mContext, (Class<?>) activitytoOpen);
            intent.putExtra("key", "value");

            // FLAG_ONE_SHOT lets this PendingIntent be sent only once; the request code 100 is
            // fixed.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 100, intent, PendingIntent.FLAG_ONE_SHOT);

            NotificationManager mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder = createNotificationBuider(mContext, title, message);
            mBuilder.setContentIntent(resultPendingIntent);
            NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle().bigPicture(result).setBigContentTitle("Big Picture Expanded").setSummaryText("Nice big picture.");
            mBuilder.setLargeIcon(result).setStyle(s);
            // Fixed id 115, so a new picture notification replaces the previous one.
            showNotification(mContext, mBuilder.build(), 115);

        }
    }

    /**
     * Posts under id 11212 twice: once at the end of this method without a picture, and again from
     * the Glide callback once the image is loaded. Both posts build from the same builder nb. When
     * the callback runs after this method has returned, the second post therefore also carries the
     * back-stack intent, defaults and sound that are set below.
     */
    public static void createNotificationGlide(final Context context, Object toOpen, String title, String content, String imageUrl) {

        Intent resultIntent = new Intent(context, (Class<?>) toOpen);

        // This content intent is replaced further down by the back-stack intent.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), resultIntent, 0);
        final NotificationCompat.Builder nb =
                createNotificationBuider(context, title, content);
        nb.setContentIntent(resultPendingIntent);
        nb.setTicker("Set Ticker text");

        // Glide loads the URL as a bitmap, center-cropped to 100 by 100 pixels, and delivers it to
        // the target on the main thread.
        Glide.with(context)
                .load(imageUrl)
                .asBitmap()
                .centerCrop()
                .into(new SimpleTarget<Bitmap>(100, 100) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        NotificationCompat.BigPictureStyle style = new
                                NotificationCompat.BigPictureStyle().bigPicture(resource);
                        style.setSummaryText("Summary text appears on expanding the notification");
                        nb.setStyle(style);
                        // Posted again under the same id, now with the picture.
                        showNotification(context, nb.build(), 11212);
                    }
                });

        // addParentStack adds the parent activities declared in the manifest for toOpen, so
        // pressing Back from the opened activity leads to its parent instead of leaving the app.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
// Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack((Class<?>) toOpen);
// Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        // FLAG_UPDATE_CURRENT with request code 0 updates the extras of an existing matching
        // PendingIntent instead of keeping the old ones.
        PendingIntent stackPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        nb.setContentIntent(stackPendingIntent);

        nb.setAutoCancel(true);

        nb.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
        // The default notification sound plays on the music stream, so its volume follows the
        // media volume.
        nb.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), AudioManager.STREAM_MUSIC);
        // First post, without the picture.
        showNotification(context, nb.build(), 11212);
    }
}
