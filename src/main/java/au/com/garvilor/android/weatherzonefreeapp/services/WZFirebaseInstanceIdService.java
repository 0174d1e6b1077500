/*
 * Saves each new Firebase Cloud Messaging registration token to MiscPrefs when the messaging
 * service reports one.
 */
package au.com.garvilor.android.weatherzonefreeapp.services;

import au.com.garvilor.android.weatherzonefreeapp.prefs.MiscPrefs;

import com.google.firebase.messaging.FirebaseMessagingService;

public class WZFirebaseInstanceIdService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        sendRegistrationToServer(s);
    }

    /**
     * Only stores the token locally; nothing here sends it off the device.
     */
    private void sendRegistrationToServer(String token) {
        MiscPrefs.saveFirebaseToken(getApplicationContext(), token);
    }
}
