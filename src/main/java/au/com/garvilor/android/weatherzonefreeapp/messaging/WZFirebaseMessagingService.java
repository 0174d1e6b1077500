/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications that open
 * LocalWeatherActivity, or hands data messages carrying a url to AlertNotifier. onMessageReceived
 * picks a branch by payload shape, fills an Intent with extras and passes it to showNotification,
 * which wraps it in a PendingIntent and posts it. A static counter shared by all instances in the
 * process gives each post and its PendingIntent a distinct id.
 */
package au.com.garvilor.android.weatherzonefreeapp.messaging;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import au.com.garvilor.android.weatherzonefreeapp.LocalWeatherActivity;
import au.com.garvilor.android.weatherzonefreeapp.services.AlertNotifier;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import za.co.weathersa.R;

public class WZFirebaseMessagingService extends FirebaseMessagingService
{
    /**
     * Bumped after each notify so posts don't replace one another; it is not persisted, so it
     * restarts at 1 with the process.
     */
    private static int notificationId = 1;

    /**
     * Copies each data entry into the intent as a string extra under the same key, so the activity
     * sees the payload; a null map adds nothing.
     */
    private void putExtras(Map<String, String> map, Intent intent)
    {
        if (map != null)
        {
            for (String key : map.keySet())
            {
                intent.putExtra(key, map.get(key));
            }
        }
    }

    private void showNotification(String bodyText, Intent intent)
    {
        // Intents that differ only in extras match the same PendingIntent, so the notification id
        // is used as the request code. FLAG_CANCEL_CURRENT cancels any earlier one with that code,
        // and this one carries the new extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(),
                notificationId,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(bodyText);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder;

        // Channels exist from Android 8.0; creating a channel whose id already exists updates its
        // name and description but keeps the user's settings, so repeating this per message keeps
        // one channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            String CHANNEL_ID = getString(R.string.channel_id);
            CharSequence name = "Stormline";
            String Description = "Stormline Alerts";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel foregroundChannel = new NotificationChannel(CHANNEL_ID,
                    name,
                    importance);
            foregroundChannel.setDescription(Description);
            foregroundChannel.enableLights(true);

            manager.createNotificationChannel(foregroundChannel);

            notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        }
        else
        {
            notificationBuilder = new NotificationCompat.Builder(this);
        }

        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setSmallIcon(R.drawable.notification_icon);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
        notificationBuilder.setStyle(bigText);
        notificationBuilder.setContentText(bodyText);

        // Post-increment: this post uses the same id as the PendingIntent request code, then the
        // next message gets the next one, e.g. 1 then 2.
        manager.notify(notificationId++, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        super.onMessageReceived(remoteMessage);

        Intent intent = new Intent(getBaseContext(), LocalWeatherActivity.class);
        Map<String, String> data = remoteMessage.getData();

        // Check order sets precedence: a notification payload beats SERVICE_CODE, which beats url,
        // and anything else falls to the default text.
        if (remoteMessage.getNotification() != null)
        {
            // Message with a notification payload.
            String from = "From: " + remoteMessage.getData();
            String text = "Notification Message Body: " + remoteMessage.getNotification().getBody();

            putExtras(remoteMessage.getData(), intent);

            showNotification(remoteMessage.getNotification().getBody(), intent);
        }
        else if (data != null && data.containsKey("SERVICE_CODE"))
        {
            // Data message carrying a service code
            Log.w("TAG", "Creating notification for " + data.get("SERVICE_CODE"));

            if ("WARNING".equals(data.get("SERVICE_CODE")))
                intent.putExtra("section", "warnings");

            // The lowercased loc_type becomes the extra key and loc_code its value, e.g. loc_type
            // "TOWN" with loc_code "123" gives extra town=123.
            if (data.containsKey("loc_type"))
                intent.putExtra(data.get("loc_type").toLowerCase(),
                        data.get("loc_code"));

            showNotification(data.get("alert"), intent);
        }
        else if (data != null && data.containsKey("url"))
        {
            // AlertNotifier builds this notification with the application context, so the id
            // counter and the intent built above are not used.
            AlertNotifier.showAlertNotification(getApplicationContext(),
                    remoteMessage.getData());
        }
        else
        {
            // Show the default text of the data message.
            showNotification(data.get("default"), intent);
        }
    }
}
