/*
 * Shows the registration form and acts as the view side of a RegistrationPresenter. The presenter
 * reads entered values through the getters and reports validation errors, loading and the outcome
 * through the show and reset methods. onAttach requires the host activity to implement both
 * ResultListener and RegistrationSubmittedListener, and the presenter must be handed in through
 * accept before onViewCreated starts it. A register click tells the host first and then asks the
 * presenter to submit; loading state is forwarded to the host, which owns the progress bar.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.garvilor.android.weatherzonefreeapp.bcc.status.BccStatusActivity;
import au.com.garvilor.android.weatherzonefreeapp.common.BccErrorMessages;
import au.com.garvilor.android.weatherzonefreeapp.common.ResultListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.api.params.Preconditions;

import com.google.android.material.textfield.TextInputEditText;

import za.co.weathersa.R;

/**
 * Displays a registration form
 */

public class BccRegisterFragment extends Fragment implements RegisterView {

    @BindView(R.id.edittext_firstname)
    TextInputEditText firstName;
    @BindView(R.id.edittext_lastname)
    TextInputEditText lastName;
    @BindView(R.id.edittext_email)
    TextInputEditText emailAddress;
    @BindView(R.id.edittext_email_confirm)
    TextInputEditText emailConfirmation;
    @BindView(R.id.edittext_password)
    TextInputEditText password;
    @BindView(R.id.edittext_password_confirm)
    TextInputEditText passwordConfirmation;
    @BindView(R.id.check_agree_terms)
    CheckBox termsAgreed;
    @BindView(R.id.text_terms_and_conditions)
    TextView textTermsAndConditions;
    @BindView(R.id.content_bcc_register)
    ScrollView scrollParent;
    @BindView(R.id.scroll_terms)
    ScrollView scrollTerms;
    /**
     * Set through accept; both onViewCreated and registerClicked rely on it being present.
     */
    private RegistrationPresenter presenter;
    private ResultListener networkListener;
    private RegistrationSubmittedListener submittedListener;
    private Unbinder unbinder;

