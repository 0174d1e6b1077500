package au.com.garvilor.android.weatherzonefreeapp.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import au.com.garvilor.android.weatherzonefreeapp.locationsprovider.FavouriteLocations;
import au.com.garvilor.android.weatherzonefreeapp.locationsprovider.LocationsDatabaseHelper;
import au.com.garvilor.android.weatherzonefreeapp.prefs.LocationPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.weatherzonewebservice.model.Location;

/** The app's start upgrades what an older install stored. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private void startAppAfter(int lastVersion) throws Exception {
        prefs.edit().putInt("GarvilorVersion", lastVersion)
                .putString("UnitsTemperature", "f").putString("UnitsWindSpeed", "knots")
                .putString("UnitsRainfall", "inches")
                .putString("LocType", "town").putString("LocCode", "2").commit();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("locations.db"), null);
        db.execSQL("CREATE TABLE locations (type TEXT, code TEXT, name TEXT, postcode TEXT, state TEXT,"
                + " country_code TEXT, country_name TEXT, lat REAL, lon REAL, elevation INTEGER, favourite_priority INTEGER)");
        db.execSQL("INSERT INTO locations VALUES ('town', '1', 'Pretoria', '0002', 'GP', 'ZA', 'South Africa', -25.7, 28.2, 1339, 1),"
                + " ('town', '2', 'Durban', '4001', 'KZN', 'ZA', 'South Africa', -29.9, 31.0, 8, 0),"
                + " ('town', '3', 'Kimberley', '8301', 'NC', 'ZA', 'South Africa', -28.7, 24.8, 1198, -1)");
        db.close();
        // Each test has a new Application; the singletons are made again for it, as at a real start.
        for (Class<?> singleton : new Class<?>[] {UpgradeManager.class, LocationsDatabaseHelper.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        app.onCreate();
    }

    private boolean isFavourite(String code) {
        return FavouriteLocations.isFavourite(app, new Location("town", code));
    }

    @Test
    public void versions114To171MigrateUnitsAndFavourites() throws Exception {
        startAppAfter(150);

        assertEquals("fahrenheit", UnitPreferences.getTempUnits(app));
        assertEquals("knots", UnitPreferences.getWindUnits(app));
        assertEquals("inches", UnitPreferences.getRainUnits(app));
        assertEquals("2", LocationPrefs.getSelectedLocation(app).getCode());
        assertTrue(isFavourite("1"));
        assertTrue(isFavourite("2"));
        assertFalse(isFavourite("3"));
        assertFalse(prefs.contains("UnitsTemperature"));
        assertEquals(1024, prefs.getInt("GarvilorVersion", 0));
    }

    @Test
    public void versions103To113ClearTheOldSettings() throws Exception {
        startAppAfter(110);

        assertEquals("celsius", UnitPreferences.getTempUnits(app));
        assertFalse(prefs.contains("UnitsTemperature"));
        assertFalse(isFavourite("1"));
        assertEquals(1024, prefs.getInt("GarvilorVersion", 0));
    }

    @Test
    public void otherVersionsChangeNothing() throws Exception {
        startAppAfter(102);

        assertEquals("f", prefs.getString("UnitsTemperature", null));
        assertEquals("celsius", UnitPreferences.getTempUnits(app));
        assertFalse(isFavourite("1"));
    }
}
