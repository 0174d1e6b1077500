package au.com.garvilor.android.weatherzonefreeapp.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import au.com.garvilor.android.weatherzonefreeapp.PrivacyPolicyActivity;
import za.co.weathersa.R;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private Intent tap(AboutActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheYearAndPollenLinksForVicAndOpensLinks() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("showmelbournepollenbranding", true).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)
                .putExtra("au.com.garvilor.weatherzonewebservice.state", "VIC");
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();

        String copyright = ((TextView) activity.findViewById(R.id.text_copyright)).getText().toString();
        assertTrue(copyright, copyright.contains(String.valueOf(LocalDate.now().getYear())));
        String footer = ((TextView) activity.findViewById(R.id.text_data_sourced)).getText().toString();
        assertTrue(footer, footer.contains(activity.getString(R.string.bom)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_melbourne_pollen).getVisibility());

        Intent facebook = tap(activity, R.id.button_facebook);
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("https://www.facebook.com/examplecompany", facebook.getDataString());
        assertEquals("http://www.bom.gov.au/data-access/3rd-party-attribution.shtml",
                tap(activity, R.id.button_data_sources).getDataString());
        assertEquals(activity.findViewById(R.id.text_vic_emergency).getTag(),
                tap(activity, R.id.text_vic_emergency).getDataString());
        assertEquals(PrivacyPolicyActivity.class.getName(),
                tap(activity, R.id.privacy_policy_button).getComponent().getClassName());

        tap(activity, R.id.btn_close);
        assertTrue(activity.isFinishing());
    }
}
