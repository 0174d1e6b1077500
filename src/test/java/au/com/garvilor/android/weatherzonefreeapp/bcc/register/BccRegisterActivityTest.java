package au.com.garvilor.android.weatherzonefreeapp.bcc.register;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.bcc.api.AlertSignUpRule;
import au.com.garvilor.android.weatherzonefreeapp.bcc.api.EwaPreferences;
import au.com.garvilor.android.weatherzonefreeapp.bcc.status.BccStatusActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import za.co.weathersa.R;

import static au.com.garvilor.android.weatherzonefreeapp.bcc.api.AlertSignUpRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BccRegisterActivityTest {

    @Rule
    public final AlertSignUpRule standIn = new AlertSignUpRule();

    @Test
    public void aRegisteredUserSeesTheStatusScreenInItsRegisteredState() {
        BccRegisterActivity form = Robolectric.buildActivity(BccRegisterActivity.class).setup().get();
        fillIn(form);
        form.findViewById(R.id.btn_register).performClick();
        await(form::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertNotEquals(0, EwaPreferences.getInstance().getUserId());
        Intent next = shadowOf(form).getNextStartedActivity();
        BccStatusActivity status = Robolectric.buildActivity(BccStatusActivity.class, next).setup().get();
        await(() -> status.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals("Hello Lindiwe Khumalo", ((TextView) status.findViewById(R.id.text_hello)).getText().toString());
        assertEquals(View.VISIBLE, status.findViewById(R.id.confirmation_container_top).getVisibility());
        assertEquals(View.GONE, status.findViewById(R.id.status_container_top).getVisibility());
        assertEquals(View.GONE, status.findViewById(R.id.btn_logout).getVisibility());
    }

    @Test
    public void aRegistrationThatSucceedsAfterTheFormWasLeftIsKeptWithoutACrash() {
        ActivityController<BccRegisterActivity> controller = Robolectric.buildActivity(BccRegisterActivity.class).setup();
        fillIn(controller.get());
        controller.get().findViewById(R.id.btn_register).performClick();
        controller.pause().stop().destroy();

        await(() -> EwaPreferences.getInstance().getUserId() != 0);
    }

    private static void fillIn(Activity form) {
        type(form, R.id.edittext_firstname, "Lindiwe");
        type(form, R.id.edittext_lastname, "Khumalo");
        type(form, R.id.edittext_email, "lindiwe@weathersa.example");
        type(form, R.id.edittext_email_confirm, "lindiwe@weathersa.example");
        type(form, R.id.edittext_password, "Thunder42");
        type(form, R.id.edittext_password_confirm, "Thunder42");
        ((CheckBox) form.findViewById(R.id.check_agree_terms)).setChecked(true);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
