/*
 * Builds an alert-settings request on top of the secured fields, adding the stored notification
 * token from UserPreferences and the delivery channel and enabled flag taken from the given
 * PushStatus.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.api.requests;

import android.content.Context;

import au.com.garvilor.android.weatherzonefreeapp.bcc.model.PushStatus;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UserPreferences;

import app.api.params.Preconditions;

/**
 * This class represents the JSON for a request that changes the device's alert settings.
 */
public class ManageDeviceAlertsRequest extends SecuredRequest {

    String storeNotificationId;
    String deliveryChannel;
    boolean status;

    public ManageDeviceAlertsRequest(Context context, int userId, PushStatus pushStatus) {
        super(context, userId);
        storeNotificationId= UserPreferences.getStoreNotificationToken(context);
        // pushStatus must not be null, because both of its getters are called here.
        deliveryChannel=Preconditions.checkNotNull(pushStatus.getDeliveryChannel());
        status=pushStatus.isEnabled();
    }
}
