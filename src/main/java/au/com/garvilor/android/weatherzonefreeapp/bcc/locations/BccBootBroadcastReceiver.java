package au.com.garvilor.android.weatherzonefreeapp.bcc.locations;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the broadcast but takes no action, so delivery has no effect.
 */
public class BccBootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // intentionally does nothing
    }
}
