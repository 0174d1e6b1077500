package au.com.garvilor.android.weatherzonefreeapp.locationsprovider;

import android.content.Context;

import au.com.garvilor.android.weatherzonefreeapp.locationsprovider.location.LocationCursor;
import au.com.garvilor.android.weatherzonefreeapp.locationsprovider.location.LocationQuery;
import au.com.garvilor.weatherzonewebservice.model.Location;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * Favourites through the app's LocationsProvider, as the manifest registers it.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouriteLocationsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void forgetDatabase() throws Exception {
        Field instance = LocationsDatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aNewFavouriteGoesLastAndAPlaceIsKeptOnce() {
        FavouriteLocations.addFavourite(context, new Location("locality", "ZA0002"));
        FavouriteLocations.addFavourite(context, new Location("locality", "ZA0003"));
        FavouriteLocations.addFavourite(context, new Location("locality", "ZA0002"));
        FavouriteLocations.addFavourite(context, new Location("locality", "ZA0005"));

        LocationCursor rows = new LocationQuery().sortByPriorityAscending().query(context.getContentResolver(), null);
        StringBuilder order = new StringBuilder();
        while (rows.moveToNext()) {
            order.append(rows.getCode()).append('=').append(rows.getPriority()).append(' ');
        }
        rows.close();
        assertEquals("ZA0002=0 ZA0003=1 ZA0005=2 ", order.toString());
        assertEquals(2, FavouriteLocations.getTopPriority(context, null));
    }
}
