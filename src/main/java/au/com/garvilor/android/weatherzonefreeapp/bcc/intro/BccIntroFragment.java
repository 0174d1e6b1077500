/*
 * Shows the register and login buttons and carries out the navigation the presenter asks for. The
 * presenter arrives through accept, which must happen before the view is created, because the
 * click handlers and onViewCreated's start call use it. Login and register open for a result with
 * request codes 2 and 1, and onActivityResult passes every result to the presenter, which decides
 * whether to finish the host activity.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import au.com.garvilor.android.weatherzonefreeapp.bcc.login.BccLoginActivity;
import au.com.garvilor.android.weatherzonefreeapp.bcc.register.BccRegisterActivity;
import au.com.garvilor.android.weatherzonefreeapp.bcc.status.BccStatusActivity;

import app.api.params.Preconditions;

import za.co.weathersa.R;

/**
 * Displays the login and register buttons.
 */
public class BccIntroFragment extends Fragment implements BccIntroView {

    private Button loginButton;

    private Button registerButton;

    private BccIntroPresenter presenter;

    public static BccIntroFragment newInstance() {
        return new BccIntroFragment();
    }

    @Override
    public void openStatusScreen() {
        // The host activity is finished after the start call, so Back from the status screen does
        // not return to the intro.
        startActivity(new Intent(getContext(), BccStatusActivity.class));
        getActivity().finish();
    }

    @Override
    public void openLoginScreen() {
        // Request code 2 must match the code that BccIntroPresenterImpl.handleActivityResult
        // treats as login.
        startActivityForResult(new Intent(getContext(), BccLoginActivity.class), 2);
    }

    @Override
    public void finishAfterLogin() {
        getActivity().finish();
    }

    @Override
    public void finishAfterRegister() {
        getActivity().finish();
    }

    @Override
    public void openRegisterScreen() {
        // Request code 1 must match the register branch in handleActivityResult.
        startActivityForResult(new Intent(getContext(), BccRegisterActivity.class), 1);
    }

    @Override
    public void accept(BccIntroPresenter presenter) {
        Preconditions.checkNotNull(presenter);
        this.presenter = (BccIntroPresenter) presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request and result codes are forwarded, and the returned Intent is not used;
        // codes other than 1 or 2 lead to no action.
        presenter.handleActivityResult(requestCode, resultCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_bcc_intro, container, false);

        registerButton = (Button) fragment.findViewById(R.id.btn_register);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onRegisterClicked();
            }
        });

        loginButton = (Button) fragment.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onLoginClicked();
            }
        });

        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.start();
    }
}
