/*
 * Login screen actions the fragment forwards: register, login and forgotten-password clicks, plus
 * results from activities it started.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.login;

import au.com.garvilor.android.weatherzonefreeapp.common.Startable;

public interface BccLoginPresenter extends Startable {
    void handleActivityResult(int requestCode, int resultCode);

    void onRegisterClicked();

    void onLoginClicked();

    void onForgotPasswordClicked();
}
