package au.com.garvilor.android.weatherzonefreeapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import au.com.garvilor.android.weatherzonefreeapp.about.AboutActivity;
import au.com.garvilor.android.weatherzonefreeapp.bcc.intro.BccIntroActivity;
import au.com.garvilor.android.weatherzonefreeapp.fragments.LocalWeatherFragment;
import au.com.garvilor.android.weatherzonefreeapp.fragments.NavigationDrawerFragment;
import au.com.garvilor.android.weatherzonefreeapp.mixedmedianews.page.MixedMediaNewsActivity;
import au.com.garvilor.android.weatherzonefreeapp.prefs.FirstRunPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.LocationPrefs;
import au.com.garvilor.android.weatherzonefreeapp.subscriptions.SubscriptionsActivity;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;
import au.com.garvilor.weatherzonewebservice.model.ProximityAlert;

import com.outbrain.OBSDK.g_2;

import java.util.ArrayList;
import java.util.List;

import za.co.weathersa.R;

/**
 * The launcher and home screen: the local weather of the chosen or followed location under a
 * toolbar, with the navigation drawer. A user who has not completed onboarding is sent there
 * first. Widgets and notifications open it with a location, a section or a page to show.
 */
public class LocalWeatherActivity extends BaseActivity implements NavigationDrawerFragment.NavigationListener,
        LocalWeatherFragment.Listener {

    public static final String EXTRA_LOCATION = "au.com.garvilor.android.v5.location";
    private static final String EXTRA_FOLLOW_MY_LOCATION = "au.com.garvilor.android.v5.follow_my_location";
    private static final String EXTRA_SHOW_PAGE = "au.com.garvilor.android.weatherzonefreeapp.SHOW_PAGE";
    /** The panel the container activity shows: a drawer item id or the view type of a panel. */
    public static final String EXTRA_CONTENT_TYPE = "au.com.garvilor.android.weatherzonefreeapp.CONTENT_TYPE";
    public static final String EXTRA_ALERTS = "au.com.garvilor.android.weatherzonefreeapp.ALERTS";

    private DrawerLayout drawerLayout;
    private LocalWeatherFragment localWeatherFragment;
    private Location location;
    private LocalWeather localWeather;
    private List<ProximityAlert> proximityAlerts;
    private boolean deviceLocationSeen;

    /**
     * The screen opened with this intent follows the device's location.
     */
    public static void markIntentAsRequestingMyLocationToBeFollowed(Intent intent) {
        intent.putExtra(EXTRA_FOLLOW_MY_LOCATION, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!FirstRunPrefs.isFirstLaunchCompleted(this)) {
            startActivity(new Intent(this, SAIntroActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_local_weather);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        location = locationFrom(getIntent());
        if (savedInstanceState == null) {
            localWeatherFragment = LocalWeatherFragment.newInstance(location);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.navigation_drawer, new NavigationDrawerFragment())
                    .add(R.id.local_weather_container, localWeatherFragment)
                    .commit();
            openSection(getIntent());
        } else {
            localWeatherFragment = (LocalWeatherFragment) getSupportFragmentManager().findFragmentById(R.id.local_weather_container);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        location = locationFrom(intent);
        localWeatherFragment.setLocation(location);
        localWeatherFragment.refreshWeather(false);
        openSection(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (LocalWeatherFragment.locationChanged) {
            LocalWeatherFragment.locationChanged = false;
            location = LocationPrefs.getSelectedLocation(this);
            localWeatherFragment.setLocation(location);
            localWeatherFragment.refreshWeather(false);
        }
    }

    private Location locationFrom(Intent intent) {
        if (intent.getBooleanExtra(EXTRA_FOLLOW_MY_LOCATION, false)) {
            LocationPrefs.setFollowMe(this, true);
        }
        Location extra = intent.getParcelableExtra(EXTRA_LOCATION);
        return extra != null ? extra : LocationPrefs.getSelectedLocation(this);
    }

    /**
     * A push message names its location as one extra, its location type lower-cased mapped to its
     * code; the onboarding asks for the partner-alert registration; the radar widget for the radar.
     */
    private void openSection(Intent intent) {
        if (intent.getBooleanExtra("launchBrisbaneRegistration", false)) {
            startActivity(new Intent(this, BccIntroActivity.class));
        }
        if ("warnings".equals(intent.getStringExtra("section"))) {
            Location warningLocation = location;
            for (String key : intent.getExtras().keySet()) {
                if (!"section".equals(key) && intent.getExtras().get(key) instanceof String) {
                    warningLocation = new Location(key, intent.getStringExtra(key));
                }
            }
            openPanel(25, warningLocation);
        }
        if (intent.getIntExtra(EXTRA_SHOW_PAGE, 0) == 2) {
            openRadar();
        }
    }

    /**
     * The full-screen panels (warnings, history, marine, rainfall, photos, lightning) are shown by
     * the container activity.
     */
    private void openPanel(int contentType, Location panelLocation) {
        Intent intent = new Intent(this, LocalWeatherFragmentContainerActivity.class);
        LocalWeatherFragmentContainerActivity.setLocalWeather(localWeather);
        intent.putExtra(EXTRA_CONTENT_TYPE, contentType);
        intent.putExtra(EXTRA_LOCATION, panelLocation);
        if (proximityAlerts != null) {
            intent.putParcelableArrayListExtra(EXTRA_ALERTS, new ArrayList<>(proximityAlerts));
        }
        startActivity(intent);
    }

    private void openRadar() {
        NationalWeatherActivity.setLocalWeather(localWeather);
        startActivity(new Intent(this, NationalWeatherActivity.class).putExtra("ContentType", 1));
    }

    private void openMaps() {
        Intent intent = new Intent(this, MapsActivity.class);
        if (localWeather != null) {
            intent.putExtra("au.com.garvilor.weatherzonewebservice.name", localWeather.getName());
            intent.putExtra("au.com.garvilor.weatherzonewebservice.state", localWeather.getState());
        }
        startActivity(intent);
    }

    private void view(String url) {
        if (!TextUtils.isEmpty(url)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    @Override
    public void onNavigationMenuItemSelected(int menuItemType, int section) {
        drawerLayout.closeDrawer(GravityCompat.START);
        switch (menuItemType) {
            case 25:
            case 3:
                openPanel(menuItemType, location);
                break;
            case 26:
                openMaps();
                break;
            case 21:
                openRadar();
                break;
            case 16:
                startActivity(new Intent(this, SubscriptionsActivity.class));
                break;
            case 13:
                startActivity(new Intent(this, NotificationSettingsActivity.class));
                break;
            case 12:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case 14:
                Intent about = new Intent(this, AboutActivity.class);
                if (localWeather != null) {
                    about.putExtra("au.com.garvilor.weatherzonewebservice.state", localWeather.getState());
                }
                startActivity(about);
                break;
            case 18:
                view(getString(R.string.url_faq));
                break;
            case 32:
                startActivity(new Intent(this, SupportActivity.class));
                break;
            case 30:
                Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject))
                        .putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, getPackageName()));
                startActivity(Intent.createChooser(share, getString(R.string.share_subject)));
                break;
            case 31:
                view("market://details?id=" + getPackageName());
                break;
            case 15:
                startActivity(new Intent(this, SupportInformation.class));
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_local_weather, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_lightning).setVisible(proximityAlerts != null && !proximityAlerts.isEmpty());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_locations) {
            startActivity(new Intent(this, LocationListActivity.class));
            return true;
        } else if (item.getItemId() == R.id.action_lightning) {
            openPanel(19, location);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void viewCaptionPopup() {
        openPanel(8, location);
    }

    @Override
    public void onOutbrainAttributionClicked() {
        view(g_2.c(this));
    }

    @Override
    public void onDisclosureClicked(String url) {
        view(url);
    }

    @Override
    public void toggleToolBarTransparencyAlpha(float alpha) {
        findViewById(R.id.toolbar).getBackground().mutate().setAlpha((int) (alpha * 255));
    }

    @Override
    public void onPopoutButtonClicked(int popoutButtonType, Location popoutLocation) {
        if (popoutButtonType == 35) {
            openMaps();
        } else if (popoutButtonType == 5) {
            openRadar();
        } else if (popoutButtonType == 41) {
            MixedMediaNewsActivity.setLocalWeather(localWeather);
            startActivity(new Intent(this, MixedMediaNewsActivity.class));
        } else {
            openPanel(popoutButtonType, popoutLocation);
        }
    }

    @Override
    public void onAdvertisingReady(LocalWeather weather, boolean doRefresh) {
        localWeather = weather;
    }

    @Override
    public void onOutbrainClicked(String url) {
        view(url);
    }

    @Override
    public void onLocalWeatherDataLoaded(LocalWeather weather) {
        localWeather = weather;
        getSupportActionBar().setTitle(weather.getName());
    }

    @Override
    public void onLightningProximityAlertsReceived(List<ProximityAlert> alerts) {
        proximityAlerts = alerts;
        invalidateOptionsMenu();
    }

    @Override
    public void viewLiveBlog(String liveblogLink) {
        view(liveblogLink);
    }

    @Override
    public void backgroundImageLoaded(boolean imageWasSet) {
    }

    @Override
    protected String tag() {
        return "LocalWeatherActivity";
    }

    @Override
    protected void onGoogleConnected(Bundle connectionHints) {
    }

    /**
     * A followed location loads again with the first device fix.
     */
    @Override
    protected void onCurrentDeviceLocationUpdated(android.location.Location lastFix) {
        if (lastFix != null && !deviceLocationSeen && LocationPrefs.isFollowMe(this)) {
            deviceLocationSeen = true;
            localWeatherFragment.refreshWeather(true);
        }
    }
}