    private void setupTerms() {
        Resources res = getResources();
        // The full terms string is a format resource whose 24 arguments are the separate paragraph
        // resources, filled in order from p1 to p24.
        String terms = res.getString(R.string.bcc_terms_full,
                res.getString(R.string.bcc_terms_p1),
                res.getString(R.string.bcc_terms_p2),
                res.getString(R.string.bcc_terms_p3),
                res.getString(R.string.bcc_terms_p4),
                res.getString(R.string.bcc_terms_p5),
                res.getString(R.string.bcc_terms_p6),
                res.getString(R.string.bcc_terms_p7),
                res.getString(R.string.bcc_terms_p8),
                res.getString(R.string.bcc_terms_p9),
                res.getString(R.string.bcc_terms_p10),
                res.getString(R.string.bcc_terms_p11),
                res.getString(R.string.bcc_terms_p12),
                res.getString(R.string.bcc_terms_p13),
                res.getString(R.string.bcc_terms_p14),
                res.getString(R.string.bcc_terms_p15),
                res.getString(R.string.bcc_terms_p16),
                res.getString(R.string.bcc_terms_p17),
                res.getString(R.string.bcc_terms_p18),
                res.getString(R.string.bcc_terms_p19),
                res.getString(R.string.bcc_terms_p20),
                res.getString(R.string.bcc_terms_p21),
                res.getString(R.string.bcc_terms_p22),
                res.getString(R.string.bcc_terms_p23),
                res.getString(R.string.bcc_terms_p24));
        textTermsAndConditions.setText(terms);

        // Touching the outer form lets the outer ScrollView intercept gestures again; returning
        // false leaves the touch to normal handling.
        scrollParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollTerms.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        // The terms box sits inside the scrolling form, so touching it asks its parent chain not
        // to intercept, which lets the inner box scroll instead of the whole form; the outer
        // listener above undoes this.
        scrollTerms.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    public static BccRegisterFragment newInstance() {
        return new BccRegisterFragment();
    }

    @Override
    public void showRegistrationError(int errorCode, String description) {
        // The error text is shown only while the fragment has a view, but the code and description
        // are logged either way.
        if (getView() != null) {
            BccErrorMessages.showErrorText(getView(), BccErrorMessages.getErrorMessage(getContext(), errorCode));
        }
        Log.e("BccRegister", "Error " + errorCode + ": " + description);
    }

    @Override
    public void showRegistrationSuccess() {
        // A request that ends after the user has left the screen has no host to go on from.
        if (getActivity() == null) {
            return;
        }
        // Finishing the host after starting the status screen removes the form from the back
        // stack.
        startActivity(new Intent(getContext(), BccStatusActivity.class));
        getActivity().finish();

    }

    @Override
    public void showPasswordMismatch() {
        if (getView() == null) {
            return;
        }
        BccErrorMessages.showErrorSnackbar(getView(), R.string.bcc_error_password_mismatch);
    }

    @Override
    public void showForm() {
        // Marks the host's result as cancelled, while resetForm marks it as OK.
        getActivity().setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public String getFirstName() {
        // Getters read the live text of the bound fields, so they are valid only between
        // onCreateView and onDestroyView.
        return firstName.getText().toString();
    }

    @Override
    public String getEmail() {
        return emailAddress.getText().toString();
    }

    @Override
    public void hideLoading() {
        // hideLoading calls the host's onLoading, which lowers its pending count, and showLoading
        // below calls onComplete, which raises it; swapping either call would invert the host's
        // progress bar.
        networkListener.onLoading();
    }

    @Override
    public void showLoading() {
        networkListener.onComplete();
    }

    @Override
    public String getConfirmEmail() {
        return emailConfirmation.getText().toString();
    }

    @Override
    public String getConfirmPassword() {
        return passwordConfirmation.getText().toString();
    }

    @Override
    public void resetForm() {
        if (getActivity() == null) {
            return;
        }
        // Sets the host's result to OK, and does nothing once the fragment has left its activity.
        getActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void showEmailMismatch() {
        if (getView() == null) {
            return;
        }
        BccErrorMessages.showErrorSnackbar(getView(), R.string.bcc_error_email_mismatch);
    }

    @Override
    public String getPassword() {
        return password.getText().toString();
    }

    @Override
    public void showTermsNotAccepted() {
        if (getView() == null) {
            return;
        }
        BccErrorMessages.showErrorSnackbar(getView(), R.string.bcc_error_terms_conditions);
    }

    @Override
    public String getLastName() {
        return lastName.getText().toString();
    }

    @Override
    public void showMissingFields() {
        if (getView() == null) {
            return;
        }

        BccErrorMessages.showErrorSnackbar(getView(), R.string.bcc_error_all_fields);
    }

    @Override
    public void accept(RegistrationPresenter presenter) {
        // A null presenter is rejected here instead of failing later in onViewCreated.
        Preconditions.checkNotNull(presenter);
        this.presenter = presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Both casts must succeed. A host missing either interface fails at attach time with
            // IllegalStateException instead of later on first use.
            networkListener = (ResultListener) context;
            submittedListener = (RegistrationSubmittedListener) context;
        } catch (ClassCastException e) {
            throw new IllegalStateException("Activity must implement NetworkActivityListener and RegistrationSubmittedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_bcc_register, container, false);
        // Keeps the Unbinder so that onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields and the register click listener; a second unbind without a new
        // bind would throw.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupTerms needs the bound views, so it runs here, after onCreateView has bound them.
        setupTerms();
        // The presenter must already be set through accept, because start() runs as soon as
        // the view exists.
        presenter.start();
    }

    @Override
    public boolean isTermsAccepted() {
        return termsAgreed.isChecked();
    }

    @OnClick(R.id.btn_register)
    public void registerClicked(View view) {
        // The host is notified before the presenter sees the submission, so it hears of each press
        // whether or not the submission then passes.
        submittedListener.onRegistrationSubmit();
        presenter.submitRegistration();
    }

    /**
     * Implemented by the host activity and checked in onAttach; BccRegisterActivity is one such
     * host.
     */
    interface RegistrationSubmittedListener {
        void onRegistrationSubmit();
    }
}
