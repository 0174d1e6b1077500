package au.com.garvilor.android.weatherzonefreeapp.bcc.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import au.com.garvilor.android.weatherzonefreeapp.bcc.api.AlertSignUpRule;
import au.com.garvilor.android.weatherzonefreeapp.bcc.api.EwaPreferences;
import au.com.garvilor.android.weatherzonefreeapp.bcc.intro.BccIntroActivity;
import au.com.garvilor.android.weatherzonefreeapp.bcc.status.BccStatusActivity;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import za.co.weathersa.R;

import static au.com.garvilor.android.weatherzonefreeapp.bcc.api.AlertSignUpRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BccLoginActivityTest {

    @Rule
    public final AlertSignUpRule standIn = new AlertSignUpRule();

    @Test
    public void loggingInShowsTheUsersAlertsAndLoggingOutReturnsToTheIntro() {
        BccLoginActivity login = logIn("nomsa@weathersa.example", "Stormwatch9");
        await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        Intent next = shadowOf(login).getNextStartedActivity();
        BccStatusActivity status = Robolectric.buildActivity(BccStatusActivity.class, next).setup().get();
        await(() -> status.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals("Hello Nomsa Dlamini", ((TextView) status.findViewById(R.id.text_hello)).getText().toString());
        assertEquals(View.VISIBLE, status.findViewById(R.id.status_container_top).getVisibility());
        assertTrue(((Switch) status.findViewById(R.id.switch_my_addresses)).isChecked());
        assertFalse(((Switch) status.findViewById(R.id.switch_my_location)).isChecked());

        status.findViewById(R.id.btn_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(status::isFinishing);
        assertEquals(0, EwaPreferences.getInstance().getUserId());

        Intent intro = shadowOf(status).getNextStartedActivity();
        assertEquals(BccIntroActivity.class.getName(), intro.getComponent().getClassName());
        BccIntroActivity introScreen = Robolectric.buildActivity(BccIntroActivity.class, intro).setup().get();
        assertFalse(introScreen.isFinishing());
        assertEquals("English", ((Spinner) introScreen.findViewById(R.id.spinner_languages)).getSelectedItem());
    }

    @Test
    public void aWrongPasswordMarksThePasswordFieldWithTheCodesMessage() {
        BccLoginActivity login = logIn("nomsa@weathersa.example", "Stormwatch8");
        TextInputLayout password = login.findViewById(R.id.textinputlayout_password);
        await(() -> password.getError() != null);
        assertEquals("Please enter a valid password.", password.getError().toString());
        assertFalse(login.isFinishing());
        assertEquals(0, EwaPreferences.getInstance().getUserId());
    }

    private static BccLoginActivity logIn(String email, String password) {
        BccLoginActivity login = Robolectric.buildActivity(BccLoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.edittext_email)).setText(email);
        ((TextView) login.findViewById(R.id.edittext_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }
}
