/*
 * Shows the settings screen for one small weather widget and stores the choices per widget through
 * WidgetPreferences. Choices cover a fixed or current location, update frequency, background
 * colour and list type. onCreate takes the widget id from the launching intent, loads the
 * preference XML and wires change listeners. It then walks the preferences to copy stored values
 * into both the controls and the fields updateFrequency, location, listType and backgroundColor.
 * Listeners and the location picker update those fields, and the save button writes them and
 * returns RESULT_OK with the id. On stop, every small widget is asked to update.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import au.com.garvilor.android.weatherzonefreeapp.LocationListActivity;
import au.com.garvilor.android.weatherzonefreeapp.ServiceProvider;
import au.com.garvilor.android.weatherzonefreeapp.appwidgets.widgets.WeatherWidgetSmall;
import au.com.garvilor.android.weatherzonefreeapp.prefs.IntListPreference;
import au.com.garvilor.android.weatherzonefreeapp.prefs.LocationPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.WidgetPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.ToastUtils;
import au.com.garvilor.weatherzonewebservice.model.Location;

import za.co.weathersa.R;

/**
 * Configuration activity for a small widget, built on the framework PreferenceActivity.
 */
public class WeatherWidgetSmallConfigurationActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Widget id from EXTRA_APPWIDGET_ID. It keys all per-widget storage and is echoed in the
     * result. Without extras it stays 0, the value of INVALID_APPWIDGET_ID.
     */
    public int appWidgetId;
    /**
     * Request code matched in onActivityResult to accept a picked location.
     */
    private static final int PICK_RC = 0;
    public String logTag = "ConfigurationActivity";
    /**
     * Rejects a save when there is neither a picked location nor current-location mode. Otherwise
     * it stores the settings and answers RESULT_OK with the id, as the app widget host requires
     * before it adds the widget.
     */
    View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean myLocation = ((SwitchPreference) findPreference("MyLocation")).isChecked();
            // For example, a fresh widget with the switch off and nothing picked shows a toast and
            // remains on screen.
            if (location == null && !myLocation) {
                ToastUtils.showToastResId(getApplicationContext(), R.string.widget_select_location, true);
                return;
            }

            Context context = getApplicationContext();
            // Stored before finish(), and therefore before the widget update in onStop.
            saveSettings(myLocation);

            Intent i = new Intent();
            android.location.Location lastLocation = LocationPrefs.getLastLocation(WeatherWidgetSmallConfigurationActivity.this
                    .getApplicationContext());

            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        }
    };
    /**
     * Leaves storage untouched and reports RESULT_CANCELED, which tells the host not to keep the
     * widget.
     */
    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setResult(RESULT_CANCELED);
            finish();
        }
    };
    /**
     * Editable copies of the settings: loaded by syncPreferenceWithSettings, changed by listeners
     * and the picker result, saved by saveSettings.
     */
    protected int updateFrequency;
    protected Location location;
    protected String listType;
    protected String backgroundColor;
    /**
     * Recurses into PreferenceCategory children only; each other preference is passed to
     * syncPreferenceWithSettings.
     */
    private void setupPreferenceTree(Preference preference) {
        if (preference instanceof PreferenceCategory) {
            PreferenceCategory preferenceCategory = (PreferenceCategory) preference;
            for (int i = 0; i < preferenceCategory.getPreferenceCount(); i++) {
                Preference nextPreference = preferenceCategory.getPreference(i);
                setupPreferenceTree(nextPreference);
            }
        } else {
            syncPreferenceWithSettings(preference);
        }
    }

    /**
     * Assigned by the overridden setContentView; anything that uses it must run after that call.
     */
    private Toolbar toolbar;

    /**
     * Launches the location list with a custom action; the result arrives in onActivityResult
     * under PICK_RC.
     */
    private void openLocationList() {
        Intent locationsIntent = new Intent(this, LocationListActivity.class);
        locationsIntent.setAction("au.com.garvilor.android.v5.SELECT_WIDGET_LOCATION");
        startActivityForResult(locationsIntent, PICK_RC);
    }

    /**
     * A widget with no stored location leaves the field null and the summary unchanged.
     */
    private void loadLocation() {
        location = WidgetPreferences.getWidgetLocation(getApplicationContext(), appWidgetId);
        if (location != null) {
            showLocationSummary(location);
        }
    }

    /**
     * Formats "Name, State", or "Name, Country" if the state is empty. For example, Cape Town with
     * state Western Cape gives "Cape Town, Western Cape". A null name yields an empty summary.
     */
    private void showLocationSummary(@NonNull Location location) {
        StringBuilder sb = new StringBuilder();
        if (location.getName() != null) {
            sb.append(location.getName());
            sb.append(", ");
            if (TextUtils.isEmpty(location.getState())) {
                sb.append(location.getCountryName() == null ? "" : location.getCountryName());
            } else {
                sb.append(location.getState());
            }
        }
        findPreference("Location").setSummary(sb);
    }

    /**
     * The handler returns false, so the preference's default click handling still runs after the
     * picker opens.
     */
    private void bindLocationClickListener() {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null) {
            Preference listPreference = preferenceScreen.findPreference("Location");
            if (listPreference != null) {
                listPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        openLocationList();
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Syncs the Location row with the switch's current checked state.
     */
    private void refreshLocationState() {
        boolean myLocation = ((SwitchPreference) findPreference("MyLocation")).isChecked();
        updateLocationEnabled(myLocation);
    }

    /**
     * Enabled mode greys out and disables the Location row. Disabled mode unchecks the switch and
     * re-enables the row with a white title. The title is always "Select a location".
     */
    private void updateLocationEnabled(boolean enabled) {
        Spannable summarySpan = new SpannableString("Select a location");

        if (enabled) {
            // The request happens only if coarse and fine are both denied; holding either one
            // keeps current-location mode on.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Shows manual mode until the permission dialog answers; a grant in
                // onRequestPermissionsResult turns the switch back on.
                updateLocationEnabled(false);
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                }, 10);
            } else {
                findPreference("Location").setEnabled(false);

                summarySpan.setSpan(new ForegroundColorSpan(Color.GRAY), 0, summarySpan.length(), 0);
                findPreference("Location").setTitle(summarySpan);
            }
        } else {
            ((SwitchPreference) findPreference("MyLocation")).setChecked(false);
            findPreference("Location").setEnabled(true);
            summarySpan.setSpan(new ForegroundColorSpan(Color.WHITE), 0, summarySpan.length(), 0);
            findPreference("Location").setTitle(summarySpan);
        }
    }

    /**
     * Loads one stored setting into its control and field, chosen by key; null and unrecognised
     * keys are skipped.
     */
    private void syncPreferenceWithSettings(Preference preference) {
        if (preference != null) {
            if ("Location".equals(preference.getKey())) {
                loadLocation();
            } else if ("MyLocation".equals(preference.getKey())) {
                boolean useCurrentLocation = WidgetPreferences
                        .isUseCurrentLocation(getApplicationContext(), appWidgetId);
                ((SwitchPreference) findPreference("MyLocation")).setChecked(useCurrentLocation);

                refreshLocationState();

            } else if ("WidgetUpdateFrequencyInMinutes".equals(preference.getKey())) {
                IntListPreference frequencyPreference = (IntListPreference) preference;
                // Read without a widget id, so this value is not stored per widget like the
                // others.
                updateFrequency = WidgetPreferences.getUpdateFrequency(getApplicationContext());
                frequencyPreference.setValue(String.valueOf(updateFrequency));
                // The summary is the label for the current value, or empty if that value is not
                // one of the entry values.
                preference.setSummary(frequencyPreference.getEntry());
            } else if ("BackgroundColor".equals(preference.getKey())) {
                ListPreference bckPreference = (ListPreference) preference;
                String color = WidgetPreferences.getBackgroundColor(getApplicationContext(), appWidgetId);
                bckPreference.setValue(color);
                preference.setSummary(bckPreference.getEntry());
                // The field holds the preference's value after setValue.
                backgroundColor = bckPreference.getValue();
            } else if ("ListType".equals(preference.getKey())) {
                ListPreference listTypePreference = (ListPreference) preference;
                String lType = WidgetPreferences.getListType(getApplicationContext(), appWidgetId);
                listTypePreference.setValue(lType);
                preference.setSummary(listTypePreference.getEntry());
                listType = listTypePreference.getValue();
            }
        }
    }

    /**
     * Sets the configured flag and writes every field; only the update frequency is saved without
     * the widget id.
     */
    void saveSettings(boolean useCurrentLocation) {
        WidgetPreferences.setConfigured(getApplicationContext(), appWidgetId, true);
        WidgetPreferences.setUseCurrentLocation(getApplicationContext(), appWidgetId, useCurrentLocation);
        WidgetPreferences.setLocation(getApplicationContext(), appWidgetId, location);
        WidgetPreferences.setUpdateFrequency(getApplicationContext(), updateFrequency);
        WidgetPreferences.setListType(getApplicationContext(), appWidgetId, listType);
        WidgetPreferences.setBackgroundColor(getApplicationContext(), appWidgetId, backgroundColor);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The location changes only for a RESULT_OK pick under PICK_RC with non-null data and
        // extra; otherwise the previous location stays.
        if (resultCode == RESULT_OK) {
            if (requestCode == PICK_RC && data != null) {
                Location newLocation = data.getParcelableExtra("au.com.garvilor.weatherzonewebservice.location");
                if (newLocation != null) {
                    location = newLocation;
                    showLocationSummary(location);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When false, the orientation is left unspecified so the screen can rotate.
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // The override wraps this layout with the toolbar and assigns toolbar, which is used after
        // the preferences load.
        setContentView(R.layout.widget_config_layout);
        findViewById(R.id.widget_config_save_button).setOnClickListener(saveClickListener);
        findViewById(R.id.widget_config_cancel_button).setOnClickListener(cancelClickListener);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Missing extra yields INVALID_APPWIDGET_ID.
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID
            );
        }

        // Without a usable id the activity finishes.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        // Must precede the findPreference lookups that follow.
        addPreferencesFromResource(R.xml.weather_widget_medium_classic_settings);
        toolbar.setTitle(getTitle());

        Preference update_preference = findPreference("WidgetUpdateFrequencyInMinutes");
        // A non-numeric value is logged and leaves updateFrequency as it was. The summary label is
        // at the same index in widget_update_frequency as the value in
        // widget_update_frequency_values; no match leaves the summary unchanged.
        update_preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String update = (String) newValue;
                try {
                    updateFrequency = Integer.valueOf(update);
                } catch (NumberFormatException nfe) {
                    Log.w(logTag, "Could not cast update frequency integer");
                }
                String[] values = getResources().getStringArray(R.array.widget_update_frequency_values);
                for (int i = 0; i < values.length; i++) {
                    if (values[i].equals(update)) {
                        preference.setSummary(getResources().getStringArray(R.array.widget_update_frequency)[i]);
                        break;
                    }
                }
                // Returning true lets the preference keep the new value.
                return true;
            }
        });

        Preference background_preference = findPreference("BackgroundColor");
        // Updates backgroundColor and its label only when the value appears in
        // widget_background_values; an unknown value changes neither.
        background_preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String color = (String) newValue;
                String[] values = getResources().getStringArray(R.array.widget_background_values);
                for (int i = 0; i < values.length; i++) {
                    if (values[i].equals(color)) {
                        preference.setSummary(getResources().getStringArray(R.array.widget_background)[i]);
                        backgroundColor = color;
                        break;
                    }
                }
                return true;
            }
        });

        PreferenceScreen prefScreen = getPreferenceScreen();
        Preference locationPreference = prefScreen.findPreference("MyLocation");
        // Passes the new switch value to updateLocationEnabled, which can undo it when permission
        // is denied.
        locationPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                updateLocationEnabled((Boolean) newValue);
                return true;
            }
        });

        // Fills every preference, including those nested in categories, from storage before the
        // user can save.
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); ++i) {
            Preference parentPref = getPreferenceScreen().getPreference(i);
            setupPreferenceTree(parentPref);
        }

        ServiceProvider.createWeatherRepository(getApplicationContext());
        ServiceProvider.getImageLoader();

        // Bound once the stored location summary is in place.
        bindLocationClickListener();
    }

    /**
     * Reacts only to request code 10 and checks only the first result, which is coarse location.
     * An empty result array is treated as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 10) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ((SwitchPreference) findPreference("MyLocation")).setChecked(true);
                updateLocationEnabled(true);
            } else {
                updateLocationEnabled(false);
            }
        }
    }

    /**
     * Re-applies the location state for any changed key.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        refreshLocationState();
    }

    /**
     * Every stop, whether saved, cancelled or navigated away, asks all small widgets to update
     * from the stored settings.
     */
    @Override
    protected void onStop() {
        super.onStop();
        WeatherWidgetSmall.updateAllWidgets(this);
    }

    /**
     * Wraps the given layout in the settings shell, placing it in content_wrapper. It captures the
     * toolbar, whose back button finishes without a result. The throwaway LinearLayout parent only
     * resolves layout params.
     */
    @Override
    public void setContentView(int layoutResID) {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.settings_activity, new LinearLayout(this), false);
        toolbar = (Toolbar) contentView.findViewById(R.id.action_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ViewGroup contentWrapper = (ViewGroup) contentView.findViewById(R.id.content_wrapper);
        LayoutInflater.from(this).inflate(layoutResID, contentWrapper, true);

        // Sets the window content directly, so this override is not re-entered.
        getWindow().setContentView(contentView);
    }

}
