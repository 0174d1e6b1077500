/*
 * Shows the app settings screen: five segmented groups for map mode, photo resolution and
 * temperature, wind and rain units, a day rollover picker, and rows that open other screens.
 * onCreate loads the option value lists from string-array resources, and onCreateView binds views
 * and registers this fragment as the listener for every group. onActivityCreated then stores the
 * application context and checks the buttons that match saved preferences. A button must line up
 * with its value's index in the matching array, because restore looks up the stored value's index
 * while onCheckedChanged saves by button id. The context and lists are static, shared by every
 * instance.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.HomeScreenPanelsSettingsActivity;
import au.com.garvilor.android.weatherzonefreeapp.OpenSourceLicensesActivity;
import au.com.garvilor.android.weatherzonefreeapp.PrivacyPolicyActivity;
import au.com.garvilor.android.weatherzonefreeapp.SupportInformation;
import au.com.garvilor.android.weatherzonefreeapp.analytics.AnalyticsManager;
import au.com.garvilor.android.weatherzonefreeapp.analytics.FirebaseAnalyticsTracker;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UserPreferences;
import au.com.garvilor.android.weatherzonefreeapp.views.SegmentedGroup;

import java.util.ArrayList;
import java.util.Arrays;

import za.co.weathersa.R;

public class SettingsFragment extends Fragment implements  RadioGroup.OnCheckedChangeListener {

    View generalSettingsPanel;
    View rolloverPanel;
    View privacyPolicyPanel;
    View termsOfUsePanel;
    View supportInfoPanel;
    View licencePanel;

    /**
     * Label for the saved rollover value; both selectCurrentOptions and the rollover dialog set it
     * through currentRolloverName.
     */
    TextView rolloverTimeText;

    SegmentedGroup temperatureGroup;
    SegmentedGroup windGroup;
    SegmentedGroup rainfallGroup;
    SegmentedGroup mapModeGroup;
    SegmentedGroup photoResolutionGroup;

    /**
     * True only while selectCurrentOptions checks buttons, so those checks are not saved back or
     * tracked.
     */
    private boolean restoringOptions;

    /**
     * Application context set in onActivityCreated; every preference read and write here goes
     * through it, so none may run before that.
     */
    static Context appContext;
    /**
     * Runs parallel to rolloverValues: the label at index i names the stored value at index i.
     */
    private static ArrayList<String> rolloverEntries = new ArrayList<>();
    private static ArrayList<String> rolloverValues = new ArrayList<>();
    /**
     * Stored preference values in resource order; a value's index picks the button in
     * selectCurrentOptions.
     */
    private static ArrayList<String> mapModeValues = new ArrayList<>();
    private static ArrayList<String> photoResolutionValues = new ArrayList<>();
    private static ArrayList<String> temperatureValues = new ArrayList<>();
    private static ArrayList<String> windValues = new ArrayList<>();
    private static ArrayList<String> rainfallValues = new ArrayList<>();

    /**
     * Maps the saved rollover value to its label through the shared index. For a saved value at
     * index 2 of rolloverValues it returns rolloverEntries.get(2). A value not in the list gives
     * -1, and that or a label list that is too short yields an empty string.
     */
    private String currentRolloverName() {
        int rolloverIndex = rolloverValues.indexOf(UnitPreferences.getDayRollover(appContext));
        if (rolloverIndex >= 0 && rolloverIndex < rolloverEntries.size()) {
            return rolloverEntries.get(rolloverIndex);
        } else {
            return "";
        }
    }

    /**
     * Opens the in-app privacy policy screen.
     */
    private void openPrivacyPolicy (View v) {
        Intent intent = new Intent(getActivity(), PrivacyPolicyActivity.class);
        startActivity(intent);
    }

    /**
     * Hands a web address to whatever app handles ACTION_VIEW; if no such app exists,
     * startActivity throws ActivityNotFoundException.
     */
    private void openTermsOfUse(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://help.example/support/solutions/articles/4000122277-terms-of-use"));
        startActivity(intent);
    }

    private void loadOptionLists () {
        // The arrays are copied into ArrayLists so that indexOf can map a stored value to its
        // position; each call replaces the static lists.
        rolloverEntries = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.pref_day_rollover_entries)));
        rolloverValues = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.pref_day_rollover_values)));

        mapModeValues = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.pref_map_mode_values)));
        photoResolutionValues = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.pref_photo_resolution_values)));

        temperatureValues = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.pref_units_temp_values)));
        windValues = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.pref_units_wind_values)));
        rainfallValues = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.pref_units_rain_values)));
    }

    /**
     * Restores checks from saved preferences. If a stored value is not in its list, indexOf gives
     * -1, no case matches, and that group keeps whatever check the layout gave it.
     */
    private void selectCurrentOptions() {

        rolloverTimeText.setText(currentRolloverName());

        // The groups already have this fragment as their listener (set in onCreateView). If a
        // group reports programmatic checks, as RadioGroup does, restoring state here also runs
        // onCheckedChanged, which ignores them while restoringOptions is set.
        restoringOptions = true;
        // Index 0 of the map mode values checks the dynamic button and index 1 the static one;
        // reordering the resource array swaps them.
        switch(mapModeValues.indexOf(UnitPreferences.getMapMode(appContext))) {
            case 0:
               mapModeGroup.check(R.id.button_map_mode_dynamic);
                break;
            case 1:
                mapModeGroup.check(R.id.button_map_mode_static);
                break;
        }

        switch(photoResolutionValues.indexOf(UnitPreferences.getPhotoResolution(appContext))) {
            case 0:
                photoResolutionGroup.check(R.id.button_photo_resolution_high);
                break;
            case 1:
                photoResolutionGroup.check(R.id.button_photo_resolution_low);
                break;
        }

        switch(temperatureValues.indexOf(UnitPreferences.getTempUnits(appContext))) {
            case 0:
                temperatureGroup.check(R.id.button_temperature_celsius);
                break;
            case 1:
                temperatureGroup.check(R.id.button_temperature_fahrenheit);
                break;
        }

        // Wind has three options: index 0 is km/h, 1 is mph and 2 is knots, in that order in the
        // values array.
        switch(windValues.indexOf(UnitPreferences.getWindUnits(appContext))) {
            case 0:
                windGroup.check(R.id.button_wind_kmh);
                break;
            case 1:
                windGroup.check(R.id.button_wind_mph);
                break;
            case 2:
                windGroup.check(R.id.button_wind_knots);
                break;
        }

        switch(rainfallValues.indexOf(UnitPreferences.getRainUnits(appContext))) {
            case 0:
                rainfallGroup.check(R.id.button_rainfall_mm);
                break;
            case 1:
                rainfallGroup.check(R.id.button_rainfall_inch);
                break;
        }
        restoringOptions = false;

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come before selectCurrentOptions, which reads preferences through appContext.
        appContext = getActivity().getApplicationContext();
        selectCurrentOptions();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (restoringOptions) {
            return;
        }
        switch (checkedId) {
            case R.id.button_map_mode_dynamic:
                // The setters take the string resource id of the value, not the value itself. Map
                // mode and photo resolution changes skip analytics and leave the settings-sent
                // flag alone.
                UnitPreferences.setMapMode(appContext, R.string.pref_value_map_mode_dynamic);
                break;
            case R.id.button_map_mode_static:
                UnitPreferences.setMapMode(appContext, R.string.pref_value_map_mode_static);
                break;
            case R.id.button_photo_resolution_high:
                UnitPreferences.setPhotoResolution(appContext, R.string.pref_value_photo_resolution_high_res);
                break;
            case R.id.button_photo_resolution_low:
                UnitPreferences.setPhotoResolution(appContext, R.string.pref_value_photo_resolution_low_res);
                break;
            case R.id.button_temperature_celsius:
                // Every unit change records a SETTINGS_UNITS event, saves the unit, then sets the
                // settings-sent flag to false.
                AnalyticsManager.getInstance(appContext).trackEvent(FirebaseAnalyticsTracker.SETTINGS_UNITS, null);
                UnitPreferences.setTempUnits(appContext, R.string.pref_value_units_temp_celcius);
                UserPreferences.setSettingsSent(appContext, false);
                break;
            case R.id.button_temperature_fahrenheit:
                AnalyticsManager.getInstance(appContext).trackEvent(FirebaseAnalyticsTracker.SETTINGS_UNITS, null);
                UnitPreferences.setTempUnits(appContext, R.string.pref_value_units_temp_farenheit);
                UserPreferences.setSettingsSent(appContext, false);
                break;
            case R.id.button_wind_kmh:
                AnalyticsManager.getInstance(appContext).trackEvent(FirebaseAnalyticsTracker.SETTINGS_UNITS, null);
                UnitPreferences.setWindUnits(appContext, R.string.pref_value_units_wind_kmh);
                UserPreferences.setSettingsSent(appContext, false);
                break;
            case R.id.button_wind_knots:
                AnalyticsManager.getInstance(appContext).trackEvent(FirebaseAnalyticsTracker.SETTINGS_UNITS, null);
                UnitPreferences.setWindUnits(appContext, R.string.pref_value_units_wind_knots);
                UserPreferences.setSettingsSent(appContext, false);
                break;
            case R.id.button_wind_mph:
                AnalyticsManager.getInstance(appContext).trackEvent(FirebaseAnalyticsTracker.SETTINGS_UNITS, null);
                UnitPreferences.setWindUnits(appContext, R.string.pref_value_units_wind_mph);
                UserPreferences.setSettingsSent(appContext, false);
                break;
            case R.id.button_rainfall_mm:
                AnalyticsManager.getInstance(appContext).trackEvent(FirebaseAnalyticsTracker.SETTINGS_UNITS, null);
                UnitPreferences.setRainUnits(appContext, R.string.pref_value_units_rain_mm);
                UserPreferences.setSettingsSent(appContext, false);
                break;
            case R.id.button_rainfall_inch:
                AnalyticsManager.getInstance(appContext).trackEvent(FirebaseAnalyticsTracker.SETTINGS_UNITS, null);
                UnitPreferences.setRainUnits(appContext, R.string.pref_value_units_rain_inches);
                UserPreferences.setSettingsSent(appContext, false);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before any view exists, so the lists are ready for the restore and for the
        // rollover dialog.
        loadOptionLists();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        generalSettingsPanel = view.findViewById(R.id.general_settings_panel);
        // Each navigation row starts its screen with no request code, so nothing returns to this
        // fragment.
        generalSettingsPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), HomeScreenPanelsSettingsActivity.class));
            }
        });

        rolloverPanel = view.findViewById(R.id.general_settings_rollover);
        rolloverPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.pref_title_day_rollover);
                // This is -1 when the saved value is not in the list, which leaves no row
                // preselected.
                int currentIndex = rolloverValues.indexOf(UnitPreferences.getDayRollover(appContext));
                builder.setSingleChoiceItems(
                        rolloverEntries.toArray(new String[rolloverEntries.size()]),
                        currentIndex,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A tap saves at once and the dialog stays open. Here which is the
                                // tapped row, so tapping the third row saves
                                // rolloverValues.get(2); the values list must be at least as long
                                // as the entries list.
                                UnitPreferences.setDayRollover(appContext, rolloverValues.get(which));
                                rolloverTimeText.setText(currentRolloverName());
                            }
                        });

                builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The summary label is also refreshed here, and it reads the value
                        // already saved by the row tap.
                        rolloverTimeText.setText(currentRolloverName());
                    }
                });


                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });

        // Bound here but only written later, by selectCurrentOptions and the rollover dialog.
        rolloverTimeText = (TextView) view.findViewById(R.id.general_settings_rollover_time);

        photoResolutionGroup = (SegmentedGroup) view.findViewById(R.id.segmented_photo_resolution);
        photoResolutionGroup.setOnCheckedChangeListener(this);

        mapModeGroup = (SegmentedGroup) view.findViewById(R.id.segmented_map_mode);
        mapModeGroup.setOnCheckedChangeListener(this);

        temperatureGroup = (SegmentedGroup) view.findViewById(R.id.segmented_temperature);
        temperatureGroup.setOnCheckedChangeListener(this);

        windGroup = (SegmentedGroup) view.findViewById(R.id.segmented_wind);
        windGroup.setOnCheckedChangeListener(this);

        rainfallGroup = (SegmentedGroup) view.findViewById(R.id.segmented_rainfall);
        rainfallGroup.setOnCheckedChangeListener(this);

        privacyPolicyPanel = view.findViewById(R.id.privacy_policy_panel);
        privacyPolicyPanel.setOnClickListener(view1 -> openPrivacyPolicy(view1));

        termsOfUsePanel = view.findViewById(R.id.terms_of_use_panel);
        termsOfUsePanel.setOnClickListener(view1 -> openTermsOfUse(view1));

        supportInfoPanel = view.findViewById(R.id.support_info_panel);
        supportInfoPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SupportInformation.class));
            }
        });

        licencePanel = view.findViewById(R.id.licence_panel);
        licencePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), OpenSourceLicensesActivity.class));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }



}
