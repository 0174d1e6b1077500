package au.com.garvilor.android.weatherzonefreeapp.bcc.intro;

import au.com.garvilor.android.weatherzonefreeapp.common.Startable;

/**
 * Presenter for the intro page that houses the register and login actions.
 */
public interface BccIntroPresenter extends Startable {
    /**
     * requestCode is 1 for register and 2 for login, matching the codes the view sends.
     */
    void handleActivityResult(int requestCode, int resultCode);

    void onLoginClicked();

    void onRegisterClicked();
}
