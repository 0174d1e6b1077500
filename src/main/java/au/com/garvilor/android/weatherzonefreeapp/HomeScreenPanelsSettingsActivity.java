/*
 * Shows a settings screen where the user toggles which home-screen panels appear. onCreate stores
 * the application context in a static field, sets up the toolbar and puts HomeScreenPanelsFragment
 * in the content area. The fragment loads a paid or free preference layout depending on
 * subscription state, then removes panels that remote flags or fixed choices exclude. While the
 * fragment is resumed it listens for shared-preference changes and records that panel settings
 * were updated. The static settingsContext must be set before the fragment's onCreate reads it.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import au.com.garvilor.android.weatherzonefreeapp.analytics.AnalyticsManager;
import au.com.garvilor.android.weatherzonefreeapp.analytics.FirebaseAnalyticsTracker;
import au.com.garvilor.android.weatherzonefreeapp.prefs.MiscPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UserPreferences;
import au.com.garvilor.android.weatherzonefreeapp.subscriptions.SubscriptionManager;

import za.co.weathersa.R;

public class HomeScreenPanelsSettingsActivity extends AppCompatPreferenceActivity {


    /**
     * Raised while the fragment builds its preference list and lowered once it finishes; being
     * static, it reflects the most recent fragment load, whichever instance ran it.
     */
    public static boolean initializingPreferences = true;
    /**
     * Application context shared with the fragment, which needs it for the subscription check and
     * for recording updates; it is static so the nested static fragment can reach it without an
     * activity instance.
     */
    static Context settingsContext;
    /**
     * Accepts every change and does nothing else, so each toggle is stored as the framework
     * normally stores it.
     */
    private static Preference.OnPreferenceChangeListener noOpChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            return true;
        }
    };


    /**
     * Attaches the accepting listener, reads the stored boolean for the preference key (false when
     * the key has never been set) and passes it through the listener once. The preference must
     * exist in the loaded layout, since its context and key are read directly.
     */
    private static void bindPreferenceToValue(Preference preference) {
        preference.setOnPreferenceChangeListener(noOpChangeListener);
        boolean value = PreferenceManager.getDefaultSharedPreferences(
                preference.getContext())
                .getBoolean(preference.getKey(), false);
        noOpChangeListener.onPreferenceChange(preference, value);
    }

    /**
     * Only PreferenceFragment and HomeScreenPanelsFragment class names pass; the activity refuses
     * to instantiate any other fragment name it is given.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        return PreferenceFragment.class.getName().equals(fragmentName)
                || HomeScreenPanelsFragment.class.getName().equals(fragmentName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which may restore the fragment and run its onCreate.
        settingsContext = getApplicationContext();
        super.onCreate(savedInstanceState);
        // When the portrait_only resource is true the orientation set elsewhere is kept; otherwise
        // the screen may rotate freely.
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        setContentView(R.layout.activity_panel_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_action_bar);


        setSupportToolbar(toolbar);



        // The fragment replaces the whole window content area, and a new instance is committed on
        // every onCreate, including recreation after a configuration change.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new HomeScreenPanelsFragment()).commit();
    }

    @Override
    public boolean onMenuItemSelected(final int featureId, final MenuItem item) {
        // Up button: NavUtils.navigateUpFromSameTask(this) is called only when the superclass did not handle the item. The
        // event is reported as consumed either way.
        if (item.getItemId() == android.R.id.home) {
            if (!super.onMenuItemSelected(featureId, item)) {
                NavUtils.navigateUpFromSameTask(this);
            }
            return true;
        }

        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.getInstance(this)
                .trackEvent(FirebaseAnalyticsTracker.SETTINGS_HOME_PANELS, null);
    }

    /**
     * Holds the panel toggles. Preferences are loaded in onCreate, the change listener is
     * registered only between onResume and onPause, and the close button in its own layout
     * finishes the host activity.
     */
    public static class HomeScreenPanelsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
        private void onCloseClicked(View view) {
            getActivity().finish();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            UserPreferences.getUser(getActivity());

            HomeScreenPanelsSettingsActivity.initializingPreferences = true;
            // Subscribers get the full panel list; free users get the reduced layout.
            if (!SubscriptionManager.getInstance(settingsContext)
                    .isFreeUser()) {
                addPreferencesFromResource(R.xml.pref_homescreen_panels);
            } else {
                addPreferencesFromResource(R.xml.pref_homescreen_panels_free);
            }
            // All seven keys are bound before any removal below, so every one of them must be
            // present in whichever layout was loaded.
            bindPreferenceToValue(findPreference(getString(R.string.pref_key_observations)));
            bindPreferenceToValue(findPreference(getString(R.string.pref_key_pdf)));
            bindPreferenceToValue(findPreference(getString(R.string.pref_key_radar)));
            bindPreferenceToValue(findPreference(getString(R.string.pref_key_news)));
            bindPreferenceToValue(findPreference(getString(R.string.pref_key_rain)));
            bindPreferenceToValue(findPreference(getString(R.string.pref_key_history)));
            bindPreferenceToValue(findPreference(getString(R.string.pref_key_marine)));

            PreferenceCategory category = (PreferenceCategory) findPreference(getString(R.string.pref_key_homescreen_panels_title));
            // Remote flags decide two panels: radar is dropped only when showmaps is exactly
            // "off", while history is kept only when showobs is exactly "on", so a value such as
            // "off" or "hidden" for showobs hides history.
            if (MiscPrefs.getShowMaps(getActivity())
                    .equals("off")) {
                category.removePreference(findPreference(getString(R.string.pref_key_radar)));
            }
            if (!MiscPrefs.getShowObs(getActivity())
                    .equals("on")) {
                category.removePreference(findPreference(getString(R.string.pref_key_history)));
            }

            //Remove Rain panel
            category.removePreference(findPreference(getString(R.string.pref_key_rain)));
            //Remove News panel
            category.removePreference(findPreference(getString(R.string.pref_key_news)));

            HomeScreenPanelsSettingsActivity.initializingPreferences = false;

        }

        @Override
        public View onCreateView(final LayoutInflater inflater,
                                 final ViewGroup container,
                                 final Bundle savedInstanceState) {
            // Inflates the same layout the activity uses, which must contain btn_close; the close
            // listener is attached to that button.
            View view = inflater.inflate(R.layout.activity_panel_settings, container,
                    false);
            AppCompatImageButton closeButton = (AppCompatImageButton) view.findViewById(R.id.btn_close);
            closeButton.setOnClickListener(view1 -> onCloseClicked(view1));



            return view;

        }


        @Override
        public void onPause() {
            super.onPause();
            //the fragment is attached to the activity at this time
            getPreferenceScreen().getSharedPreferences()
                    .unregisterOnSharedPreferenceChangeListener(this);
        }


        @Override
        public void onResume() {
            super.onResume();
            //the fragment will be attached to the activity at this time
            getPreferenceScreen().getSharedPreferences()
                    .registerOnSharedPreferenceChangeListener(this);
        }

        /**
         * Any key change, whichever panel it concerns, sets the updated flag to true; nothing in
         * this class clears it again.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            UserPreferences.setHomeScreenPanelSettingsUpdated(settingsContext, Boolean.TRUE);
        }


    }

}
