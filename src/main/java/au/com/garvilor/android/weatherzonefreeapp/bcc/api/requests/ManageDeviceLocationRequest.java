package au.com.garvilor.android.weatherzonefreeapp.bcc.api.requests;

import android.content.Context;

/**
 * This class represents the JSON for a request that updates the device's location.
 */
public class ManageDeviceLocationRequest extends SecuredRequest {

    double lat;
    double lng;

    /**
     * Coordinates are sent as given, with no range check.
     */
    public ManageDeviceLocationRequest(Context context, int userId, double lat, double lng) {
        super(context, userId);
        this.lat = lat;
        this.lng = lng;
    }
}
