/*
 * Stand-in for Firebase Remote Config (firebase-config is not served here, and Google's remote
 * config service is not rebuilt). Defaults are read for real from an XML resource
 * (<defaultsMap><entry><key/><value/></entry></defaultsMap>); a fetch completes successfully with
 * nothing fetched, so activating changes nothing and the defaults stay in force.
 */
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Completes at once with nothing fetched, unlike Firebase, whose fetch contacts its service.
     */
    public Task<Void> fetch() {
        return Tasks.forResult(null);
    }

    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return fetch();
    }

    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId)) {
            String key = null;
            String text = "";
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    text = "";
                } else if (event == XmlPullParser.TEXT) {
                    text = parser.getText();
                } else if (event == XmlPullParser.END_TAG && "key".equals(parser.getName())) {
                    key = text;
                } else if (event == XmlPullParser.END_TAG && "value".equals(parser.getName())) {
                    defaults.put(key, text);
                }
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Only "true", in any case, counts here; Firebase also accepts values such as "1", "yes" and
     * "on".
     */
    public boolean getBoolean(String key) {
        return "true".equalsIgnoreCase(getString(key));
    }

    public String getString(String key) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }
}
