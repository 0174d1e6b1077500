package au.com.garvilor.android.weatherzonefreeapp.messaging;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import au.com.garvilor.android.weatherzonefreeapp.LocalWeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WZFirebaseMessagingServiceTest {

    @Test
    public void aWarningForAPlacePostsANotificationThatOpensHomeThere() {
        Application context = RuntimeEnvironment.getApplication();
        // What the push system delivers: the message's data as extras, to the service registered for it.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName())
                .putExtra("SERVICE_CODE", "WARNING")
                .putExtra("loc_type", "LOCALITY")
                .putExtra("loc_code", "ZA0002")
                .putExtra("alert", "Severe thunderstorms over Johannesburg this afternoon.");
        ResolveInfo registered = context.getPackageManager().resolveService(push, 0);
        assertEquals(WZFirebaseMessagingService.class.getName(), registered.serviceInfo.name);
        Robolectric.buildService(WZFirebaseMessagingService.class, push).create().startCommand(0, 1);

        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Severe thunderstorms over Johannesburg this afternoon.", shadowOf(notification).getContentText());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LocalWeatherActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("warnings", opens.getStringExtra("section"));
        assertEquals("ZA0002", opens.getStringExtra("locality"));
    }
}
