/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config is served at no
 * version here), compiled into the app in place of the library. Only the members the app calls.
 * There is no Remote Config server: fetchAndActivate completes at once through a real Task of
 * play-services-tasks, and getString answers from the defaults the app set.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Map<String, Object> defaults = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /** Without a server there is no fetch to throttle: the settings change nothing. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        synchronized (this.defaults) {
            this.defaults.putAll(defaults);
        }
        return Tasks.forResult(null);
    }

    /** No server to fetch from: the active values stay the defaults, so nothing new is activated. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public String getString(String key) {
        synchronized (defaults) {
            Object value = defaults.get(key);
            return value == null ? "" : String.valueOf(value);
        }
    }
}
