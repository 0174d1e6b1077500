/*
 * Drives the login screen: it validates the entered email and password, calls the login API and
 * maps its errors onto the view. It also handles navigation to register, status or the reset page.
 * It registers itself with the view in its constructor, and the view calls back into it for every
 * user action.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.login;

import android.app.Activity;
import android.text.TextUtils;

import au.com.garvilor.android.weatherzonefreeapp.bcc.api.EwaApiClient;
import au.com.garvilor.android.weatherzonefreeapp.bcc.model.UserDetails;

import app.api.params.Preconditions;

public class BccLoginPresenterImpl implements BccLoginPresenter {

    private BccLoginView view;

    public BccLoginPresenterImpl(BccLoginView loginView) {
        Preconditions.checkNotNull(loginView, "loginView cannot be null!");
        this.view = loginView;
        this.view.accept(this);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            view.finishActivity();
        }
    }

    @Override
    public void onRegisterClicked() {
        view.navigateToRegister();
    }

    @Override
    public void onLoginClicked() {

        String email = view.getEmail();
        String password = view.getPassword();

        view.clearErrors();

        // Both checks always run, so both field errors can show together. For example, "name" with
        // password "1234567" fails both checks, having no @ and only 7 characters.
        boolean validInputs = true;
        if (TextUtils.isEmpty(email) || !email.contains("@")) {
            view.showEmailError();
            validInputs = false;
        }

        if (TextUtils.isEmpty(password) || password.length() < 8) {
            view.showPasswordError();
            validInputs = false;
        }

        if (!validInputs) {
            return;
        }

        view.showProgress();
        EwaApiClient.getInstance().login(new EwaApiClient.LoginCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {

                view.hideProgress();
                view.clearErrors();
                // Codes 125 and 130 are shown as an email field error and 135 as a password field
                // error; any other code goes to the general error message.
                if (errorCode == 125 || errorCode == 130) {
                    view.showEmailError();
                } else if (errorCode == 135) {
                    view.showPasswordError();
                } else {
                    view.showError(errorCode, errorMessage);
                }
            }

            @Override
            public void onSuccess(UserDetails response) {

                view.hideProgress();
                // The result is set before navigateToStatus finishes the activity, so the caller
                // receives RESULT_OK.
                view.setResultOk();
                view.navigateToStatus();
            }
        }, email, password);
    }

    @Override
    public void start() {
    }

    @Override
    public void onForgotPasswordClicked() {
        view.openForgottenPasswordPage();
    }
}
