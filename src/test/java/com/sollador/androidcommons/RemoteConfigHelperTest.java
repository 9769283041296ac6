package com.sollador.androidcommons;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.sollador.androidcommons.util.RemoteConfigHelper;
import com.sollador.androidcommons.util.RemoteConfigHelper.RemoteConfigKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigHelperTest {

    @Test
    public void valuesComeFromTheDefaultsOnceInitialized() throws Exception {
        // Another test's MainActivity may have initialized the process-wide instance already.
        Field remoteConfig = RemoteConfigHelper.class.getDeclaredField("remoteConfig");
        remoteConfig.setAccessible(true);
        remoteConfig.set(null, null);
        assertFalse(RemoteConfigHelper.getBoolean(RemoteConfigKey.enableNavyAds));
        // adButlerZoneID is expected to stay null both before and after the defaults load.
        assertNull(RemoteConfigHelper.getInteger(RemoteConfigKey.adButlerZoneID));

        Activity activity = Robolectric.setupActivity(Activity.class);
        FirebaseApp.initializeApp(activity);
        RemoteConfigHelper.init(activity);
        // Runs the work queued on the main looper by init before the values are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RemoteConfigHelper.getBoolean(RemoteConfigKey.enableNavyAds));
        assertNull(RemoteConfigHelper.getInteger(RemoteConfigKey.adButlerZoneID));
    }
}
