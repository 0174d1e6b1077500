package au.com.garvilor.android.weatherzonefreeapp.bcc.api.requests;

import android.content.Context;

/**
 * This class represents the skeleton JSON for any unsecured API request.
 */
public class UnsecuredRequest extends BasicRequest {

    String username;
    String password;

    /**
     * Carries credentials in place of the signed deviceToken that SecuredRequest adds.
     */
    public UnsecuredRequest(Context context, String username, String password) {
        super(context);
        this.username = username;
        this.password = password;
    }
}
