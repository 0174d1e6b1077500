package au.com.garvilor.android.weatherzonefreeapp.bcc.locations;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * After a reboot, starts the background location updates again when "My location" alerts are on.
 */
public class BccBootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BccRegisterLocationUpdateService.startBackgroundUpdates(context);
    }
}
