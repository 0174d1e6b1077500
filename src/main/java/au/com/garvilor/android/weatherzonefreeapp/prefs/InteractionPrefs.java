/*
 * Tracks whether list cells are expanded, one boolean per cell in the "interactions" store, keyed
 * by a caller-chosen key plus the cell position.
 */
package au.com.garvilor.android.weatherzonefreeapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Store and retrieve shared preference keys
 */
public class InteractionPrefs {

    public static SharedPreferences getInteractionPrefs(Context context) {
        return PreferencesHelper.getPreferences(context,
                "interactions");
    }

    /**
     * Reads the key cell_expanded_<key>_<position>; for example, key daily at position 3 reads
     * cell_expanded_daily_3. Unset cells read as collapsed. It takes the store directly, so a
     * caller can fetch it once for many cells.
     */
    public static boolean isCellExpanded(SharedPreferences interactionPrefs, int position,
                                         String key) {
        return interactionPrefs.getBoolean(
                "cell_expanded_" + key + "_" + position, false);
    }

    public static void setCellExpanded(Context context, int position, String key, boolean expand) {
        SharedPreferences.Editor editor =
                PreferencesHelper.getEditor(context, "interactions");
        editor.putBoolean("cell_expanded_" + key + "_" + position, expand);
        editor.apply();
    }

}
