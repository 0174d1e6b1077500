/*
 * Sends the stored notification token to the account service on the IntentService worker thread.
 * startUpdate queues an intent tagged ACTION_FOO, and onHandleIntent acts on that action alone.
 * The outcome of the blocking EwaApiClient call is then kept in EwaPreferences as the
 * token-in-sync flag.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.api;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import au.com.garvilor.android.weatherzonefreeapp.prefs.UserPreferences;

public class BccUpdateGcmTokenService extends IntentService {

    private static final String ACTION_FOO = "au.com.garvilor.android.weatherzonefreeapp.bcc.api.action.FOO";

    public BccUpdateGcmTokenService() {
        super("BccUpdateGcmTokenService");
    }

    private void updateGcmToken() {
        // With no stored token no request is made, and the sync flag keeps whatever value it had
        // before.
        if (TextUtils.isEmpty(UserPreferences.getStoreNotificationToken(this))) {
            return;
        }

        // A blocking network call is allowed here because IntentService hands each intent to a
        // background thread.
        boolean updateSuccessful =
                EwaApiClient.getInstance().updateNotificationToken(
                        UserPreferences.getStoreNotificationToken(this));
        // Any failure, whether from HTTP, the server's reply or I/O, stores false, and only a
        // server-confirmed success stores true.
        EwaPreferences.getInstance().setGcmTokenInSync(updateSuccessful);
    }

    public static void startUpdate(Context context) {
        Intent intent = new Intent(context, BccUpdateGcmTokenService.class);
        intent.setAction(ACTION_FOO);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Intents with any other action, or with no action, are dropped without doing
            // anything.
            if (ACTION_FOO.equals(action)) {
                updateGcmToken();
            }
        }
    }
}
