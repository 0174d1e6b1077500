package au.com.garvilor.android.weatherzonefreeapp.bcc.register;

import au.com.garvilor.android.weatherzonefreeapp.common.Consumer;

/**
 * Form view for registration. RegisterPresenter hands itself to this view through accept in
 * its own constructor.
 */
public interface RegisterView extends Consumer<RegistrationPresenter> {

    String getFirstName();

    String getLastName();

    String getEmail();

    String getConfirmEmail();

    String getPassword();

    String getConfirmPassword();

    boolean isTermsAccepted();

    void showMissingFields();

    void showEmailMismatch();

    void showPasswordMismatch();

    void showTermsNotAccepted();

    void showRegistrationError(int id, String message);

    void showRegistrationSuccess();

    void showForm();

    void resetForm();

    void showLoading();

    void hideLoading();
}
