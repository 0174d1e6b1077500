/*
 * Presenter for the registration form: the fragment calls start once its view exists, and
 * submitRegistration on each register click.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.register;

import au.com.garvilor.android.weatherzonefreeapp.common.Startable;

/**
 * Interface for registration presenter
 */

public interface RegistrationPresenter extends Startable {
    void submitRegistration();
}
