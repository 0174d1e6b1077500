/*
 * Lets the user configure one home-screen weather widget, editing the settings in a preference
 * screen and writing them to WidgetPreferences only when Save is pressed. onCreate reads the
 * widget ID from the launching intent, inflates the preference XML and attaches change listeners.
 * It then walks the preference tree so loadPreferenceValue can copy each stored value into both
 * the UI and the matching field. Change listeners, the location and clock-app pickers (through
 * onActivityResult) and the permission callback keep those fields current, and saveSettings
 * persists them. Save returns the widget ID with RESULT_OK, and every onStop asks the large widget
 * provider to redraw.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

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
import au.com.garvilor.android.weatherzonefreeapp.GarvilorWidgetProviderLarge;
import au.com.garvilor.android.weatherzonefreeapp.prefs.IntListPreference;
import au.com.garvilor.android.weatherzonefreeapp.prefs.WidgetPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.ToastUtils;
import au.com.garvilor.weatherzonewebservice.model.Location;

import za.co.weathersa.R;

/**
 * Activity to edit widget configuration.
 */

public class WeatherWidgetConfigurationActivity extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener{

    /**
     * Set from the launching intent in onCreate and used as the key for every per-widget read and
     * write; without extras it keeps the int default of 0, which is INVALID_APPWIDGET_ID.
     */
    public int widgetId;
    public String logTag = "GarvilorWidgetConfigurationActivity";
    /**
     * Stays null until a stored location is loaded or one comes back from the location picker;
     * Save refuses to proceed while it is null unless current location is switched on.
     */
    protected Location selectedLocation;
    /**
     * Not per widget: loadPreferenceValue reads and saveSettings writes a single app-wide
     * frequency.
     */
    protected int updateFrequencyMinutes;
    protected String clockAppPackage;
    protected String clockAppActivity;
    protected String clockAppName = "Default App";
    protected boolean useDefaultClockApp = true;
    /**
     * Gates every clock-app write in the save path, so an earlier stored choice survives unless
     * the clock picker returned a result this session.
     */
    private boolean clockAppChosen = false;
    /**
     * listType, backgroundColor and centrePanel hold the raw list values, not the display labels;
     * they are filled on load and replaced only when a change listener finds the new value in its
     * values array.
     */
    protected String listType;
    protected String backgroundColor;
    protected String centrePanel;
    private Toolbar toolbar;
    private PreferenceCategory lookAndFeelCategory;
    /**
     * Both clock preferences are kept as fields because they are removed from the category at
     * times, and findPreference cannot find them again once detached.
     */
    private Preference clockAppDefaultPreference;
    private Preference clockAppPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check whether we should run in portrait mode only.
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // Routed through the overridden setContentView below, which assigns toolbar; the
        // toolbar.setTitle call further down depends on this order.
        setContentView(R.layout.widget_config_layout);

        // Bind the save and cancel buttons
        findViewById(R.id.widget_config_save_button).setOnClickListener(saveClickListener);
        findViewById(R.id.widget_config_cancel_button).setOnClickListener(cancelClickListener);

