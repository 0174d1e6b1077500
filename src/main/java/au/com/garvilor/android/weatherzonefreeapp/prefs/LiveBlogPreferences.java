package au.com.garvilor.android.weatherzonefreeapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import za.co.weathersa.R;

/**
 * Uses the default shared preferences. The keys are string resources, so changing or translating
 * that text changes the stored key, and values saved under the old text are no longer read.
 */
public class LiveBlogPreferences {


    private static SharedPreferences.Editor getEditor(Context context) {
        return getPrefs(context).edit();
    }

    /**
     * It returns live blog option
     *
     * @param context context Source
     * @return Returns String
     */
    public static String getLiveBlogSetting(Context context) {


        // When no value is stored, this returns the label_live_blog_on text.
        return getPrefs(context).getString(context.getString(R.string.label_live_blog), context.getString(R.string.label_live_blog_on));
    }

    /**
     * It returns the stored live blog title
     *
     * @param context context of the source
     * @return returns String
     */
    public static String getDismissedText(Context context) {
        // A missing title gives "" rather than null.
        return getPrefs(context).getString(context.getString(R.string.label_live_blog_title), "");
    }


    /**
     * Returns the default shared preferences
     *
     * @param context context of the source
     * @return returns SharedPreferences
     */
    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Set the chosen option in preferences
     *
     * @param context Context of the source
     * @param option  Chosen option
     */
    public static void setLiveBlog(Context context, String option) {
        // apply() updates memory at once and writes to disk in the background.
        getEditor(context).putString(context.getString(R.string.label_live_blog), option).apply();
    }

    /**
     * Set the live blog title in preferences
     *
     * @param context Context of the source
     * @param title   Title
     */
    public static void setDismissedText(Context context, String title) {
        getEditor(context).putString(context.getString(R.string.label_live_blog_title), title).apply();
    }
}
