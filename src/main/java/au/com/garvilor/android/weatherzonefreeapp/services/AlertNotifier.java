/*
 * Turns a push message's data map into a high-priority notification and posts it. The map's
 * "message" fills the text, "section" picks the look and the tap target, "url" goes to
 * BccAlertActivity, and "alertEventId" becomes the notification id. Both tap intents are built
 * first and the section branch picks one. On Android O and later a channel is registered before
 * the builder is made, because the builder must name a channel id there.
 */
package au.com.garvilor.android.weatherzonefreeapp.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import au.com.garvilor.android.weatherzonefreeapp.LocalWeatherActivity;
import au.com.garvilor.android.weatherzonefreeapp.bcc.alert.BccAlertActivity;
import au.com.garvilor.android.weatherzonefreeapp.utils.BitmapOptions;

import java.util.Map;

import za.co.weathersa.R;

/**
 * Builds and posts an alert notification from push message data.
 */

public class AlertNotifier
{

    private static final String TAG = "c";

    /**
     * Any key may be absent from the map: message and url then pass on as null, and a null section
     * takes the non-partner branch.
     */
    public static void showAlertNotification(Context context, Map<String, String> data)
    {
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        String message = data.get("message");
        String url = data.get("url");
        String section = data.get("section");

        Intent notifyIntent = BccAlertActivity.newIntent(context, url);
        Log.w(TAG, "url " + url);
        Log.w(TAG, "message " + message);

        // Tapping a partner alert opens BccAlertActivity on top of LocalWeatherActivity's declared
        // parent chain, so Back leads into the app rather than out of it.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(LocalWeatherActivity.class);
        stackBuilder.addNextIntent(notifyIntent);

        // FLAG_IMMUTABLE is required for PendingIntents on recent Android releases.
        // FLAG_UPDATE_CURRENT lets an existing matching PendingIntent take this intent's extras.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent resultIntent = new Intent(context, LocalWeatherActivity.class);
        // These flags bring a running LocalWeatherActivity to the front instead of stacking a new
        // copy. NEW_TASK lets it start from a notification, outside any activity.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);


        NotificationCompat.Builder notificationBuilder;

        // Channels exist only from API 26. There the Builder needs the channel id; below that, the
        // constructor without an id is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {

            NotificationChannel mChannel = null;
            // The id of the channel.
            String id = context.getString(R.string.channel_id);

            CharSequence name = "Skywatch";
            String description = "Skywatch Alerts";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            mChannel = new NotificationChannel(id, name, importance);
            // Configure the notification channel.
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            // Creating a channel whose id already exists adds no second channel and only updates
            // its name and description, so this can run on every alert.
            mNotificationManager.createNotificationChannel(mChannel);
            notificationBuilder = new NotificationCompat.Builder(context, id);
        }
        else
        {
            notificationBuilder = new NotificationCompat.Builder(context);
        }

        // The match ignores case, so "BCC" or "Bcc" also get the partner title, icons and
        // BccAlertActivity intent. Any other value gets the app icon, no title and the
        // LocalWeatherActivity intent.
        if (section != null && section.equalsIgnoreCase("bcc"))
        {
            notificationBuilder.setContentTitle("Partner Alert");
            notificationBuilder.setContentText(message);
            notificationBuilder.setSmallIcon(R.drawable.ic_stat_bcc);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                                               R.drawable.ic_warning_generic, BitmapOptions.getDecodeOptions()));

            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            notificationBuilder.setContentIntent(resultPendingIntent);
            notificationBuilder.setColor(Color.WHITE);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(message);
            notificationBuilder.setStyle(bigTextStyle);
        }
        else
        {
            notificationBuilder.setContentText(message);
            notificationBuilder.setSmallIcon(R.drawable.notification_icon);

            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setColor(Color.WHITE);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(message);
            notificationBuilder.setStyle(bigTextStyle);
        }

        Notification notification = notificationBuilder.build();
        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        int alertEventID;

        // The id decides replacement: a second alert with the same alertEventId overwrites the
        // first instead of adding another.
        try
        {
            alertEventID = Integer.valueOf(data.get("alertEventId"));
        }
        catch (NumberFormatException e)
        {
            // Integer.valueOf throws NumberFormatException for a missing (null) or non-numeric id,
            // so all such alerts share id 100 and replace one another. For example, "42" posts as
            // 42 and "abc" posts as 100.
            alertEventID = 100;
        }

        mNotificationManager.notify(alertEventID, notification);

    }
}
