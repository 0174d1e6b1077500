package au.com.garvilor.android.weatherzonefreeapp.bcc.api.requests;

import android.content.Context;

/**
 * This class represents the JSON for a request that updates the device's notification token.
 */
public class ManageDeviceNotificationTokenRequest extends SecuredRequest {

    String storeNotificationId;

    /**
     * Unlike ManageDeviceAlertsRequest, the token comes from the caller rather than from stored
     * preferences.
     */
    public ManageDeviceNotificationTokenRequest(Context context, int userId, String storeNotificationId) {
        super(context, userId);
        this.storeNotificationId = storeNotificationId;
    }
}
