/*
 * Keeps a list of six code strings, adds a fragment to a container in a single fragment
 * transaction, and changes the locale of an activity's resources, handling simplified and
 * traditional Chinese tags specially.
 */
package au.com.garvilor.android.weatherzonefreeapp.common;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.api.params.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LocaleUtils {

    private static String codeArray[] = new String[]{"Q00","Q15","Q13","Q14","N01","N04"};
    public static List<String> codes = new ArrayList<>();

    static{
        // codes is an ArrayList filled at class load, so it starts with the six entries of
        // codeArray in their order.
        codes.addAll(Arrays.asList(codeArray));
    }
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId){
        Preconditions.checkNotNull(fragmentManager);
        Preconditions.checkNotNull(fragment);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(containerId, fragment);
        // commit() schedules the transaction on the main thread rather than running it
        // immediately.
        fragmentTransaction.commit();
    }

    /**
     * Applies the given locale code to the activity's resources.
     */
    public static void setLocale(Activity activity, String locale)
    {
        // The empty check runs before the activity check, so a null or empty locale returns
        // without touching the activity.
        if(TextUtils.isEmpty(locale)) {
            return;
        }

        Preconditions.checkNotNull(activity);
        Locale myLocale;

        // Both separators are accepted without regard to case, so "ZH-tw" yields language zh with
        // country TW; any other value, such as "fr", becomes a locale with a language and no
        // country.
        if ("zh_CN".equalsIgnoreCase(locale) || "zh-CN".equalsIgnoreCase(locale)) {
            myLocale = new Locale("zh", "CN");
        } else if ("zh_TW".equalsIgnoreCase(locale) || "zh-TW".equalsIgnoreCase(locale)) {
            myLocale = new Locale("zh", "TW");
        } else {
            myLocale = new Locale(locale);
        }

        Resources res = activity.getResources();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        // Writes the modified configuration back so that resources loaded afterwards use the new
        // locale.
        res.updateConfiguration(conf, null);
    }

    public static void reserved(Activity activity, String locale, String region) {}
}
