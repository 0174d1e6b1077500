/*
 * Adds a user ID and a device token to the basic request; RequestSigner builds the token from the
 * same requestTime, a private secret, the device identifier and the user ID as a decimal string
 * (42 becomes "42").
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.api.requests;

import android.content.Context;

import au.com.garvilor.android.weatherzonefreeapp.bcc.api.RequestSigner;
import au.com.garvilor.android.weatherzonefreeapp.bcc.api.identity.InstallationId;

/**
 * This class represents the skeleton JSON for any secured API request.
 */
public class SecuredRequest extends BasicRequest {

    String deviceToken;
    int userId;

    public SecuredRequest(Context context, int userId) {
        super(context);
        this.externalId = InstallationId.getDeviceId(context);
        this.userId = userId;
        this.deviceToken = RequestSigner.createSignature(
                this.requestTime,
                "YOUR_PRIVATE_API_SECRET",
                this.externalId,
                String.valueOf(userId)
        );
    }
}
