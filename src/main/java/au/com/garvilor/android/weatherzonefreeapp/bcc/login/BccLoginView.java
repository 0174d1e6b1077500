/*
 * Operations the login presenter needs from its screen: reading the form, showing field and
 * general errors, toggling progress and navigating. accept hands the presenter to the view.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.login;

import au.com.garvilor.android.weatherzonefreeapp.common.Consumer;

public interface BccLoginView extends Consumer<BccLoginPresenter> {
    void showEmailError();

    void showError(int errorCode, String errorMessage);

    void navigateToStatus();

    void clearErrors();

    void showPasswordError();

    void hideProgress();

    void showProgress();

    String getEmail();

    void finishActivity();

    void navigateToRegister();

    void setResultOk();

    String getPassword();

    void openForgottenPasswordPage();
}
