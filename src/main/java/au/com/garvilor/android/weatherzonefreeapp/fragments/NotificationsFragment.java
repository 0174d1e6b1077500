/*
 * Shows and edits the app's notification settings: on/off switches, a current-weather frequency
 * spinner, a warning-area spinner and the location that current-weather notifications use.
 * onCreate fills four static lookup maps between the spinners' display entries and the stored pref
 * values, and onCreateView reads the saved prefs into every widget before attaching any listener,
 * so the initial setChecked calls do not write anything back. Later user changes go through
 * listener fields that hand the new state to WeatherNotificationPrefs, AppPrefs or
 * QuietTimeManager. For the two spinners, the callback given to WeatherNotificationPrefs puts the
 * selection back to the value saved before the call and shows the error layout. A location picked
 * in LocationListActivity comes back through onActivityResult, is saved, and, if its code differs
 * from the previous one, the current spinner and switch settings are sent again.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import au.com.garvilor.android.weatherzonefreeapp.LocationListActivity;
import au.com.garvilor.android.weatherzonefreeapp.GarvilorApplication;
import au.com.garvilor.android.weatherzonefreeapp.ServiceProvider;
import au.com.garvilor.android.weatherzonefreeapp.analytics.AnalyticsManager;
import au.com.garvilor.android.weatherzonefreeapp.analytics.FirebaseAnalyticsTracker;
import au.com.garvilor.android.weatherzonefreeapp.prefs.AppPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.LocationPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.MiscPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UserPreferences;
import au.com.garvilor.android.weatherzonefreeapp.prefs.WeatherNotificationPrefs;
import au.com.garvilor.android.weatherzonefreeapp.services.CurrentWeatherNotificationService;
import au.com.garvilor.android.weatherzonefreeapp.services.EwaAlertManager;
import au.com.garvilor.android.weatherzonefreeapp.services.QuietTimeManager;
import au.com.garvilor.android.weatherzonefreeapp.subscriptions.SubscriptionsActivity;
import au.com.garvilor.android.weatherzonefreeapp.utils.LocationPermissionUtils;
import au.com.garvilor.android.weatherzonefreeapp.utils.UiUtils;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.weatherzoneapi.User;

import app.api.params.CachingWeatherRepository;
import app.api.params.WeatherRepository;

import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.joda.time.DateTime;

import za.co.weathersa.R;

public class NotificationsFragment extends Fragment {
    /**
     * Display entry to stored value for the frequency spinner, read by setFrequency to turn the
     * selected text into the value it parses. Static, so all instances of this fragment share it,
     * and onCreate fills it again each time one is created.
     */
    private static Map<String, String> frequencyEntryToValue = new HashMap<String, String>();
    /**
     * Stored frequency value to display entry, used to find the adapter position for a saved value
     * when the spinner is first set and when setFrequency restores it.
     */
    private static Map<String, String> frequencyValueToEntry = new HashMap<String, String>();
    /**
     * Warning-area display entry to stored value, read by setWarningArea; filled in onCreate like
     * the frequency maps.
     */
    private static Map<String, String> warningAreaEntryToValue = new HashMap<String, String>();
    /**
     * Stored warning-area value to display entry, used to pick the spinner position for the saved
     * value.
     */
    private static Map<String, String> warningAreaValueToEntry = new HashMap<String, String>();
    Spinner frequencySpinner;
    Spinner warningAreaSpinner;
    SwitchCompat lightningAlertsSwitch;
    SwitchCompat meteorologistsNotesSwitch;
    LinearLayout errorLayout;
    LinearLayout warningLayout;
    AppCompatButton requiresProButton;
    AppCompatImageView locationArrow;
    TextView locationText;
    /**
     * Code of the location shown in locationText. It starts empty and is set by refreshLocation,
     * or later by the weather callback in loadWeatherForLocation; onActivityResult compares it
     * before and after saving a new location.
     */
    String locationCode = "";
    SwitchCompat severeWeatherSwitch;
    RelativeLayout advancedNotificationsLock;
    Button errorOkButton;
    SwitchCompat quietTimeSwitch;
    SwitchCompat weeklyForecastSwitch;
    SwitchCompat sunriseSunsetSwitch;
    SwitchCompat unusualRainSwitch;
    SwitchCompat unusualWindSwitch;
    SwitchCompat unusualTemperatureSwitch;
    SwitchCompat stormsSwitch;
    SwitchCompat maxTempSwitch;
    SwitchCompat minTempSwitch;
    SwitchCompat todayForecastSwitch;
    SwitchCompat tomorrowForecastSwitch;
    private LinearLayout advancedNotificationsLayout;
    /**
     * While false, the next onItemSelected call on the frequency spinner is skipped, so the
     * selection made from the saved pref in setupFrequencySpinner is not saved again as if the
     * user chose it. The listener sets it true after its first call, and it is set true early when
     * the saved value equals the default or when refreshNotificationSettings runs.
     */
    private boolean frequencySpinnerReady = false;
    /**
     * Same guard for the warning-area spinner, set by its listener, by setupWarningAreaSpinner
     * when the saved value is the default, and by refreshNotificationSettings.
     */
    private boolean warningAreaSpinnerReady = false;
    /**
     * Created in onCreate, which runs before onCreateView, so it is ready when refreshLocation
     * calls loadWeatherForLocation.
     */
    private CachingWeatherRepository weatherLoader;
    /**
     * After the first skipped call, each selection is saved through setFrequency. Choosing the
     * persistent entry then sends the alert intent and starts the repeating weather alarm, and any
     * other entry sends the cancel intent and cancels the alarm. The ready flag is set true at the
     * end of every call, including the skipped one.
     */
    private AdapterView.OnItemSelectedListener frequencySelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (frequencySpinnerReady) {
                Object item = parent.getItemAtPosition(position);
                setFrequency(item.toString());
                // The spinner holds display text, so the choice is compared with the persistent
                // entry string, not with its stored value.
                if (getActivity().getResources().getString(R.string.pref_entry_current_weather_frequency_persistent).equals(item.toString())) {
                    CurrentWeatherNotificationService.sendAlertIntent(getActivity());
                    CurrentWeatherNotificationService.startWeatherAlarm(getActivity());
                } else {
                    CurrentWeatherNotificationService.sendCancelAlertIntent(getActivity());
                    CurrentWeatherNotificationService.cancelAlarm(getActivity());
                }
                refreshAfterChange();
            }
            frequencySpinnerReady = true;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * Same pattern as the frequency listener: the first call is skipped, and later selections go
     * to setWarningArea as display text.
     */
    private AdapterView.OnItemSelectedListener warningAreaSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (warningAreaSpinnerReady) {
                Object item = parent.getItemAtPosition(position);
                setWarningArea(item.toString());
                refreshAfterChange();
            }

            warningAreaSpinnerReady = true;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Stores the pulse-notification pref and mirrors it to the Firebase user property
     * "Weatherpulse" as "yes" or "no". analytics is assigned in onCreateView before this listener
     * is attached.
     */
    private CompoundButton.OnCheckedChangeListener weatherpulseListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            AppPrefs.setWeatherPulseEnabled(getActivity(), isChecked);

            // track checked
            analytics.setUserProperty("Weatherpulse", isChecked ? "yes" : "no");
        }
    };
    /**
     * Lightning changes go through setLightningEnabled, which resets the switch from the stored
     * pref when the prefs object reports done.
     */
    private CompoundButton.OnCheckedChangeListener lightningListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setLightningEnabled(isChecked);
        }
    };

    /**
     * isChecked is not used here; bindThunderSwitch gets the switch itself and this listener.
     * stormsListener is then set on the switch again, so later toggles still arrive here whatever
     * listener the binding left on it.
     */
    private CompoundButton.OnCheckedChangeListener stormsListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            new WeatherNotificationPrefs(buttonView.getContext()).bindThunderSwitch(stormsSwitch, stormsListener);
            stormsSwitch.setOnCheckedChangeListener(stormsListener);
        }
    };

    /**
     * As with the other bind calls below, only the switch is passed on, so its current checked
     * state is what the prefs object has to work from.
     */
    private CompoundButton.OnCheckedChangeListener maxTempListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            new WeatherNotificationPrefs(getActivity()).bindMaxTemperatureSwitch(maxTempSwitch);
        }
    };

    private CompoundButton.OnCheckedChangeListener minTempListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            new WeatherNotificationPrefs(getActivity()).bindMinTemperatureSwitch(minTempSwitch);
        }
    };

    /**
     * The today and tomorrow switches are not stored separately; each toggle turns the pair into
     * one frequency entry through updateFrequencyFromSwitches.
     */
    private CompoundButton.OnCheckedChangeListener todayForecastListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            updateFrequencyFromSwitches();
        }
    };

    private CompoundButton.OnCheckedChangeListener tomorrowForecastListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            updateFrequencyFromSwitches();
        }
    };

    /**
     * Turning the switch on without full location permission shows a toast and unchecks it. That
     * setChecked(false) runs this listener again with isChecked false, which takes the else branch
     * and binds the switch in its off state. Turning it off, or on with permission, binds it
     * directly.
     */
    private CompoundButton.OnCheckedChangeListener severeWeatherListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked && !LocationPermissionUtils.hasAllLocationPermissions(buttonView.getContext())) {
                Toast.makeText(buttonView.getContext(), R.string.enable_location_permission, Toast.LENGTH_SHORT).show();
                buttonView.setChecked(false);
            } else
                new WeatherNotificationPrefs(buttonView.getContext()).bindGeometryAlertSwitch(severeWeatherSwitch);
        }
    };

    /**
     * Quiet time is stored through the QuietTimeManager singleton rather than
     * WeatherNotificationPrefs.
     */
    private CompoundButton.OnCheckedChangeListener quietTimeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            QuietTimeManager.getInstance(getActivity()).setQuietTimeEnabled(isChecked);
        }
    };
    private CompoundButton.OnCheckedChangeListener weeklyForecastListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            new WeatherNotificationPrefs(buttonView.getContext()).bindWeeklySwitch(weeklyForecastSwitch);
        }
    };
    private CompoundButton.OnCheckedChangeListener sunriseSunsetListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            new WeatherNotificationPrefs(buttonView.getContext()).bindSunriseSwitch(sunriseSunsetSwitch);
        }
    };
    private CompoundButton.OnCheckedChangeListener unusualRainListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            new WeatherNotificationPrefs(buttonView.getContext()).bindRainfallSwitch(unusualRainSwitch);
        }
    };
    private CompoundButton.OnCheckedChangeListener unusualWindListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            new WeatherNotificationPrefs(buttonView.getContext()).bindWindSwitch(unusualWindSwitch);
        }
    };
    private CompoundButton.OnCheckedChangeListener unusualTemperatureListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            new WeatherNotificationPrefs(buttonView.getContext()).bindUnusualTemperatureSwitch(unusualTemperatureSwitch);
        }
    };
    private FirebaseAnalytics analytics;

    /**
     * Builds a Date for today at the given local hour with minute 0 (seconds are left as they are,
     * but the pattern does not show them), then prints it as HHmm in UTC. The result is the UTC
     * clock time of that local hour: on a device at UTC+10, hour 6 gives "2000" and hour 18 gives
     * "0800".
     */
    public static String formatHour(int hour) {
        Date mDate = new Date();
        mDate.setHours(hour);
        mDate.setMinutes(0);
        SimpleDateFormat formatter = new SimpleDateFormat("HHmm");

        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        return formatter.format(mDate);
    }

    /**
     * Opens the location list with the notification-location action. The chosen location returns
     * to onActivityResult under requestType; onCreateView passes 2.
     */
    private void launchLocationPicker(int requestType) {
        Intent listActivityIntent = new Intent(getActivity(), LocationListActivity.class);
        listActivityIntent.setAction("au.com.garvilor.android.v5.SELECT_CURRENT_WEATHER_NOTIFICATION_LOCATION");
        startActivityForResult(listActivityIntent, requestType);
    }

    /**
     * When the prefs object reports done, the switch is set from the stored lightning pref, so it
     * shows what was saved rather than what was tapped.
     */
    private void setLightningEnabled(final boolean enable) {
        WeatherNotificationPrefs notificationPrefs = WeatherNotificationPrefs.create(getActivity(), new WeatherNotificationPrefs.Listener() {
            @Override
            public void onDone() {
                lightningAlertsSwitch.setChecked(AppPrefs.isLightningEnabled(getActivity()));
            }
        });

        notificationPrefs.setLightning(enable);
    }

    /**
     * Fills the warning-area spinner from R.array.warning_array and selects the saved value. The
     * selection and the listener are set inside a posted Runnable, so they run on the UI thread
     * after onCreateView returns, and the listener is attached only after the selection.
     */
    private void setupWarningAreaSpinner(View layout) {
        final String warningArea = AppPrefs.getWarningArea(getActivity());

        warningAreaSpinner = (Spinner) layout.findViewById(R.id.spinner_warning_area);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.warning_array, R.layout.spinner_item);
        warningAreaSpinner.setAdapter(adapter);
        warningAreaSpinner.post(new Runnable() {
            @Override
            public void run() {
                // Like the frequency spinner, the saved pref value is mapped to its display entry
                // before finding the position.
                warningAreaSpinner.setSelection(((ArrayAdapter) warningAreaSpinner.getAdapter()).getPosition(warningAreaValueToEntry.get(warningArea)));
                warningAreaSpinner.setOnItemSelectedListener(warningAreaSelectedListener);
            }
        });
        // If the saved value is the default, the guard is lifted at once, so the first selection
        // callback is handled as a change rather than skipped.
        if (getActivity().getString(R.string.pref_warning_area_default_value).equals(warningArea)) {
            warningAreaSpinnerReady = true;
        }
    }

    /**
     * Both maps for a spinner must hold the same three pairs. The entry strings must match the
     * items in R.array.warning_array, because positions are found by looking up these entries in
     * the adapter.
     */
    private void initWarningAreaEntryToValue() {
        warningAreaEntryToValue.put(getActivity().getResources().getString(R.string.pref_entry_warning_area_off), getActivity().getResources().getString(R.string.pref_value_warning_area_off));
        warningAreaEntryToValue.put(getActivity().getResources().getString(R.string.pref_entry_warning_area_district), getActivity().getResources().getString(R.string.pref_value_warning_area_district));
        warningAreaEntryToValue.put(getActivity().getResources().getString(R.string.pref_entry_warning_area_state), getActivity().getResources().getString(R.string.pref_value_warning_area_state));
    }

    private void initWarningAreaValueToEntry() {
        warningAreaValueToEntry.put(getActivity().getResources().getString(R.string.pref_value_warning_area_off), getActivity().getResources().getString(R.string.pref_entry_warning_area_off));
        warningAreaValueToEntry.put(getActivity().getResources().getString(R.string.pref_value_warning_area_district), getActivity().getResources().getString(R.string.pref_entry_warning_area_district));
        warningAreaValueToEntry.put(getActivity().getResources().getString(R.string.pref_value_warning_area_state), getActivity().getResources().getString(R.string.pref_entry_warning_area_state));
    }

    /**
     * Same steps as setupWarningAreaSpinner. The saved frequency name is mapped to its display
     * entry, and that entry's adapter position is selected in a posted Runnable before the
     * listener is attached.
     */
    private void setupFrequencySpinner(View layout) {
        final String defaultValue = getActivity().getString(R.string.pref_current_weather_frequency_default_value);
        final String savedValueName = AppPrefs.getCurrentWeatherFrequencyName(getActivity());

        frequencySpinner = (Spinner) layout.findViewById(R.id.spinner_current_weather_frequency);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.frequency_array, R.layout.spinner_item);
        frequencySpinner.setAdapter(adapter);
        frequencySpinner.post(new Runnable() {
            @Override
            public void run() {
                frequencySpinner.setSelection(((ArrayAdapter) frequencySpinner.getAdapter()).getPosition(frequencyValueToEntry.get(savedValueName)));
                frequencySpinner.setOnItemSelectedListener(frequencySelectedListener);
            }
        });

        // A saved value equal to the default lifts the guard immediately, as for the warning area.
        if (defaultValue.equals(savedValueName)) {
            frequencySpinnerReady = true;
        }
    }

    /**
     * Five frequency pairs: off, persistent, 6am, 6pm and both. updateFrequencyFromSwitches and
     * the frequency listener pass these entry strings to setFrequency, which looks them up here.
     */
    private void initFrequencyEntryToValue() {
        frequencyEntryToValue.put(getActivity().getResources().getString(R.string.pref_entry_current_weather_frequency_off), getActivity().getResources().getString(R.string.pref_value_current_weather_frequency_off));
        frequencyEntryToValue.put(getActivity().getResources().getString(R.string.pref_entry_current_weather_frequency_persistent), getActivity().getResources().getString(R.string.pref_value_current_weather_frequency_persistent));
        frequencyEntryToValue.put(getActivity().getResources().getString(R.string.pref_entry_current_weather_frequency_6am), getActivity().getResources().getString(R.string.pref_value_current_weather_frequency_6am));
        frequencyEntryToValue.put(getActivity().getResources().getString(R.string.pref_entry_current_weather_frequency_6pm), getActivity().getResources().getString(R.string.pref_value_current_weather_frequency_6pm));
        frequencyEntryToValue.put(getActivity().getResources().getString(R.string.pref_entry_current_weather_frequency_both), getActivity().getResources().getString(R.string.pref_value_current_weather_frequency_both));
    }

    /**
     * Reverse of frequencyEntryToValue, with the same five pairs.
     */
    private void initFrequencyValueToEntry() {
        frequencyValueToEntry.put(getActivity().getResources().getString(R.string.pref_value_current_weather_frequency_off), getActivity().getResources().getString(R.string.pref_entry_current_weather_frequency_off));
        frequencyValueToEntry.put(getActivity().getResources().getString(R.string.pref_value_current_weather_frequency_persistent), getActivity().getResources().getString(R.string.pref_entry_current_weather_frequency_persistent));
        frequencyValueToEntry.put(getActivity().getResources().getString(R.string.pref_value_current_weather_frequency_6am), getActivity().getResources().getString(R.string.pref_entry_current_weather_frequency_6am));
        frequencyValueToEntry.put(getActivity().getResources().getString(R.string.pref_value_current_weather_frequency_6pm), getActivity().getResources().getString(R.string.pref_entry_current_weather_frequency_6pm));
        frequencyValueToEntry.put(getActivity().getResources().getString(R.string.pref_value_current_weather_frequency_both), getActivity().getResources().getString(R.string.pref_entry_current_weather_frequency_both));
    }

    /**
     * With my-location off and a stored location present, the name and code come straight from
     * AppPrefs. Otherwise they are filled in asynchronously from the last known device location.
     * If there is no last location, the text and locationCode keep their previous values.
     */
    private void refreshLocation() {
        if (!AppPrefs.isMyLocationEnabled(getActivity()) && AppPrefs.getCurrentWeatherLocation(getActivity()) != null) {
            locationText.setText(AppPrefs.getCurrentWeatherLocation(getActivity()).getName());
            locationCode = AppPrefs.getCurrentWeatherLocation(getActivity()).getCode();
        } else {
            // Look up the weather for the last known device location
            final Location lastLocation = LocationPrefs.getLastLocation(getActivity());
            if (lastLocation != null) {
                // The web-service Location is a separate type from android.location.Location; only
                // latitude and longitude are copied over.
                au.com.garvilor.weatherzonewebservice.model.Location requestLocation = new au.com.garvilor.weatherzonewebservice.model.Location(lastLocation.getLatitude(), lastLocation.getLongitude());
                loadWeatherForLocation(requestLocation);
            }
        }
    }

    /**
     * Stores the follow-me flag and the location, then redraws from the stored prefs. A follow-me
     * location therefore gets its name and code from the async weather lookup, not from the picked
     * object.
     */
    private void saveLocation(au.com.garvilor.weatherzonewebservice.model.Location location) {
        AppPrefs.setCurrentWeatherMyLocation(getActivity(), location.isFollowMe());
        AppPrefs.setCurrentWeatherLocation(getActivity(), location);
        refreshLocation();
    }

    /**
     * Finishes the host activity; the fragment itself keeps no state to save first.
     */
    @OnClick
    public void exitActivity(View view) {
        getActivity().finish();
    }

    private void refreshAfterChange() {
    }

    /**
     * Sends the current spinner and switch choices to the prefs again, which onActivityResult does
     * after the notification location changes. Both ready flags are set true first. The warning
     * area is re-sent only when the show-warnings option is "on", and the weekly, sunrise, rain,
     * wind and unusual-temperature switches are re-bound only for a pro user. Each widget is
     * null-checked, so the method does nothing for widgets that have not been created.
     */
    private void refreshNotificationSettings() {

        // warning area
        if (warningAreaSpinner != null) {
            warningAreaSpinnerReady = true;

            String warningAreaOption = MiscPrefs.getShowWarnings(getActivity());
            if (warningAreaOption.equals("on")) {
                setWarningArea(warningAreaSpinner.getSelectedItem().toString());
            }
        }
        if (frequencySpinner != null) {
            frequencySpinnerReady = true;
            setFrequency(frequencySpinner.getSelectedItem().toString());
        }

        // frequency of notifs
        if (todayForecastSwitch != null && tomorrowForecastSwitch != null) updateFrequencyFromSwitches();

        // weekly/pro
        User user = UserPreferences.getUser(getActivity());
        if (user != null && user.isProUser()) {
            if (weeklyForecastSwitch != null) {
                new WeatherNotificationPrefs(getActivity()).bindWeeklySwitch(weeklyForecastSwitch);
            }
            if (sunriseSunsetSwitch != null) {
                new WeatherNotificationPrefs(getActivity()).bindSunriseSwitch(sunriseSunsetSwitch);
            }
            if (unusualRainSwitch != null) {
                new WeatherNotificationPrefs(getActivity()).bindRainfallSwitch(unusualRainSwitch);
            }
            if (unusualWindSwitch != null) {
                new WeatherNotificationPrefs(getActivity()).bindWindSwitch(unusualWindSwitch);
            }
            if (unusualTemperatureSwitch != null) {
                new WeatherNotificationPrefs(getActivity()).bindUnusualTemperatureSwitch(unusualTemperatureSwitch);
            }
        }
    }

    /**
     * Only onWeather does anything: it replaces the location text and code with the name and code
     * of the returned weather. If onNoData is called, or no data arrives at all, the previous text
     * and code stay. The day-rollover setting from UnitPreferences is passed through to the cached
     * fetch.
     */
    private void loadWeatherForLocation(au.com.garvilor.weatherzonewebservice.model.Location location) {

        WeatherRepository.WeatherCallback handler = new WeatherRepository.WeatherCallback() {
            @Override
            public void onStart() {

                // do nothing
            }

            @Override
            public void onComplete() {

                // do nothing
            }

            @Override
            public void onWeather(LocalWeather weather, DateTime validFrom) {

                locationText.setText(weather.getName());
                locationCode = weather.getCode();
            }

            @Override
            public void onNoData() {

                // do nothing
            }
        };


        weatherLoader.fetchWeatherCached(handler, 0, location, UnitPreferences.getDayRollover(getActivity()));
    }

    /**
     * Maps the two switches to one frequency entry. Both on gives the "both" entry, today only
     * gives 6am, tomorrow only gives 6pm, and neither gives off. For example, turning tomorrow off
     * while today is on sends the 6am entry. Display entries are passed because setFrequency looks
     * them up in frequencyEntryToValue.
     */
    private void updateFrequencyFromSwitches() {
        if (todayForecastSwitch.isChecked() && tomorrowForecastSwitch.isChecked()) {
            setFrequency(getActivity().getResources().getString(R.string.pref_entry_current_weather_frequency_both));
        } else if (todayForecastSwitch.isChecked()) {
            setFrequency(getActivity().getResources().getString(R.string.pref_entry_current_weather_frequency_6am));
        } else if (tomorrowForecastSwitch.isChecked()) {
            setFrequency(getActivity().getResources().getString(R.string.pref_entry_current_weather_frequency_6pm));
        } else {
            setFrequency(getActivity().getResources().getString(R.string.pref_entry_current_weather_frequency_off));
        }
    }

    /**
     * value is a display entry. It is mapped to a stored value and parsed to the int that
     * WeatherNotificationPrefs takes. The saved name is read before the call, so the callback can
     * put the spinner back to what was stored before this change.
     */
    private void setFrequency(final String value) {
        final String savedValueName = AppPrefs.getCurrentWeatherFrequencyName(getActivity());
        final int frequency = AppPrefs.parseCurrentWeatherFrequency(getActivity(), frequencyEntryToValue.get(value));

        WeatherNotificationPrefs notificationPrefs = WeatherNotificationPrefs.create(getActivity(), new WeatherNotificationPrefs.Listener() {
            @Override
            public void onDone() {

                // restore the saved selection and show the error layout
                frequencySpinner.post(new Runnable() {
                    @Override
                    public void run() {
                        // The selection listener is cleared before the restore and set again after
                        // it, so the restore is not fed back into setFrequency through the
                        // listener.
                        frequencySpinner.setOnItemSelectedListener(null);
                        frequencySpinner.setSelection(((ArrayAdapter) frequencySpinner.getAdapter()).getPosition(frequencyValueToEntry.get(savedValueName)));
                        frequencySpinner.setOnItemSelectedListener(frequencySelectedListener);
                        if (errorLayout.getVisibility() != View.VISIBLE) {
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });

        notificationPrefs.setFrequency(frequency);
    }

    /**
     * Same restore pattern as setFrequency, but here the callback changes the spinner directly
     * instead of posting to it. area must be a display entry from warningAreaEntryToValue.
     */
    public void setWarningArea(final String area) {
        final String savedValue = AppPrefs.getWarningArea(getActivity());

        WeatherNotificationPrefs notificationPrefs = WeatherNotificationPrefs.create(getActivity(), new WeatherNotificationPrefs.Listener() {
            @Override
            public void onDone() {
                warningAreaSpinner.setOnItemSelectedListener(null);
                warningAreaSpinner.setSelection(((ArrayAdapter) warningAreaSpinner.getAdapter()).getPosition(warningAreaValueToEntry.get(savedValue)));
                warningAreaSpinner.setOnItemSelectedListener(warningAreaSelectedListener);

                if (errorLayout.getVisibility() != View.VISIBLE) {
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        notificationPrefs.setWarningArea(warningAreaEntryToValue.get(area));
    }

    /**
     * The order matters here: every switch is set from prefs before its listener is attached, and
     * the spinners attach their listeners only inside posted Runnables. Because of this, the
     * initial state is shown without being saved again. The error layout is hidden at the end and
     * is shown only by the spinner callbacks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);

        // track page load
        AnalyticsManager.getInstance(getContext())
                .trackEvent(FirebaseAnalyticsTracker.NOTIFICATIONS_PAGE_LOAD, null);

        locationArrow = (AppCompatImageView) view.findViewById(R.id.location_arrow);
        int color = getResources().getColor(R.color.notifications_buttons);
        locationArrow.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        // firebase analytics
        analytics = FirebaseAnalytics.getInstance(getActivity());

        // advanced notifications - disabled for non pro users
        advancedNotificationsLayout = (LinearLayout) view.findViewById(R.id.advanced_notifications_layout);

        // warning layout
        warningLayout = (LinearLayout) view.findViewById(R.id.warning_layout);

        // lightning notifications
        lightningAlertsSwitch = (SwitchCompat) view.findViewById(R.id.lightning_alerts_switch);
        lightningAlertsSwitch.setChecked(AppPrefs.isLightningEnabled(getActivity()));

        // Pulse notifications
        meteorologistsNotesSwitch = (SwitchCompat) view.findViewById(R.id.meteorlogists_notes_switch);
        meteorologistsNotesSwitch.setChecked(AppPrefs.isWeatherPulseEnabled(getActivity()));

        // other new notifications
        severeWeatherSwitch = (SwitchCompat) view.findViewById(R.id.severe_weather_alerts_switch);
        quietTimeSwitch = (SwitchCompat) view.findViewById(R.id.quiet_time_switch);
        weeklyForecastSwitch = (SwitchCompat) view.findViewById(R.id.weekly_forecast_switch);
        sunriseSunsetSwitch = (SwitchCompat) view.findViewById(R.id.sunrise_sunset_switch);
        unusualRainSwitch = (SwitchCompat) view.findViewById(R.id.unusual_rain_switch);
        unusualWindSwitch = (SwitchCompat) view.findViewById(R.id.unusual_wind_switch);
        unusualTemperatureSwitch = (SwitchCompat) view.findViewById(R.id.unusual_temperature_switch);
        stormsSwitch = (SwitchCompat) view.findViewById(R.id.storms_switch);
        maxTempSwitch = (SwitchCompat) view.findViewById(R.id.max_temp_switch);
        minTempSwitch = (SwitchCompat) view.findViewById(R.id.min_temp_switch);

        todayForecastSwitch = (SwitchCompat) view.findViewById(R.id.today_forecast_switch);
        tomorrowForecastSwitch = (SwitchCompat) view.findViewById(R.id.tomorrow_forecast_switch);

        // set the today/tomorrow switches from the saved notification frequency
        String savedFrequency = AppPrefs.getCurrentWeatherFrequencyName(getActivity());

        // Case-insensitive match against stored values: 6am or both checks today, and 6pm or both
        // checks tomorrow. A saved "both" value checks both switches, and "off" or "persistent"
        // leaves both unchecked.
        if (savedFrequency.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_value_current_weather_frequency_6am)) || savedFrequency.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_value_current_weather_frequency_both))) {
            todayForecastSwitch.setChecked(true);
        }

        if (savedFrequency.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_value_current_weather_frequency_6pm)) || savedFrequency.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_value_current_weather_frequency_both))) {
            tomorrowForecastSwitch.setChecked(true);
        }

        stormsSwitch.setChecked(AppPrefs.isStormsEnabled(getActivity()));
        maxTempSwitch.setChecked(AppPrefs.isMaxTemperatureEnabled(getActivity()));
        minTempSwitch.setChecked(AppPrefs.isMinTemperatureEnabled(getActivity()));

        advancedNotificationsLock = (RelativeLayout) view.findViewById(R.id.advanced_notifications_lock);

        // Init - severe weather alerts
        EwaAlertManager.AlertStatus severeAlertsStatus = EwaAlertManager.getInstance(getActivity()).getSevereWeatherAlertStatus(EwaAlertManager.AlertType.BOM_GEOMETRY_SEVERE_WEATHER_ALERTS);
        // The switch is on only for the geometry-alert-on status; any other status shows it off.
        severeWeatherSwitch.setChecked(severeAlertsStatus == EwaAlertManager.AlertStatus.BOM_GEOMETRY_ALERT_ON);
        quietTimeSwitch.setChecked(QuietTimeManager.getInstance(getActivity()).isQuietTimeEnabled());

        // weekly, sunrise, rain, wind, temp.
        weeklyForecastSwitch.setChecked(AppPrefs.isWeeklyForecastEnabled(getActivity()));
        sunriseSunsetSwitch.setChecked(AppPrefs.isSunriseSunsetEnabled(getActivity()));
        unusualRainSwitch.setChecked(AppPrefs.isUnusualRainEnabled(getActivity()));
        unusualWindSwitch.setChecked(AppPrefs.isUnusualWindEnabled(getActivity()));
        unusualTemperatureSwitch.setChecked(AppPrefs.isUnusualTemperatureEnabled(getActivity()));

        // Init - set location box on tap listener
        locationText = (AppCompatTextView) view.findViewById(R.id.frequency_location);
        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // request code 2: notification location chosen
                launchLocationPicker(2);
            }
        });

        // pro stuff related to subscriptions
        requiresProButton = (AppCompatButton) view.findViewById(R.id.requires_pro_button);

        // Init - set up dropdown boxes for frequency and warning area
        setupFrequencySpinner(view);
        refreshLocation(); // refreshes the location text and code
        setupWarningAreaSpinner(view);

        // listeners for switches
        meteorologistsNotesSwitch.setOnCheckedChangeListener(weatherpulseListener);
        lightningAlertsSwitch.setOnCheckedChangeListener(lightningListener);
        stormsSwitch.setOnCheckedChangeListener(stormsListener);
        maxTempSwitch.setOnCheckedChangeListener(maxTempListener);
        minTempSwitch.setOnCheckedChangeListener(minTempListener);
        todayForecastSwitch.setOnCheckedChangeListener(todayForecastListener);
        tomorrowForecastSwitch.setOnCheckedChangeListener(tomorrowForecastListener);
        severeWeatherSwitch.setOnCheckedChangeListener(severeWeatherListener);
        quietTimeSwitch.setOnCheckedChangeListener(quietTimeListener);
        weeklyForecastSwitch.setOnCheckedChangeListener(weeklyForecastListener);
        sunriseSunsetSwitch.setOnCheckedChangeListener(sunriseSunsetListener);
        unusualRainSwitch.setOnCheckedChangeListener(unusualRainListener);
        unusualWindSwitch.setOnCheckedChangeListener(unusualWindListener);
        unusualTemperatureSwitch.setOnCheckedChangeListener(unusualTemperatureListener);

        // If user has not given permissions then always set the severe weather alerts to off
        if (!LocationPermissionUtils.hasAllLocationPermissions(getActivity())) {
            // This runs after severeWeatherListener is attached. If the switch was on, unchecking
            // it goes through the listener's else branch and binds the switch off, so the pref
            // matches the unchecked switch.
            severeWeatherSwitch.setChecked(false);
        }

        // user stuff
        User user = UserPreferences.getUser(getActivity());
        // The advanced section is always visible. Non-pro users see it greyed out and disabled
        // recursively, with the lock overlay and the pro button shown over it.
        advancedNotificationsLayout.setVisibility(View.VISIBLE);
        if (user != null && user.isProUser()) {
            // Enable section
            UiUtils.setTextColorRecursive(advancedNotificationsLayout, getResources().getColor(R.color.garvilor_black));
            UiUtils.setEnabledRecursive(advancedNotificationsLayout, true);
            requiresProButton.setVisibility(View.GONE);
            advancedNotificationsLock.setVisibility(View.GONE);
        } else {
            // Disable section
            UiUtils.setTextColorRecursive(advancedNotificationsLayout, getResources().getColor(R.color.divider_line_color_dark));
            UiUtils.setEnabledRecursive(advancedNotificationsLayout, false);
            advancedNotificationsLock.setVisibility(View.VISIBLE);
            requiresProButton.setVisibility(View.VISIBLE);
        }

        // title
        AppCompatTextView advancedNotificationsTitle = (AppCompatTextView) view.findViewById(R.id.advanced_notifications_title);
        advancedNotificationsTitle.setTextColor(getResources().getColor(R.color.notifications_title));

        // error layout
        errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
        errorOkButton = (Button) view.findViewById(R.id.error_ok_button);

        // These lines come after the pro block, so the button ends up enabled with white text
        // whatever that block's recursive calls did to it.
        requiresProButton.setEnabled(true);
        requiresProButton.setTextColor(getResources().getColor(R.color.white));
        requiresProButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), SubscriptionsActivity.class));
            }
        });

        // tapping the lock briefly highlights the pro button
        advancedNotificationsLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requiresProButton.setBackgroundColor(getResources().getColor(R.color.panel_background_color_06));
                // The Handler is created on the UI thread inside the click, so the colour goes
                // back to panel_background_color_04 about 100 ms later on the same thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requiresProButton.setBackgroundColor(getResources().getColor(R.color.panel_background_color_04));
                    }
                }, 100);
            }
        });

        errorOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorLayout.setVisibility(View.GONE);
            }
        });

        // Starts hidden. setFrequency and setWarningArea make it visible through their callbacks,
        // and the OK button hides it again.
        errorLayout.setVisibility(View.GONE);

        // Uses the same "on" check as refreshNotificationSettings: when warnings are off, the
        // whole warning section is hidden and the warning area is not re-sent.
        if (!MiscPrefs.getShowWarnings(warningLayout.getContext()).equals("on")) {
            warningLayout.setVisibility(View.GONE);
        }

        // set typefaces on everything in the layout
        UiUtils.setTypefaceRecursive(view, GarvilorApplication.regularTypeface);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 with RESULT_OK is handled. The location is read from the parcelable
        // extra.
        if (requestCode == 2 && Activity.RESULT_OK == resultCode) {
            au.com.garvilor.weatherzonewebservice.model.Location location = data.getParcelableExtra("au.com.garvilor.weatherzonewebservice.location");

            // The code is copied before saveLocation overwrites locationCode. Settings are re-sent
            // only if the synchronous refresh changed the code; picking the same fixed location
            // again re-sends nothing.
            final String previousLocationCode = String.valueOf(locationCode);
            saveLocation(location);
            if (previousLocationCode != null && !previousLocationCode.equals(locationCode)) {
                refreshNotificationSettings();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Builds the repository and the four lookup maps before onCreateView needs them. Because
        // the maps are static, each creation writes the same keys again, which replaces the
        // earlier values.
        weatherLoader = ServiceProvider.createWeatherRepository(getActivity());

        initFrequencyEntryToValue();
        initWarningAreaEntryToValue();
        initWarningAreaValueToEntry();
        initFrequencyValueToEntry();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
