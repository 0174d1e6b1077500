/*
 * Login form screen implementing BccLoginView. It reads the email and password fields, shows field
 * or general errors, and on the presenter's request navigates to status, register or the
 * forgotten-password web page. Button and link clicks are forwarded to the presenter, which
 * arrives through accept when BccLoginPresenterImpl is constructed. Progress calls go to the host
 * activity, which must implement ResultListener. Bound view fields exist only between onCreateView
 * and onDestroyView.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.garvilor.android.weatherzonefreeapp.bcc.api.EwaApiClient;
import au.com.garvilor.android.weatherzonefreeapp.bcc.register.BccRegisterActivity;
import au.com.garvilor.android.weatherzonefreeapp.bcc.status.BccStatusActivity;
import au.com.garvilor.android.weatherzonefreeapp.common.BccErrorMessages;
import au.com.garvilor.android.weatherzonefreeapp.common.ResultListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.api.params.Preconditions;

import com.google.android.material.textfield.TextInputLayout;

import za.co.weathersa.R;

public class BccLoginFragment extends Fragment implements BccLoginView {

    @BindView(R.id.edittext_email)
    EditText textEmail;

    @BindView(R.id.edittext_password)
    EditText textPassword;

    @BindView(R.id.textinputlayout_email)
    TextInputLayout textInputLayoutEmail;

    @BindView(R.id.textinputlayout_password)
    TextInputLayout textInputLayoutPassword;

    @BindView(R.id.text_link_forgotten_password)
    TextView linkForgottenPassword;

    @BindView(R.id.btn_login)
    Button buttonLogin;

    @BindView(R.id.btn_register)
    Button buttonRegister;

    private BccLoginPresenter presenter;
    private Unbinder unbinder;
    private ResultListener networkListener;

    public static BccLoginFragment newInstance() {
        BccLoginFragment fragment = new BccLoginFragment();
        return fragment;
    }

    @Override
    public void showEmailError() {
        // The getView check skips the update once the view is gone and unbind has cleared the
        // bound fields.
        if (getView() != null) {
            textInputLayoutEmail.setError(getString(R.string.bcc_error_valid_email));
        }
    }

    @Override
    public void showError(int errorCode, String errorMessage) {
        if (getView() != null) {
            // The user sees a message looked up from the error code; the server's raw message goes
            // only to the log.
            BccErrorMessages.showErrorText(getView(), BccErrorMessages.getErrorMessage(getContext(), errorCode));
        }
        Log.e("BccLogin", "Error " + errorCode + ": " + errorMessage);
    }

    @Override
    public void navigateToStatus() {
        startActivity(new Intent(getContext(), BccStatusActivity.class));
        // The login activity is finished so that pressing back on the status screen does not
        // return to the login form.
        getActivity().finish();
    }

    @Override
    public void clearErrors() {
        textInputLayoutEmail.setError(null);
        textInputLayoutPassword.setError(null);
    }

    @Override
    public void showPasswordError() {
        if (getView() != null) {
            textInputLayoutPassword.setError(getString(R.string.bcc_error_valid_password));
        }
    }

    @Override
    public void hideProgress() {
        // hideProgress maps to onLoading and showProgress maps to onComplete; BccLoginActivity
        // decrements its counter for the first and increments it for the second.
        networkListener.onLoading();
    }

    @Override
    public void showProgress() {
        networkListener.onComplete();
    }

    @Override
    public String getEmail() {
        return textEmail.getText().toString();
    }

    @Override
    public void finishActivity() {
        getActivity().finish();
    }

    @Override
    public void navigateToRegister() {
        // Request code 1 is the one that BccLoginPresenterImpl.handleActivityResult checks for.
        startActivityForResult(new Intent(getContext(), BccRegisterActivity.class), 1);
    }

    @Override
    public void setResultOk() {
        getActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public String getPassword() {
        return textPassword.getText().toString();
    }

    @Override
    public void accept(BccLoginPresenter loginConsumer) {
        Preconditions.checkNotNull(loginConsumer);
        // Must be set before any click or onActivityResult arrives, since those forward straight
        // to the presenter.
        presenter = (BccLoginPresenter)loginConsumer;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter finishes this activity when registration returns RESULT_OK.
        presenter.handleActivityResult(requestCode, resultCode);
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        try {
            // Throws IllegalStateException at attach time when the host does not implement
            // ResultListener.
            this.networkListener = (ResultListener) context;
        } catch (ClassCastException e) {
            throw new IllegalStateException("Activity must implement NetworkActivityListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bcc_login, container, false);
        // The Unbinder is kept so that onDestroyView can clear the view fields and click
        // listeners.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.text_link_forgotten_password)
    void onForgottenPasswordClicked(View view) {
        presenter.onForgotPasswordClicked();
    }

    @OnClick(R.id.btn_login)
    void onLoginButtonClicked(View view) {
        presenter.onLoginClicked();
    }

    @OnClick(R.id.btn_register)
    void onRegisterButtonClicked(View view) {
        presenter.onRegisterClicked();
    }

    @Override
    public void openForgottenPasswordPage() {

        Intent forgotPasswordIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                EwaApiClient.getInstance().appendLanguage("https://portal.example/resetpw/pre")));
        startActivity(forgotPasswordIntent);
    }
}
