/*
 * Fills the fields shared by every request body: the device identifier, a fixed platform label,
 * the app code and client, and a public token that RequestSigner builds from the request time and
 * a public key.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.api.requests;

import android.content.Context;

import au.com.garvilor.android.weatherzonefreeapp.bcc.api.RequestSigner;
import au.com.garvilor.android.weatherzonefreeapp.bcc.api.identity.InstallationId;

/**
 * This is the base class for all API requests.
 */
public class BasicRequest {

    String appCode;
    String appClient;
    String externalId;
    String platform;
    String publicToken;
    long requestTime;

    public BasicRequest(Context context) {
        this.externalId = InstallationId.getDeviceId(context);
        this.platform = "ANDROID";
        // The time is captured once, so the token is built from the same value that is sent, and
        // SecuredRequest signs with it again.
        this.requestTime = System.currentTimeMillis();
        this.publicToken = RequestSigner.createSignature(
                requestTime,
                "YOUR_PUBLIC_API_KEY"
        );
        this.appCode = "YOUR_APP_CODE";
        this.appClient = "YOUR_APP_CLIENT";
    }
}
