/*
 * A settings screen for one classic weather widget instance, identified by the app widget id
 * passed in the launch intent. onCreate builds a preference screen, fills each preference from
 * values stored through WidgetPreferences, and caches them in fields. Change listeners and two
 * sub-screens (location list with request code 0, clock app picker with request code 1) update
 * those fields. Save writes the fields back and returns RESULT_OK with the widget id; Cancel
 * returns RESULT_CANCELED. Turning on the current-location switch needs a location permission:
 * without one, the switch is turned off until the request with code 10 is granted.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import au.com.garvilor.android.weatherzonefreeapp.LocationListActivity;
import au.com.garvilor.android.weatherzonefreeapp.ServiceProvider;
import au.com.garvilor.android.weatherzonefreeapp.appwidgets.widgets.ClockWidget;
import au.com.garvilor.android.weatherzonefreeapp.prefs.IntListPreference;
import au.com.garvilor.android.weatherzonefreeapp.prefs.LocationPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.WidgetPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.ToastUtils;
import au.com.garvilor.weatherzonewebservice.model.Location;

import za.co.weathersa.R;

/**
 * Preference-based configuration activity that also listens for shared preference changes so it
 * can re-sync the location switch and location row.
 */
public class WeatherWidgetConfigurationClassicActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    private Toolbar toolbar;
    public String logTag = "ConfigurationActivity";

    /**
     * Location chosen for this widget, loaded from storage or returned by the location list; Save
     * refuses to finish while this is null and the current-location switch is off.
     */
    protected Location location;
    /**
     * Cached update frequency in minutes, read from storage at start and replaced whenever the
     * list preference changes to a parsable number.
     */
    protected int updateFrequency;
    protected String listType;
    protected String clockAppPackage;
    protected String clockAppActivity;
    /**
     * Passed to setCentrePanel on save.
     */
    protected String widgetTheme;
    protected String backgroundColor;
    /**
     * Stored clock app settings are kept unless the user picks a clock app on this screen.
     */
    protected boolean useDefaultClockApp = true;
    /**
     * Set only when the clock app picker returns a result, so the stored use-default flag is
     * rewritten only after the user actually picked something.
     */
    private boolean clockAppChosen = false;
    /**
     * Shown as the ClockApp summary and saved as the classic clock app name even when unchanged.
     */
    protected String clockAppName = "Default App";

    /**
     * Stays 0 when the intent has no extras, and 0 is AppWidgetManager.INVALID_APPWIDGET_ID, so a
     * launch without extras ends in finish().
     */
    public int appWidgetId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // allow any orientation unless the device is restricted to portrait
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // The overridden setContentView below inflates the toolbar, so this call must come before
        // toolbar.setTitle further down.
        setContentView(R.layout.widget_config_layout);

        findViewById(R.id.widget_config_save_button).setOnClickListener(saveClickListener);
        findViewById(R.id.widget_config_cancel_button).setOnClickListener(cancelClickListener);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // A missing or invalid id means there is no widget to configure, so the activity is
        // closed.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        addPreferencesFromResource(R.xml.weather_widget_classic_settings);

        toolbar.setTitle(getTitle());
        // Uses the stored name so the summary matches what was last saved.
        this.clockAppName = WidgetPreferences.getClassicClockAppName(this);
        this.getPreferenceScreen().findPreference("ClockApp").setSummary(this.clockAppName);

        Preference updateFrequencyPreference = findPreference("WidgetUpdateFrequencyInMinutes");
        updateFrequencyPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The new value arrives as the string form of the list entry value, for example
                // "30", which is parsed to 30 for the cached frequency.
                String stringValue = (String) newValue;
                // Also keep a local cache of the new value
                try {
                    updateFrequency = Integer.valueOf(stringValue);
                } catch (NumberFormatException e) {
                    Log.w(logTag, "Could not cast update frequency integer");
                }
                // The value and display arrays are parallel: if the value matches at index 2 of
                // the values array, the summary becomes entry 2 of the display array. A value
                // found in neither leaves the summary unchanged.
                String[] entryValues = getResources().getStringArray(R.array.widget_update_frequency_values);
                // Get the indexof this value so we can look up the 'value' which is a text description
                for (int i = 0; i < entryValues.length; i++) {
                    if (entryValues[i].equals(stringValue)) {
                        String[] entries = getResources().getStringArray(R.array.widget_update_frequency);
                        //find the position of the corresponding entry and use this as the summary
                        preference.setSummary(entries[i]);
                        break;
                    }
                }

                // Returning true lets the preference store the new value.
                return true;
            }
        });

        Preference backgroundColorPreference = findPreference("BackgroundColor");
        backgroundColorPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String stringValue = (String) newValue;
                String[] entryValues = getResources().getStringArray(R.array.widget_background_values);
                // Get the index of this value so we can look up the 'value' which is a text description
                for (int i = 0; i < entryValues.length; i++) {
                    if (entryValues[i].equals(stringValue)) {
                        String[] entries = getResources().getStringArray(R.array.widget_background);
                        //find the position of the corresponding entry and use this as the summary
                        preference.setSummary(entries[i]);
                        // The cached colour only changes when the value is found in the values
                        // array.
                        backgroundColor = stringValue;
                        break;
                    }
                }

                return true;
            }
        });

        PreferenceScreen widgetPreferences = getPreferenceScreen();
        Preference locationPreference = widgetPreferences.findPreference("MyLocation");
        locationPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Flipping the switch enables or greys out the manual location row, and turning it
                // on may trigger a permission request.
                applyLocationState((Boolean) newValue);
                return true;
            }
        });

        // Walks the whole tree, including nested categories, so every keyed preference is filled
        // from storage before the user sees it.
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
            initPreferenceTree(getPreferenceScreen().getPreference(i));
        }

        // Set up the shared service objects with the application context
        ServiceProvider.createWeatherRepository(getApplicationContext());
        ServiceProvider.getImageLoader();

        // Open the selection screens when the location or clock app preference is clicked
        setLocationClickListener();
        setClockAppClickListener();
    }

    private void startClockAppSelect() {
        Intent startClockAppSelectIntent = new Intent(
                getApplicationContext(), ClockAppSelectActivity.class);
        // Request code 1 routes the result to the clock app branch of onActivityResult.
        startActivityForResult(startClockAppSelectIntent, 1);
    }

    private void startLocationSelect() {
        Intent locationListIntent = new Intent(
                WeatherWidgetConfigurationClassicActivity.this,
                LocationListActivity.class);
        locationListIntent
                .setAction("au.com.garvilor.android.v5.SELECT_WIDGET_LOCATION");
        // Request code 0 routes the result to the location branch of onActivityResult; the custom
        // action tells the list it is picking a widget location.
        startActivityForResult(locationListIntent, 0);
    }

    private void setClockAppClickListener() {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null) {
            Preference clockAppPreference = preferenceScreen.findPreference("ClockApp");
            if (clockAppPreference != null) {
                clockAppPreference
                        .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                            // Open the clock app selection screen
                            public boolean onPreferenceClick(Preference preference) {
                                startClockAppSelect();
                                // Returning false leaves any default click handling in place.
                                return false;
                            }
                        });
            }
        }

    }

    private void loadSavedLocation() {
        // Reads the location stored for this widget id; with nothing stored the field stays null
        // and the summary is not touched.
        location = WidgetPreferences.getWidgetLocation(getApplicationContext(), appWidgetId);
        if (location != null) {
            updateLocationSummary(location);
        }
    }

    /**
     * Builds "name, state" or, without a state, "name, country". For example Perth with state WA
     * gives "Perth, WA"; Perth with no state and country Australia gives "Perth, Australia". A
     * null name gives an empty summary.
     */
    private void updateLocationSummary(Location savedLocation) {
        StringBuilder location = new StringBuilder();
        if (savedLocation.getName() != null) {
            location.append(savedLocation.getName());
            location.append(", ");
            if (TextUtils.isEmpty(savedLocation.getState())) {
                location.append(savedLocation.getCountryName() == null ? "" : savedLocation.getCountryName());
            } else {
                location.append(savedLocation.getState());
            }
        }
        findPreference("Location")
                .setSummary(location);
    }

    private void setLocationClickListener() {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null) {
            Preference locationPreference = preferenceScreen.findPreference("Location");
            if (locationPreference != null) {
                locationPreference
                        .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                            // Open the location selection screen
                            public boolean onPreferenceClick(Preference preference) {
                                startLocationSelect();
                                return false;
                            }
                        });
            }
        }

    }

    /**
     * Re-applies the enabled state of the location row from the switch's current checked value.
     */
    private void refreshMyLocationState() {
        SwitchPreference myLocation = (SwitchPreference) findPreference("MyLocation");
        applyLocationState(myLocation.isChecked());
    }

    /**
     * Keeps the manual location row and the switch in agreement: when current location is used,
     * the row is disabled and greyed; otherwise it is enabled and white.
     */
    private void applyLocationState(boolean state) {
        //disable the location button if use location is enabled
        String locTitle = "Select a location";
        Spannable spannableString = new SpannableString(locTitle);

        if (state) {
            // Only when both coarse and fine location are denied does it back off; either one
            // granted is enough.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Switches everything to manual location first. This recursive call takes the
                // false branch, which never checks permission, so it cannot loop. The switch comes
                // back on in onRequestPermissionsResult once the request with code 10 is granted.
                applyLocationState(false);
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                        10);
                return;
            }

            findPreference("Location").setEnabled(false);
            spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), 0, spannableString.length(), 0);
            findPreference("Location").setTitle(spannableString);
        } else {
            ((SwitchPreference) findPreference("MyLocation")).setChecked(false);
            findPreference("Location").setEnabled(true);
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spannableString.length(), 0);
            findPreference("Location").setTitle(spannableString);
        }

    }

    /**
     * Results are ignored unless the sub-screen returned RESULT_OK with a non-null intent.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // If we have returned with good results from the Location Search
            if (requestCode == 0) {
                if (data != null) {
                    Location returnedLocation = data.getParcelableExtra("au.com.garvilor.weatherzonewebservice.location");
                    if (returnedLocation != null) {
                        this.location = returnedLocation;
                        updateLocationSummary(returnedLocation);
                    }
                }
            } else if (requestCode == 1) {
                if (data != null) {
                    // Tokens are package name, activity name and an optional display label. For
                    // example ["com.x", "com.x.Clock", "Clock"] stores the component and shows
                    // "Clock". ["defaultApp"] selects the default app. A single non-default token
                    // changes nothing.
                    String[] clockAppTokens = data.getStringArrayExtra("au.com.garvilor.android.v5.KEY_CLOCK_APP");
                    // Check if there was null
                    if (clockAppTokens != null) {
                        // The default app is flagged with the keyword "defaultApp"
                        if (clockAppTokens.length > 1
                                && !clockAppTokens[0].equalsIgnoreCase("defaultApp")) {
                            // Clearing the default flag makes saveWidgetSettings persist the
                            // picked component as the one to use.
                            this.useDefaultClockApp = false;
                            this.clockAppChosen = true;
                            // Store the tokens for package/activity name
                            this.clockAppPackage = clockAppTokens[0];
                            this.clockAppActivity = clockAppTokens[1];
                            if (clockAppTokens.length > 2) {
                                // Get the displayed string for the clock app
                                this.getPreferenceScreen().findPreference("ClockApp")
                                        .setSummary(clockAppTokens[2]);
                                this.clockAppName = clockAppTokens[2];
                            }
                        } else if (clockAppTokens.length > 0
                                && clockAppTokens[0].equalsIgnoreCase("defaultApp")) {
                            // Only the flag changes here, so any component picked earlier in this
                            // session is still written on save.
                            this.useDefaultClockApp = true;
                            this.clockAppChosen = true;
                        }
                    }
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    View.OnClickListener saveClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // The switch's current state, not the stored one, decides whether a manual location is
            // required.
            SwitchPreference myLocation = (SwitchPreference) findPreference("MyLocation");
            boolean useCurrentLocation = myLocation.isChecked();
            // Either a chosen location or the current-location switch is enough to save; otherwise
            // the user sees a toast and stays on the screen.
            if (location != null || useCurrentLocation) {
                if (clockAppChosen) {
                    WidgetPreferences.setClockAppUseDefault(getApplicationContext(), useDefaultClockApp);
                }
                saveWidgetSettings(useCurrentLocation);

                new Intent();
                LocationPrefs.getLastLocation(getApplicationContext());

                //tell the widget that it was configured
                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                // RESULT_OK carrying the widget id tells the widget host that configuration
                // finished and the widget can be placed.
                setResult(Activity.RESULT_OK, resultValue);
                finish();
            } else {
                ToastUtils.showToastResId(getApplicationContext(),
                        R.string.widget_select_location, true);
            }

        }
    };

    View.OnClickListener cancelClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // A cancelled result lets the host discard the widget being added.
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    /**
     * Update frequency and the clock app settings are written without a widget id, so they apply
     * across widgets. Location, list type, centre panel and background colour are stored under
     * appWidgetId. The clock component is written only after a non-default clock app was picked,
     * because clockAppPackage is set only then.
     */
    void saveWidgetSettings(boolean useCurrentLocation) {
        WidgetPreferences.setConfigured(getApplicationContext(), appWidgetId, true);
        WidgetPreferences.setUseCurrentLocation(getApplicationContext(), appWidgetId, useCurrentLocation);
        WidgetPreferences.setLocation(getApplicationContext(), appWidgetId, location);
        WidgetPreferences.setUpdateFrequency(getApplicationContext(), updateFrequency);
        if (this.clockAppPackage != null) {
            WidgetPreferences.setClockAppComponent(getApplicationContext(),
                    this.clockAppPackage, this.clockAppActivity);
        }
        if (clockAppChosen) {
            WidgetPreferences.setClockAppUseDefault(getApplicationContext(), useDefaultClockApp);
        }
        WidgetPreferences.setClassicClockAppName(getApplicationContext(), clockAppName);
        WidgetPreferences.setListType(getApplicationContext(), appWidgetId, listType);
        WidgetPreferences.setCentrePanel(getApplicationContext(), appWidgetId, widgetTheme);
        WidgetPreferences.setBackgroundColor(getApplicationContext(), appWidgetId, backgroundColor);
    }

    // Recursion
    private void initPreferenceTree(Preference p) {
        if (p instanceof PreferenceCategory) {
            for (int i = 0; i < ((PreferenceCategory) p).getPreferenceCount(); i++) {
                initPreferenceTree(((PreferenceCategory) p).getPreference(i));
            }
        } else {
            initPreferenceValue(p);
        }
    }

    private void initPreferenceValue(Preference p) {
        if (p != null) {
            if ("Location".equals(p.getKey())) {
                loadSavedLocation();

            } else if ("MyLocation".equals(p.getKey())) {
                ((SwitchPreference) findPreference("MyLocation")).setChecked(WidgetPreferences.isUseCurrentLocation(getApplicationContext(), appWidgetId));
                refreshMyLocationState();

            } else if ("WidgetUpdateFrequencyInMinutes".equals(p.getKey())) {
                IntListPreference listPreference = (IntListPreference) p;
                // Cache the updateFrequency in our instance variable
                updateFrequency = WidgetPreferences.getUpdateFrequency(getApplicationContext());
                // Setting the value first lets getEntry return the matching display text. A stored
                // value not in the values array gives no matching entry.
                listPreference.setValue(String.valueOf(updateFrequency));
                // Set the entry that corresponds to this - we should be able to use the corresponding index
                p.setSummary(listPreference.getEntry());

            } else if ("BackgroundColor".equals(p.getKey())) {
                ListPreference backgroundColorPreference = (ListPreference) p;
                backgroundColorPreference.setValue(WidgetPreferences.getBackgroundColor(getApplicationContext(), appWidgetId));
                p.setSummary(backgroundColorPreference.getEntry());

                // Cache the backgroundColor in our instance variable
                backgroundColor = backgroundColorPreference.getValue();

            } else if ("ListType".equals(p.getKey())) {
                ListPreference listTypePreference = (ListPreference) p;
                listTypePreference.setValue(WidgetPreferences.getListType(getApplicationContext(), appWidgetId));
                p.setSummary(listTypePreference.getEntry());
                listType = listTypePreference.getValue();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 10 is the request sent from applyLocationState.
        if (requestCode == 10) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ((SwitchPreference) findPreference("MyLocation")).setChecked(true);
                applyLocationState(true);
            } else {
                applyLocationState(false);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any key change re-syncs the location row with the switch.
        refreshMyLocationState();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Runs whenever the screen stops, whether the user saved, cancelled or left, so clock
        // widgets are redrawn from whatever is stored at that point.
        ClockWidget.refreshWidgets(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The temporary LinearLayout parent only supplies layout parameters; attach is false, so
        // the root is not added to it.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.settings_activity, new LinearLayout(this), false);
        toolbar = root.findViewById(R.id.action_bar);
        // The toolbar's navigation button simply closes the screen, giving the same outcome as
        // leaving without saving.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        ViewGroup contentWrapper = root.findViewById(R.id.content_wrapper);
        // The requested layout is placed inside the wrapper beneath the toolbar.
        inflater.inflate(layoutResID, contentWrapper, true);

        // The root goes straight to the window, so this override is not re-entered and the toolbar
        // stays above the preference content.
        getWindow().setContentView(root);
    }
}