        // Fetch the widget ID from the configuration application.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // If they backed out of the configuration application, widget ID will be invalid.
            finish();
        }

        addPreferencesFromResource(R.xml.weather_widget_settings);

        // The toolbar field is only non-null because setContentView ran above.
        toolbar.setTitle(getTitle());

        // Set up the clock app preferences.
        lookAndFeelCategory = (PreferenceCategory) findPreference("LookAndFeelCategory");
        clockAppDefaultPreference = lookAndFeelCategory.findPreference("ClockAppDefault");
        clockAppPreference = lookAndFeelCategory.findPreference("ClockApp");
        // Removed straight away, before the preference walk, so it is never loaded;
        // setClockAppSectionVisible(true) re-adds only clockAppPreference, not this one.
        lookAndFeelCategory.removePreference(clockAppDefaultPreference);
        clockAppName = WidgetPreferences.getLargeClockAppName(this);
        clockAppPreference.setSummary(clockAppName);

        // Set up the preference change listeners.
        findPreference("WidgetUpdateFrequencyInMinutes").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            // Returning true from each listener in onCreate lets the preference store the new
            // value even when no summary label is found.
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String update = (String) newValue;

                // A value that does not parse leaves updateFrequencyMinutes at its previous value,
                // but the summary can still change below.
                try {
                    updateFrequencyMinutes = Integer.valueOf(update);
                }catch(NumberFormatException nfe){
                    Log.w(logTag,"Could not cast update frequency integer");
                }

                // The values array and the labels array are parallel: if the new value sits at
                // index 2 of widget_update_frequency_values, the summary becomes element 2 of
                // widget_update_frequency. A value missing from the values array leaves the
                // summary unchanged.
                String[] entries = getResources().getStringArray(R.array.widget_update_frequency_values);
                for (int i = 0; i < entries.length; i++){
                    String entry = entries[i];
                    if (entry.equals(update)){
                        String[] entryValues = getResources().getStringArray(R.array.widget_update_frequency);
                        String newSummary = entryValues[i];
                        preference.setSummary(newSummary);
                        break;
                    }
                }
                return true;
            }
        });

        findPreference("ListType").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String nv = (String) newValue;
                String[] entries = getResources().getStringArray(R.array.widget_list_type_values);
                for (int i = 0; i < entries.length; i++){
                    String entry = entries[i];
                    if (entry.equals(nv)){
                        String[] entryValues = getResources().getStringArray(R.array.widget_list_type);
                        String newSummary = entryValues[i];
                        preference.setSummary(newSummary);
                        // Assigned only on a match, so an unknown value leaves listType as it was.
                        listType = nv;
                        break;
                    }
                }

                return true;
            }
        });

        findPreference("BackgroundColor").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String nv = (String) newValue;
                String[] entries = getResources().getStringArray(R.array.widget_background_values);
                for (int i = 0; i < entries.length; i++){
                    String entry = entries[i];
                    if (entry.equals(nv)){
                        String[] entryValues = getResources().getStringArray(R.array.widget_background);
                        String newSummary = entryValues[i];
                        preference.setSummary(newSummary);
                        backgroundColor = nv;
                        break;
                    }
                }

                return true;
            }
        });

        findPreference("CentrePanel").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String nv = (String) newValue;
                String[] entries = getResources().getStringArray(R.array.widget_centrepanel_values);
                for (int i = 0; i < entries.length; i++){
                    String entry = entries[i];
                    if (entry.equals(nv)){
                        String[] entryValues = getResources().getStringArray(R.array.widget_centrepanel);
                        String newSummary = entryValues[i];
                        preference.setSummary(newSummary);
                        centrePanel = nv;
                        // Called only when the new value is found; refreshClockAppSection shows
                        // the clock preferences only for the value "clock".
                        refreshClockAppSection();
                        break;
                    }
                }

                return true;
            }
        });

        getPreferenceScreen().findPreference("MyLocation").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
               // updateLocationPermissionState may ask for location permission and switch the
               // toggle off again while permission is missing.
               boolean value = (Boolean) newValue;
               updateLocationPermissionState(value);
               return true;
            }
        });

        // Only top-level children are iterated here; setupPreference recurses into categories so
        // preferences nested in them are loaded too.
        for(int i = 0; i< getPreferenceScreen().getPreferenceCount();i++){
            setupPreference(getPreferenceScreen().getPreference(i));
        }

        // The picker click listeners are attached after loading; setClockAppClickListener finds
        // nothing if the CentrePanel load has already removed ClockApp, which is why
        // setClockAppSectionVisible attaches it again.
        setLocationClickListener();
        setClockAppClickListener();
    }

    /**
     * Depth-first: categories are descended into and every leaf is passed to loadPreferenceValue.
     */
    private void setupPreference(Preference p){
        if (p instanceof PreferenceCategory){
            PreferenceCategory pc = (PreferenceCategory)p;
            for (int i = 0; i < pc.getPreferenceCount();i++){
                setupPreference(pc.getPreference(i));
            }
        } else{
            loadPreferenceValue(p);
        }
    }

    private void launchClockAppSelect() {
        Intent intent = new Intent(getApplicationContext(), ClockAppSelectActivity.class);
        // Request code 1 is matched in onActivityResult to read the chosen clock app.
        startActivityForResult(intent, 1);
    }

    private void launchLocationList() {
        Intent intent = new Intent(this, LocationListActivity.class);
        intent.setAction("au.com.garvilor.android.v5.SELECT_WIDGET_LOCATION");
        // Request code 0 is matched in onActivityResult to read the chosen Location; the action
        // string is set on the intent for LocationListActivity to read.
        startActivityForResult(intent, 0);
    }

    private void setClockAppEnabled(boolean b) {
        try {
            // findPreference returns null when ClockApp is detached from the screen; the catch
            // absorbs the resulting exception so a detached preference is just skipped.
            findPreference("ClockApp").setEnabled(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setClockAppClickListener() {
        PreferenceScreen root = getPreferenceScreen();
        if (root != null){
            Preference clockappPreference = root.findPreference("ClockApp");
            if (clockappPreference != null){
                clockappPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        launchClockAppSelect();
                        // Returning false means the click is not reported as handled, so default
                        // click handling still runs after the picker launches.
                        return false;
                    }
                });
            }
        }
    }

    private void refreshClockAppSection() {
        boolean enable = "clock".equals(centrePanel);
        setClockAppSectionVisible(enable);
    }

    /**
     * Showing re-attaches ClockApp before enabling it, so setClockAppEnabled can find it; hiding
     * disables it first, while it is still attached, and then detaches both clock preferences.
     */
    private void setClockAppSectionVisible(boolean visible) {
        if (visible){
            lookAndFeelCategory.addPreference(clockAppPreference);
            setClockAppClickListener();
            clockAppDefaultPreference.setEnabled(true);
            setClockAppEnabled(true);
        } else {
            // The default-app preference is left enabled only while the default clock app is
            // selected; it is detached just after this.
            clockAppDefaultPreference.setEnabled(useDefaultClockApp);
            setClockAppEnabled(false);
            lookAndFeelCategory.removePreference(clockAppDefaultPreference);
            lookAndFeelCategory.removePreference(clockAppPreference);
        }
    }

    private void loadLocation(){
        // Reads the stored location for this widget; when none is stored the summary is left as
        // the XML defines it.
        selectedLocation = WidgetPreferences.getWidgetLocation(getApplicationContext(), widgetId);
        if (selectedLocation != null) {
            showLocationSummary(selectedLocation);
        }
    }

    /**
     * Builds "name, state", or "name, country" when the state is empty. For example, name "Town",
     * state "", country "Land" gives "Town, Land"; a null country gives "Town, " with the trailing
     * separator; a null name gives an empty summary.
     */
    private void showLocationSummary(Location location) {

        StringBuilder summary = new StringBuilder();

        if (location.getName() != null) {
            summary.append(location.getName());
            summary.append(", ");
            if (TextUtils.isEmpty(location.getState())){
                summary.append((location.getCountryName() == null) ? "" : location.getCountryName());
            } else {
                summary.append(location.getState());
            }
        }

        findPreference("Location").setSummary(summary);
    }

    private void setLocationClickListener() {
        PreferenceScreen root = getPreferenceScreen();
        if (root != null){
            Preference locationPreference = root.findPreference("Location");
            if (locationPreference != null) {
                locationPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        launchLocationList();
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Re-applies the switch's current checked state to the Location picker, re-running the
     * permission check.
     */
    private void syncLocationToggle(){
        boolean locationChecked = ((SwitchPreference) findPreference("MyLocation")).isChecked();
        updateLocationPermissionState(locationChecked);
    }

    /**
     * The two location modes exclude each other: when current location is on and permitted, the
     * manual Location picker is disabled and its title greyed; otherwise the switch is cleared and
     * the picker enabled with a white title.
     */
    private void updateLocationPermissionState(boolean state){
        Spannable title = new SpannableString("Select a location");

        if (state){
            // The request is made only when neither coarse nor fine location is granted; holding
            // either one is enough to use current location.
            if (ContextCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // The switch is turned off first so the UI stays in manual mode while the
                // permission dialog is open; request code 10 is handled in
                // onRequestPermissionsResult.
                updateLocationPermissionState(false);
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION},
                        10);
            } else {
                findPreference("Location").setEnabled(false);
                title.setSpan(new ForegroundColorSpan(Color.GRAY), 0, title.length(), 0);
                findPreference("Location").setTitle(title);
            }
        } else {
            ((SwitchPreference) findPreference("MyLocation")).setChecked(false);
            findPreference("Location").setEnabled(true);
            title.setSpan(new ForegroundColorSpan(Color.WHITE), 0, title.length(), 0);
            findPreference("Location").setTitle(title);
        }
    }

    /**
     * Dispatches on preference key; each branch copies the stored value into the widget and its
     * field, and uses getEntry to turn the stored value into its display label for the summary.
     * Keys not listed here, such as ClockApp, are left as the XML defines them.
     */
    private void loadPreferenceValue(Preference preference){
        if (preference != null) {
            if ("Location".equals(preference.getKey())) {

                loadLocation();

            } else if ("MyLocation".equals(preference.getKey())){

                boolean value = WidgetPreferences.isUseCurrentLocation(getApplicationContext(), widgetId);
                ((SwitchPreference) findPreference("MyLocation")).setChecked(value);
                // Opening the screen with current location stored as on re-checks permission
                // straight away, which can prompt the user.
                syncLocationToggle();

            } else if ("WidgetUpdateFrequencyInMinutes".equals(preference.getKey())) {

                // The update frequency is shared by all widgets.
                IntListPreference updatePreference = (IntListPreference) preference;
                int value = WidgetPreferences.getUpdateFrequency(getApplicationContext());
                updateFrequencyMinutes = value;
                // The preference is given the int as a String because the list values are strings.
                updatePreference.setValue(String.valueOf(value));

                preference.setSummary(updatePreference.getEntry());

            } else if ("ListType".equals(preference.getKey())) {

                ListPreference listTypePreference = (ListPreference) preference;
                String listTypePref = WidgetPreferences.getListType(getApplicationContext(), widgetId);
                listTypePreference.setValue(listTypePref);

                preference.setSummary(listTypePreference.getEntry());
                listType = listTypePreference.getValue();

            } else if ("BackgroundColor".equals(preference.getKey())) {

                ListPreference backgroundPreference = (ListPreference) preference;
                String backgroundPref = WidgetPreferences.getBackgroundColor(getApplicationContext(), widgetId);
                backgroundPreference.setValue(backgroundPref);

                preference.setSummary(backgroundPreference.getEntry());
                backgroundColor = backgroundPreference.getValue();

            } else if ("CentrePanel".equals(preference.getKey())){

                ListPreference centrePref = (ListPreference) preference;
                String centrePosPref = WidgetPreferences.getCentrePanel(getApplicationContext(), widgetId);
                centrePref.setValue(centrePosPref);

                preference.setSummary(centrePref.getEntry());
                centrePanel = centrePref.getValue();

                // Runs during the preference walk, so the clock section is shown or hidden to
                // match the stored centre panel before the screen appears.
                refreshClockAppSection();

            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Wraps the requested layout inside settings_activity, which provides the toolbar. The
        // throwaway LinearLayout only supplies layout params for inflation, and false keeps the
        // view unattached until it is set on the window.
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.settings_activity, new LinearLayout(this), false);

        toolbar = (Toolbar) contentView.findViewById(R.id.action_bar);
        // Provide back navigation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving through the toolbar sets no result, so the host receives the activity's
                // default result, RESULT_CANCELED.
                finish();
            }
        });
        ViewGroup content = (ViewGroup) contentView.findViewById(R.id.content_wrapper);
        LayoutInflater.from(this).inflate(layoutResID, content, true);

        getWindow().setContentView(contentView);
    }

    View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Validate that the user has selected a location.
            boolean locationChecked = ((SwitchPreference) findPreference("MyLocation")).isChecked();
            // A widget needs either a fixed location or current-location mode; without either the
            // user gets a toast and stays on the screen.
            if (selectedLocation == null && !locationChecked){
                ToastUtils.showToastResId(getApplicationContext(),R.string.widget_select_location,true);
                return;
            }
            if (clockAppChosen) {
                WidgetPreferences.setClockAppUseDefault(getApplicationContext(), useDefaultClockApp);
            }
            saveSettings(locationChecked);

            // Return the configured widget ID to the host.
            Intent resultValue = new Intent();
            // The app-widget host expects the configured widget ID back with RESULT_OK; without it
            // the widget is not added.
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        }
    };

    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tells the host configuration was abandoned, so it can discard the pending widget.
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    void saveSettings(boolean currentLocationEnabled) {
        // Mark the widget as configured.
        WidgetPreferences.setConfigured(getApplicationContext(), widgetId, true);
        WidgetPreferences.setUseCurrentLocation(getApplicationContext(), widgetId, currentLocationEnabled);
        // Stored even when null, which happens when current-location mode was used and no location
        // was ever picked.
        WidgetPreferences.setLocation(getApplicationContext(), widgetId, selectedLocation);

        WidgetPreferences.setUpdateFrequency(getApplicationContext(), updateFrequencyMinutes);

        // Written only when a clock app (or the default) was picked during this session, so an
        // earlier choice is kept otherwise.
        if (clockAppChosen) {
            WidgetPreferences.setClockAppComponent(getApplicationContext(), clockAppPackage, clockAppActivity);
            WidgetPreferences.setLargeClockAppName(getApplicationContext(), clockAppName);
            WidgetPreferences.setClockAppUseDefault(getApplicationContext(), useDefaultClockApp);
        }

        // These three values are written exactly as held in the fields, whether loaded in
        // loadPreferenceValue or updated by the change listeners.
        WidgetPreferences.setListType(getApplicationContext(), widgetId, listType);
        WidgetPreferences.setBackgroundColor(getApplicationContext(), widgetId, backgroundColor);
        WidgetPreferences.setCentrePanel(getApplicationContext(), widgetId, centrePanel);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picker results are ignored, keeping the previous location and clock
        // app.
        if (resultCode == RESULT_OK){
            if (requestCode == 0) {
                if (data != null) {
                    // The local variable shadows the field, so the field is updated through this
                    // explicitly.
                    Location selectedLocation = data.getParcelableExtra("au.com.garvilor.weatherzonewebservice.location");
                    if (selectedLocation != null) {
                        this.selectedLocation = selectedLocation;
                        showLocationSummary(selectedLocation);
                    }
                }
            } else if (requestCode == 1) {
                if (data != null){
                    String[] clockAppDetails = data.getStringArrayExtra("au.com.garvilor.android.v5.KEY_CLOCK_APP");
                    if (clockAppDetails != null){
                        // The clock picker returns a String array: a first element of "defaultApp"
                        // (any case) selects the default app; otherwise element 0 is the package,
                        // 1 the activity and an optional 2 the display name. For example, {"pkg",
                        // "Act"} records the component but keeps the old summary and name, while a
                        // single non-default element is ignored.
                        if (clockAppDetails.length > 0 && clockAppDetails[0].equalsIgnoreCase("defaultApp")){
                            useDefaultClockApp = true;
                            clockAppChosen = true;
                        } else if (clockAppDetails.length > 1){
                            useDefaultClockApp = false;
                            clockAppChosen = true;
                            clockAppPackage = clockAppDetails[0];
                            clockAppActivity = clockAppDetails[1];
                            if (clockAppDetails.length > 2) {
                                getPreferenceScreen().findPreference("ClockApp").setSummary(clockAppDetails[2]);
                                clockAppName = clockAppDetails[2];
                            }
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode){
            // Matches the request code used in updateLocationPermissionState.
            case 10:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted.
                   ((SwitchPreference) findPreference("MyLocation")).setChecked(true);
                   // Only the first result is checked, which belongs to the coarse permission
                   // requested first; on grant the switch is re-checked and the manual picker
                   // greyed out.
                   updateLocationPermissionState(true);

                } else {
                    // Turn off current-location mode if permission is not granted.
                    updateLocationPermissionState(false);
                }
                break;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // Whenever any shared preference change is reported here, the location toggle and picker
        // are brought back in line.
        syncLocationToggle();
    }

    @Override
    protected void onStop(){
        super.onStop();
        Log.w("TAG","Sending broadcast");
        // Runs each time the activity stops, including after Save, Cancel or moving to the
        // background, so widgets redraw with whatever has been stored.
        GarvilorWidgetProviderLarge.updateWidgets(this);
    }
}
