package au.com.garvilor.android.weatherzonefreeapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.garvilor.android.weatherzonefreeapp.adapters.FavouritesAdapter;
import au.com.garvilor.android.weatherzonefreeapp.fragments.LocationListFragment;
import au.com.garvilor.android.weatherzonefreeapp.locationsprovider.FavouriteLocations;
import au.com.garvilor.android.weatherzonefreeapp.locationsprovider.LocationsDatabaseHelper;
import au.com.garvilor.android.weatherzonefreeapp.locationsprovider.location.LocationCursor;
import au.com.garvilor.android.weatherzonefreeapp.locationsprovider.location.LocationQuery;
import au.com.garvilor.android.weatherzonefreeapp.prefs.AppPrefs;
import au.com.garvilor.weatherzonewebservice.model.Location;

import app.api.params.StandInRule;

import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import za.co.weathersa.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The location list as its callers start it, against the stand-in server: favourites from the
 * provider, search, and the picks that return a location.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationListActivityTest {

    private static final String PICK_NOTIFICATION_LOCATION = "au.com.garvilor.android.v5.SELECT_CURRENT_WEATHER_NOTIFICATION_LOCATION";

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void forgetDatabase() throws Exception {
        // A new start of the app opens the provider's database afresh.
        Field instance = LocationsDatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aPlaceFoundBySearchIsAddedToTheFavouritesAndListedWithItsWeather() {
        LocationListActivity activity = start(null);
        RecyclerView list = search(activity, "Cape");
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("ZA0001", picked(activity).getCode());
        assertEquals(List.of("ZA0001"), favourites());

        RecyclerView favourites = start(null).findViewById(R.id.location_recyclerview);
        String temperature = await(() -> text(favourites, 1, R.id.location_temp).isEmpty() ? null : text(favourites, 1, R.id.location_temp));
        assertEquals("Cape Town", text(favourites, 1, R.id.location_title));
        assertTrue(temperature, temperature.matches("-?\\d+.*"));
    }

    @Test
    public void droppingAFavouriteBelowAnotherStoresTheNewOrder() {
        add("ZA0001", "Cape Town");
        add("ZA0004", "Durban");
        RecyclerView list = favouritesOf(start(null), 2);

        WrapperAdapterUtils.findWrappedAdapter(list.getAdapter(), FavouritesAdapter.class).onMoveItem(1, 2);

        assertEquals(List.of("ZA0004", "ZA0001"), favourites());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void deletingAFavouriteRemovesItFromTheProviderAndTheList() {
        add("ZA0001", "Cape Town");
        add("ZA0004", "Durban");
        RecyclerView list = favouritesOf(start(null), 2);
        // the row, with its temperature, lies over the delete button until it is swiped aside
        await(() -> text(list, 1, R.id.location_temp).isEmpty() ? null : list);
        View item = list.findViewHolderForAdapterPosition(1).itemView;
        Bitmap drawn = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
        item.draw(new Canvas(drawn));
        Rect temperature = new Rect();
        View temp = row(list, 1, R.id.location_temp);
        temp.getDrawingRect(temperature);
        ((ViewGroup) item).offsetDescendantRectToMyCoords(temp, temperature);
        assertNotEquals(item.getContext().getColor(R.color.garvilor_color_location_delete), drawn.getPixel(temperature.centerX(), temperature.centerY()));

        row(list, 1, R.id.button_delete).performClick();

        assertEquals(List.of("ZA0004"), favourites());
        favouritesOf((LocationListActivity) list.getContext(), 1);
    }

    @Test
    public void theFollowMeRowShowsTheWeatherWhereTheDeviceIs() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationListActivity activity = start(null);
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-29.86);
        fix.setLongitude(31.03);
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix);

        RecyclerView list = activity.findViewById(R.id.location_recyclerview);
        String temperature = await(() -> text(list, 0, R.id.location_title).equals("Durban") ? text(list, 0, R.id.location_temp) : null);
        assertTrue(temperature, temperature.matches("-?\\d+.*"));
    }

    @Test
    public void aSouthAfricanPlaceIsPickedForNotifications() {
        LocationListActivity activity = start(PICK_NOTIFICATION_LOCATION);
        search(activity, "Durban").findViewHolderForAdapterPosition(0).itemView.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("ZA0004", picked(activity).getCode());
        assertEquals("ZA0004", AppPrefs.getCurrentWeatherLocation(activity).getCode());
        assertTrue(favourites().isEmpty());
    }

    @Test
    public void aPlaceOutsideSouthAfricaIsRefusedForNotifications() {
        LocationListActivity activity = start(PICK_NOTIFICATION_LOCATION);
        // The stand-in holds South African places only: the result comes as the repository hands it on.
        Location windhoek = new Location("locality", "NA0001");
        windhoek.setName("Windhoek");
        windhoek.setCountryCode("NA");
        LocationListFragment fragment = (LocationListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        fragment.onLocationsLoaded(new ArrayList<>(List.of(windhoek)));
        RecyclerView list = await(() -> text(activity.findViewById(R.id.location_recyclerview), 0, R.id.location_title).equals("Windhoek")
                ? (RecyclerView) activity.findViewById(R.id.location_recyclerview) : null);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.message_pn_incorrect), ShadowToast.getTextOfLatestToast());
        assertNull(AppPrefs.getCurrentWeatherLocation(activity));
    }

    private static LocationListActivity start(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationListActivity.class).setAction(action);
        LocationListActivity activity = Robolectric.buildActivity(LocationListActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static RecyclerView search(LocationListActivity activity, String query) {
        ((SearchView) activity.findViewById(R.id.location_searchview)).setQuery(query, false);
        RecyclerView list = activity.findViewById(R.id.location_recyclerview);
        await(() -> text(list, 0, R.id.location_title).startsWith(query) ? list : null);
        return list;
    }

    /** Waits for the favourites list (after the follow-me row) to hold count rows. */
    private static RecyclerView favouritesOf(LocationListActivity activity, int count) {
        RecyclerView list = activity.findViewById(R.id.location_recyclerview);
        return await(() -> list.getAdapter().getItemCount() == count + 1 && list.findViewHolderForAdapterPosition(count) != null
                ? list : null);
    }

    private static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private static Location picked(Activity activity) {
        return shadowOf(activity).getResultIntent().getParcelableExtra("au.com.garvilor.weatherzonewebservice.location");
    }

    private static void add(String code, String name) {
        Location location = new Location("locality", code);
        location.setName(name);
        FavouriteLocations.addFavourite(RuntimeEnvironment.getApplication(), location);
    }

    /** The favourites' codes in their stored order. */
    private static List<String> favourites() {
        LocationCursor cursor = new LocationQuery().sortByPriorityAscending()
                .query(RuntimeEnvironment.getApplication().getContentResolver(), null);
        List<String> codes = new ArrayList<>();
        while (cursor.moveToNext()) {
            codes.add(cursor.getCode());
        }
        cursor.close();
        return codes;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper (answers, loader results and layout arrive there) until the value is there. */
    private static <T> T await(Supplier<T> value) {
        long end = System.currentTimeMillis() + 15000;
        T result;
        while ((result = value.get()) == null) {
            if (System.currentTimeMillis() > end) {
                fail("nothing came");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return result;
    }
}
