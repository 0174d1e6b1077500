/*
 * Declares the account service endpoints for Retrofit. Each method posts its request object,
 * turned into JSON by the Gson converter, to a path relative to the configured base URL, and
 * returns a Call that has not yet been sent. EwaApiClient either enqueues these calls or executes
 * them synchronously.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.api;

import au.com.garvilor.android.weatherzonefreeapp.bcc.api.requests.ManageDeviceAlertsRequest;
import au.com.garvilor.android.weatherzonefreeapp.bcc.api.requests.ManageDeviceLocationRequest;
import au.com.garvilor.android.weatherzonefreeapp.bcc.api.requests.ManageDeviceNotificationTokenRequest;
import au.com.garvilor.android.weatherzonefreeapp.bcc.api.requests.RegisterUserRequest;
import au.com.garvilor.android.weatherzonefreeapp.bcc.api.requests.SecuredRequest;
import au.com.garvilor.android.weatherzonefreeapp.bcc.api.requests.UnsecuredRequest;
import au.com.garvilor.android.weatherzonefreeapp.bcc.model.Response;
import au.com.garvilor.android.weatherzonefreeapp.bcc.model.UserDetails;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface EwaApiService {

    /**
     * Login, registration and user details reply with a full UserDetails; the other endpoints
     * reply with a plain Response.
     */
    @POST("login")
    Call<UserDetails> login(@Body UnsecuredRequest unsecuredRequest);

    @POST("register-user")
    Call<UserDetails> registerUser(@Body RegisterUserRequest registerUserRequest);

    @POST("manage-device-location")
    Call<Response> manageDeviceLocation(@Body ManageDeviceLocationRequest manageDeviceLocationRequest);

    @POST("manage-device-notification-token")
    Call<Response> manageDeviceNotificationToken(@Body ManageDeviceNotificationTokenRequest manageDeviceNotificationTokenRequest);

    @POST("manage-device-alerts")
    Call<Response> manageDeviceAlerts(@Body ManageDeviceAlertsRequest manageDeviceAlertsRequest);

    /**
     * Logout and user details both send only a SecuredRequest built from the stored user id.
     */
    @POST("logout")
    Call<Response> logout(@Body SecuredRequest securedRequest);

    @POST("user-details")
    Call<UserDetails> userDetails(@Body SecuredRequest securedRequest);
}
