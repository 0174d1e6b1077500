/*
 * Drives the intro screen. The constructor registers itself with the view, start records an
 * impression and jumps to the status screen when a user ID is stored, and clicks go to the view's
 * navigation methods. Only an OK result for request code 1 or 2 finishes the screen.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.intro;

import android.app.Activity;

import app.api.params.Preconditions;

import au.com.garvilor.android.weatherzonefreeapp.bcc.api.EwaApiClient;
import au.com.garvilor.android.weatherzonefreeapp.bcc.api.EwaPreferences;

/**
 * Forwards events from the {@link BccIntroActivity} to the appropriate views.
 */
public class BccIntroPresenterImpl implements BccIntroPresenter {
    private final BccIntroView view;

    public BccIntroPresenterImpl(BccIntroView introView) {
        Preconditions.checkNotNull(introView, "introView cannot be null!");

        this.view = introView;
        this.view.accept(this);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode) {
        // Finish this activity if either login or register was successful.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                view.finishAfterRegister();
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                view.finishAfterLogin();
            }
        }
    }

    @Override
    public void onLoginClicked() {
        view.openLoginScreen();
    }

    @Override
    public void onRegisterClicked() {
        view.openRegisterScreen();
    }

    @Override
    public void start() {
        EwaApiClient.getInstance().trackImpression();
        // A stored user ID of 0 is treated as no user and keeps the intro; any other value skips
        // straight to the status screen.
        if (EwaPreferences.getInstance().getUserId() != 0) {
            view.openStatusScreen();
        }
    }
}
