/*
 * Keeps one-time onboarding flags and a saved Country snapshot in the preference store named
 * first_run_v6, which every method here opens through PreferencesHelper. Each getter reads one
 * boolean key with its own default. Each setter writes that same key back with a blocking commit,
 * so the value is written before the setter returns. The Country is stored as a Gson JSON string
 * under "state": saveCountry writes it, and getStoredLocations parses it back and hands out only
 * its location list. Getters and setters repeat the key strings as literals, so a renamed key must
 * change in both.
 */
package au.com.garvilor.android.weatherzonefreeapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import au.com.garvilor.weatherzonewebservice.model.Country;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import com.google.gson.Gson;

import java.util.List;

public class FirstRunPrefs {

    public static boolean wasBounceHintShown(Context c) {
        SharedPreferences sharedPrefs = PreferencesHelper.getPreferences(c,
                "first_run_v6");
        return sharedPrefs.getBoolean("bounce_hint_shown", false);
    }

    /**
     * Returns null when no "state" string was saved, when Gson yields null, or when parsing
     * throws; any exception is printed and swallowed. Otherwise it returns whatever list
     * Country.getLocations gives, which may itself be null.
     */
    public static List<LocalWeather> getStoredLocations(Context c) {
        SharedPreferences sharedPreferences = PreferencesHelper.getPreferences(c,
                "first_run_v6");
        Country country = null;
        try {
            final String json = sharedPreferences.getString("state", null);
            country = (json == null) ? null : (new Gson()).fromJson(json, Country.class);
            if (country != null) {
                return country.getLocations();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike most flags here, this one defaults to true, so it reads as shown until
     * setFirstLaunchShown stores a value.
     */
    public static boolean isFirstLaunchShown(Context c) {
        SharedPreferences pref = PreferencesHelper.getPreferences(
                c, "first_run_v6");
        return pref.getBoolean("first_launch_shown", true);
    }

    /**
     * Uses the key first_launch_completed_v2, which is separate from first_launch_shown; the two
     * flags are stored and read independently.
     */
    public static boolean isFirstLaunchCompleted(Context c) {
        SharedPreferences pref = PreferencesHelper.getPreferences(
                c, "first_run_v6");
        return pref.getBoolean("first_launch_completed_v2", false);
    }


    public static boolean shouldShowRadarIntro(Context c) {
        SharedPreferences pref = PreferencesHelper.getPreferences(
                c, "first_run_v6");
        // Defaults to true, so the radar intro shows until setShowRadarIntro writes
        // false.
        return pref.getBoolean("radar_first_launch", true);
    }

    /**
     * tooltip_shown, tooltip_shown_48hour and tooltip_shown_layersgo are three distinct keys, each
     * false until its own setter writes true.
     */
    public static boolean hasSeenRadarTooltips(Context c) {
        SharedPreferences pref = PreferencesHelper.getPreferences(
                c, "first_run_v6");
        return pref.getBoolean("tooltip_shown", false);
    }

    public static boolean isTooltipShown48hour(Context c) {
        SharedPreferences pref = PreferencesHelper.getPreferences(
                c, "first_run_v6");
        return pref.getBoolean("tooltip_shown_48hour", false);
    }

    public static boolean isTooltipShownLayersgo(Context c) {
        SharedPreferences pref = PreferencesHelper.getPreferences(
                c, "first_run_v6");
        return pref.getBoolean("tooltip_shown_layersgo", false);
    }

    /**
     * commit writes synchronously, and its boolean result is discarded, so a failed write goes
     * unreported.
     */
    public static void setBounceHintShown(Context c, boolean shown) {
        SharedPreferences.Editor editor = PreferencesHelper.getEditor(c,
                "first_run_v6");
        editor.putBoolean("bounce_hint_shown", shown);
        editor.commit();
    }

    public static void setFirstLaunchShown(Context c, boolean shown) {
        SharedPreferences.Editor editor = PreferencesHelper.getEditor(c,
                "first_run_v6");
        editor.putBoolean("first_launch_shown", shown);
        editor.commit();

    }

    public static void setFirstLaunchCompleted(Context c, boolean shown) {
        SharedPreferences.Editor editor = PreferencesHelper.getEditor(c,
                "first_run_v6");
        editor.putBoolean("first_launch_completed_v2", shown);
        editor.commit();
    }

    public static void setShowRadarIntro(Context c, boolean shown) {
        SharedPreferences.Editor editor = PreferencesHelper.getEditor(c,
                "first_run_v6");
        editor.putBoolean("radar_first_launch", shown);
        editor.commit();
    }

    /**
     * A null country passes a null string to putString, which removes "state", so
     * getStoredLocations then returns null; if serialization throws, the error is printed and
     * nothing is written.
     */
    public static void saveCountry(Context context, Country country) {
        try {
            SharedPreferences.Editor editor = PreferencesHelper.getEditor(context,
                    "first_run_v6");
            editor.putString("state", country == null ? null : (new Gson()).toJson(country));
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setSeenRadarTooltips(Context c, boolean shown) {
        SharedPreferences.Editor editor = PreferencesHelper.getEditor(c,
                "first_run_v6");
        editor.putBoolean("tooltip_shown", shown);
        editor.commit();
    }

    public static void setTooltipShown48hour(Context c, boolean shown) {
        SharedPreferences.Editor editor = PreferencesHelper.getEditor(c,
                "first_run_v6");
        editor.putBoolean("tooltip_shown_48hour", shown);
        editor.commit();
    }

    public static void setTooltipShownLayersgo(Context c, boolean shown) {
        SharedPreferences.Editor editor = PreferencesHelper.getEditor(c,
                "first_run_v6");
        editor.putBoolean("tooltip_shown_layersgo", shown);
        editor.commit();
    }

}
