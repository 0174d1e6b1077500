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

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.api.params.StandInRule;

import au.com.garvilor.android.weatherzonefreeapp.prefs.FirstRunPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.LocationPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UserPreferences;
import za.co.weathersa.R;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenPanelsSettingsActivityTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void turningAPanelOffFromSettingsIsStoredAndFlaggedAsChangedAndLeavesItOffTheHome() throws Exception {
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

        FirstRunPrefs.setFirstLaunchCompleted(activity, true);
        LocationPrefs.setSelectedLocation(activity, StandInRule.location("ZA0001"));
        RecyclerView home = Robolectric.buildActivity(LocalWeatherActivity.class).setup().get()
                .findViewById(R.id.local_weather_recyclerview);
        long end = System.currentTimeMillis() + 15000;
        while (home.getAdapter().getItemCount() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < home.getAdapter().getItemCount(); i++) {
            types.add(home.getAdapter().getItemViewType(i));
        }
        assertTrue(types.toString(), types.contains(1));
        assertFalse(types.toString(), types.contains(38));
    }
}
