/*
 * Checks the registration form that RegisterView exposes and, when every check passes, asks
 * EwaApiClient to register the user, then reports the outcome back to the same view. The
 * constructor hands the presenter to the view through accept, start only shows the form, and
 * submitRegistration reads, checks and sends, in that order.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.register;

import android.text.TextUtils;

import au.com.garvilor.android.weatherzonefreeapp.bcc.api.EwaApiClient;
import au.com.garvilor.android.weatherzonefreeapp.bcc.api.EwaPreferences;
import au.com.garvilor.android.weatherzonefreeapp.bcc.model.UserDetails;

import app.api.params.Preconditions;

public class RegisterPresenter implements RegistrationPresenter {

    private final RegisterView view;

    public RegisterPresenter(RegisterView view) {
        // Checks the view is not null before it is stored and given the presenter, since every
        // method uses it directly.
        Preconditions.checkNotNull(view, "registerView cannot be null!");

        this.view = view;
        this.view.accept(this);
    }

    @Override
    public void submitRegistration() {

        String firstName = view.getFirstName();
        String lastName = view.getLastName();
        String email = view.getEmail();
        String confirmEmail = view.getConfirmEmail();
        String password = view.getPassword();
        String confirmPassword = view.getConfirmPassword();
        boolean termsAccepted = view.isTermsAccepted();

        // Checks run in a fixed order and only the first failure is shown. For example, filled
        // fields with terms unticked and mismatched emails give only showTermsNotAccepted.
        // TextUtils.isEmpty treats null as empty, so the equals calls below never run on null.
        if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName) ||
                TextUtils.isEmpty(email) || TextUtils.isEmpty(confirmEmail) ||
                TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
            view.showMissingFields();
        } else if (!termsAccepted) {
            view.showTermsNotAccepted();
        } else if (!confirmEmail.equals(email)) {
            view.showEmailMismatch();
        } else if (!confirmPassword.equals(password)) {
            view.showPasswordMismatch();
        } else {

            view.showLoading();

            String language = EwaPreferences.getInstance().getLanguageCode();

            // A missing stored language falls back to English, so the request always carries a
            // code.
            if (language == null) {
                language = "en";
            }

            EwaApiClient.getInstance().registerUser(new EwaApiClient.RegisterCallback() {

                @Override
                public void onError(int id, String message) {
                    // Both callbacks hide the loading indicator first, which balances the
                    // showLoading call above.
                    view.hideLoading();
                    view.showRegistrationError(id, message);
                }

                @Override
                public void onSuccess(UserDetails userDetails) {
                    view.hideLoading();
                    view.resetForm();
                    view.showRegistrationSuccess();
                }
            }, email, password, firstName, lastName, language);
        }
    }

    @Override
    public void start() {
        view.showForm();
    }
}
