package au.com.garvilor.android.weatherzonefreeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.api.params.StandInRule;

import au.com.garvilor.android.weatherzonefreeapp.prefs.UserPreferences;
import za.co.weathersa.R;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenPanelsSettingsActivityTest {

    @Before
    public void startTheApp() throws Exception {
        StandInRule.forgetRepository();
    }

    @Test
    public void turningAPanelOffFromSettingsIsStoredAndFlaggedAsChanged() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.general_settings_panel).performClick();
        Intent panels = shadowOf(settings).getNextStartedActivity();
        assertEquals(HomeScreenPanelsSettingsActivity.class.getName(), panels.getComponent().getClassName());
        HomeScreenPanelsSettingsActivity activity =
                Robolectric.buildActivity(HomeScreenPanelsSettingsActivity.class, panels).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String key = activity.getString(R.string.pref_key_marine);
        ListView list = activity.getFragmentManager().findFragmentById(android.R.id.content)
                .getView().findViewById(android.R.id.list);
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Preference
                    && key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
            }
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        assertFalse(preferences.getBoolean(key, true));
        assertTrue(UserPreferences.isHomeScreenPanelSettingsUpdated(activity));
    }
}
