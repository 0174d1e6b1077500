package au.com.garvilor.android.weatherzonefreeapp.prefs;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnitPreferencesTest {

    @Test
    public void dayRolloverIsFourPmUntilChosen() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("16", UnitPreferences.getDayRollover(context));
        UnitPreferences.setDayRollover(context, "20");
        assertEquals("20", UnitPreferences.getDayRollover(context));
    }
}
