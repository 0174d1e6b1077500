package au.com.garvilor.android.weatherzonefreeapp.subscriptions;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import au.com.garvilor.android.weatherzonefreeapp.prefs.UserPreferences;

import app.api.params.WeatherApiCallbacks;

import za.co.weathersa.R;

/**
 * Signs in to an account with its e-mail address and password: SubscriptionManager.verifyPurchase
 * merges this device into the account and stores the user. A screen that starts it for a result
 * gets RESULT_OK once signed in; on a refusal SubscriptionManager shows the server's message and
 * this screen stays.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText emailText;
    private EditText passwordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        emailText = findViewById(R.id.login_email);
        passwordText = findViewById(R.id.login_password);
        findViewById(R.id.login_submit).setOnClickListener(this::onLoginClicked);
    }

    private void onLoginClicked(View view) {
        final String password = passwordText.getText().toString();
        SubscriptionManager.getInstance(this).verifyPurchase(emailText.getText().toString().trim(), password,
                new WeatherApiCallbacks.ActionCallback() {
                    @Override
                    public void onSuccess() {
                        onSignedIn(password);
                    }

                    // An essentials account is signed in as well; its pro-only notifications are off.
                    @Override
                    public void onCancel() {
                        onSignedIn(password);
                    }

                    @Override
                    public void onError() {
                        passwordText.setText("");
                    }
                });
    }

    private void onSignedIn(String password) {
        UserPreferences.setPassword(this, password);
        setResult(RESULT_OK);
        finish();
    }
}
