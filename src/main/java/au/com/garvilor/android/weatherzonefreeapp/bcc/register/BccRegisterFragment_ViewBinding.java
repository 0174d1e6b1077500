/*
 * Wires BccRegisterFragment's form fields, checkbox, terms text and two scroll views from its
 * inflated root by resource id, and routes clicks on the register button to registerClicked.
 * unbind reverses all of this by nulling the fields and detaching the click listener, and it
 * throws if the binding was already cleared.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.register;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;

import za.co.weathersa.R;

/**
 * Binds to views in {@link BccRegisterFragment}
 */
public class BccRegisterFragment_ViewBinding implements Unbinder {
    private BccRegisterFragment target;

    /**
     * Kept only so that unbind can remove the click listener set here, which holds a reference to
     * the fragment.
     */
    private View registerButton;

    public BccRegisterFragment_ViewBinding(final BccRegisterFragment target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing or names a view of another class, so the first
        // absent view stops the bind before any later field is set.
        target.firstName = Utils.findRequiredViewAsType(source, R.id.edittext_firstname, "field 'firstName'", TextInputEditText.class);
        target.lastName = Utils.findRequiredViewAsType(source, R.id.edittext_lastname, "field 'lastName'", TextInputEditText.class);
        target.emailAddress = Utils.findRequiredViewAsType(source, R.id.edittext_email, "field 'emailAddress'", TextInputEditText.class);
        target.emailConfirmation = Utils.findRequiredViewAsType(source, R.id.edittext_email_confirm, "field 'emailConfirmation'", TextInputEditText.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.edittext_password, "field 'password'", TextInputEditText.class);
        target.passwordConfirmation = Utils.findRequiredViewAsType(source, R.id.edittext_password_confirm, "field 'passwordConfirmation'", TextInputEditText.class);
        target.termsAgreed = Utils.findRequiredViewAsType(source, R.id.check_agree_terms, "field 'termsAgreed'", CheckBox.class);
        target.textTermsAndConditions = Utils.findRequiredViewAsType(source, R.id.text_terms_and_conditions, "field 'textTermsAndConditions'", TextView.class);
        target.scrollParent = Utils.findRequiredViewAsType(source, R.id.content_bcc_register, "field 'scrollParent'", ScrollView.class);
        target.scrollTerms = Utils.findRequiredViewAsType(source, R.id.scroll_terms, "field 'scrollTerms'", ScrollView.class);
        // The button is never stored on the fragment; the description names the method it drives
        // and is used in the error message if the view is missing.
        registerButton = Utils.findRequiredView(source, R.id.btn_register, "method 'registerClicked'");
        // DebouncingOnClickListener drops clicks that arrive before the main thread has run the
        // re-enable it posts after a click, which filters out near-simultaneous taps.
        registerButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.registerClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        BccRegisterFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.firstName = null;
        target.lastName = null;
        target.emailAddress = null;
        target.emailConfirmation = null;
        target.password = null;
        target.passwordConfirmation = null;
        target.termsAgreed = null;
        target.textTermsAndConditions = null;
        target.scrollParent = null;
        target.scrollTerms = null;

        // Detaching the listener stops a late click from calling into a fragment whose views are
        // now null.
        registerButton.setOnClickListener(null);
        registerButton = null;
    }
}
