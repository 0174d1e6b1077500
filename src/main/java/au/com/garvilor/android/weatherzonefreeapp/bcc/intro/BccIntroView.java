package au.com.garvilor.android.weatherzonefreeapp.bcc.intro;

import au.com.garvilor.android.weatherzonefreeapp.common.Consumer;

/**
 * View that handles the login and register buttons.
 */
public interface BccIntroView extends Consumer<BccIntroPresenter> {
    /**
     * The login and register screens report back through onActivityResult.
     */
    void openLoginScreen();

    void finishAfterLogin();

    void finishAfterRegister();

    void openRegisterScreen();

    void openStatusScreen();
}
