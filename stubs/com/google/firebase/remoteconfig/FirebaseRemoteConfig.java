/*
 * Stand-in for Firebase Remote Config (not served by the registry; a remote-config service is not
 * rebuilt). There is no server behind it: a fetch completes at once, and the values served are the
 * app's own defaults, res/xml/remote_config_defaults.xml (Remote Config's defaults format: entries
 * of key and value). A key with no default gives "", as Remote Config does.
 */
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;
    private final Map<String, String> values = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
            try {
                // The app never hands a Context over, as Firebase finds its own at start-up.
                Context context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                instance.loadDefaults(context);
            } catch (Exception e) {
                throw new IllegalStateException("Remote config defaults not readable", e);
            }
        }
        return instance;
    }

    private void loadDefaults(Context context) throws Exception {
        int id = context.getResources().getIdentifier("remote_config_defaults", "xml", context.getPackageName());
        XmlResourceParser parser = context.getResources().getXml(id);
        String tag = null, key = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                tag = parser.getName();
                if ("entry".equals(tag)) {
                    key = null;
                }
            } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                key = parser.getText().trim();
            } else if (event == XmlPullParser.TEXT && "value".equals(tag) && key != null) {
                values.put(key, parser.getText().trim());
            } else if (event == XmlPullParser.END_TAG) {
                tag = null;
            }
        }
        parser.close();
    }

    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return Tasks.forResult(null);
    }

    public Task<Boolean> activate() {
        return Tasks.forResult(true);
    }

    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }
}
