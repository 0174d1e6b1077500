/*
 * Builds a user registration body: the basic fields plus email, first and last name, password and
 * a language value. The two public constructors differ only in how the language is given, as a
 * string used as is or derived from a Locale. Both delegate the other fields to the private
 * constructor.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.api.requests;

import android.content.Context;

import java.util.Locale;

/**
 * This class represents the JSON for a user registration request.
 */
public class RegisterUserRequest extends BasicRequest {

    String emailAddress;
    String firstName;
    String lastName;
    String password;
    String language;

    private RegisterUserRequest(Context context,
                                String emailAddress,
                                String firstName,
                                String lastName,
                                String password) {
        super(context);
        this.emailAddress = emailAddress;
        this.firstName = firstName;
        this.lastName = lastName;
        this.password = password;
    }

    public RegisterUserRequest(Context context,
                               String emailAddress,
                               String firstName,
                               String lastName,
                               String password,
                               String language) {
        this(context, emailAddress, firstName, lastName, password);
        this.language = language;
    }

    public RegisterUserRequest(Context context,
                               String emailAddress,
                               String firstName,
                               String lastName,
                               String password,
                               Locale locale) {
        this(context, emailAddress, firstName, lastName, password);
        // getISO3Language yields the three-letter code, so Locale.ENGLISH gives "eng" rather than
        // "en", unlike the string constructor, which stores whatever it is passed.
        this.language = locale.getISO3Language();
    }
}
