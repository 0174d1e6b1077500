package au.com.garvilor.android.weatherzonefreeapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored subscription state: the store receipts still to be sent to the account API (in order,
 * duplicates kept) and the pro flag.
 */
public class SubscriptionPrefs {

    private static final String SUBSCRIPTION_PREFERENCES_NAME = "subscriptions";
    private static final String RECEIPTS = "receipts";
    private static final String PRO = "pro";

    /**
     * An empty list when none is stored; null when null was saved.
     */
    public static ArrayList<String> loadReceipts(Context context) {
        String json = getPrefs(context).getString(RECEIPTS, "[]");
        return new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
    }

    public static void saveReceipts(List<String> receipts, Context context) {
        getPrefs(context).edit().putString(RECEIPTS, new Gson().toJson(receipts)).apply();
    }

    public static boolean isPro(Context context) {
        return getPrefs(context).getBoolean(PRO, false);
    }

    public static void setPro(Context context, boolean pro) {
        getPrefs(context).edit().putBoolean(PRO, pro).apply();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(SUBSCRIPTION_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
