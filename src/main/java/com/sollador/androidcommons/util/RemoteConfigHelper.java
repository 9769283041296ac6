package com.sollador.androidcommons.util;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sollador.androidcommons.R;

/**
 * Class contains logic to initialize the FirebaseRemoteConfig instance
 * and provides helper methods for retrieving values.
 */
public class RemoteConfigHelper {
    /**
     * Process-wide instance set only by init. It stays null until then, so the getters return
     * false or null before init.
     */
    private static FirebaseRemoteConfig remoteConfig;

    public enum RemoteConfigKey {
        enableNavyAds,
        adButlerZoneID
    }

    /**
     * Initializes the firebase remote config object and sets the remoteConfig object to a singleton
     * insance of RemoteConfig.  The parameter activity is used as the context for the onCompleteListener.
     *
     * This init method will only perform initialization once.
     *
     * @param activity
     */
    public static void init(final Activity activity) {
        // Runs only once. Later calls, even with another activity, do nothing, including after a
        // failed fetch.
        if (RemoteConfigHelper.remoteConfig == null) {
            RemoteConfigHelper.remoteConfig = FirebaseRemoteConfig.getInstance();
            remoteConfig.fetch(0L);
            remoteConfig.setDefaultsAsync(R.xml.config_remote);
            // The listener is tied to the activity's lifecycle. Fetched values apply only after
            // activate(), and until then the defaults from R.xml.config_remote are used.
            remoteConfig.fetch().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful())
                    {
                        RemoteConfigHelper.remoteConfig.activate();
                        Logger.i("", "Remote Config Fetched.");
                    } else {
                        final Throwable t = task.getException();
                        Logger.e("", "Fatching remote config failed.", t);
                    }
                }
            });
        }
    }

    /**
     * Retrieves boolean values given the provided RemoteConfigKey.
     *
     * @param key
     * @return the value, or false if not initialized or the key is null.
     */
    public static Boolean getBoolean(RemoteConfigKey key) {
        if (remoteConfig != null && key != null) {
            return remoteConfig.getBoolean(key.toString());
        }

        return false;
    }

    public static Integer getInteger(RemoteConfigKey key) {
        if (remoteConfig != null && key != null) {
            // A missing or empty value gives null instead of throwing. A non-numeric value makes
            // Integer.valueOf throw NumberFormatException.
            String value = remoteConfig.getString(key.toString());

            if (value == null || value.isEmpty()) {
                return null;
            }

            return Integer.valueOf(value);
        }

        return null;
    }
}
