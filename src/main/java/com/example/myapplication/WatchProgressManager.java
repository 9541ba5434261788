package com.example.myapplication;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Watch progress of movies, one entry per title, in a SharedPreferences file of its own. Each entry
 * holds a JSON object with title, url, icono, iconoHorizontal, position and duration (ms).
 */
public class WatchProgressManager {
    private static final String PREFS_NAME = "WatchProgressPrefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveProgress(Context context, String title, long position, long duration,
                                    String url, String icono, String iconoHorizontal) {
        JsonObject entry = new JsonObject();
        entry.addProperty("title", title);
        entry.addProperty("url", url);
        entry.addProperty("icono", icono);
        entry.addProperty("iconoHorizontal", iconoHorizontal);
        entry.addProperty("position", position);
        entry.addProperty("duration", duration);
        prefs(context).edit().putString(title, entry.toString()).apply();
    }

    /** Past 95 % of its length a title counts as finished. */
    public static boolean isFinished(long position, long duration) {
        return position > duration * 0.95;
    }

    /**
     * Where a player was left: nothing without a known length; a finished title loses its entry,
     * any other is saved.
     */
    public static void recordProgress(Context context, String title, long position, long duration,
                                      String url, String icono, String iconoHorizontal) {
        if (duration <= 0) return;
        if (isFinished(position, duration)) {
            removeProgress(context, title);
        } else {
            saveProgress(context, title, position, duration, url, icono, iconoHorizontal);
        }
    }

    public static void removeProgress(Context context, String title) {
        prefs(context).edit().remove(title).apply();
    }

    public static Map<String, String> getAllRawEntries(Context context) {
        Map<String, String> entries = new HashMap<>();
        for (Map.Entry<String, ?> e : prefs(context).getAll().entrySet()) {
            entries.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return entries;
    }
}
