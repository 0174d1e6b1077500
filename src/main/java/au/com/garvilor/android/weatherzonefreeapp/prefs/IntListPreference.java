/*
 * Stores a list preference's selection as an int, converting strings to ints when writing and back
 * to strings when reading.
 */
package au.com.garvilor.android.weatherzonefreeapp.prefs;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * List preference whose values are stored as an integer
 * but displayed as a string.
 */
public class IntListPreference extends ListPreference {

    public IntListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntListPreference(Context context) {
        super(context);
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        // The contains check is needed because getPersistedInt cannot report that a key is absent;
        // when the key is missing, the caller's default is returned instead of "0".
        return getSharedPreferences().contains(getKey()) ? String.valueOf(getPersistedInt(0)) : defaultReturnValue;
    }

    @Override
    protected boolean persistString(String value) {
        if (value==null) return false;

        // For example, "42" is saved as the int 42, while null or "abc" saves nothing and returns
        // false.
        try {
            Integer intValue = Integer.valueOf(value);
            return persistInt(intValue.intValue());
        } catch (NumberFormatException e) {
            return false;
        }
    }

}
