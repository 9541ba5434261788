/*
 * Stores favorite channels as one JSON array under a single key in private SharedPreferences,
 * using Gson to read and write ChannelItem lists. Add, remove and check read the whole list, work
 * on it in memory and, for changes, write it all back. Two channels count as the same only when
 * both name and URL are equal. Writes use apply, which updates the in-memory preferences at once
 * and saves to disk in the background, so a following read already sees the change.
 */
package com.example.myapplication;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FavoritesManager {

    private static final String PREF_NAME = "FavoritesPrefs";
    private static final String KEY_FAVORITES = "favorites_list";

    // Agregar un canal a favoritos
    public static void addFavorite(Context context, ChannelItem channel) {
        List<ChannelItem> favorites = getAllFavorites(context);
        // Evitar duplicados
        for (ChannelItem item : favorites) {
            if (item.getName().equals(channel.getName()) && item.getUrl().equals(channel.getUrl())) {
                // Ya es favorito, no hacer nada
                return;
            }
        }
        favorites.add(channel);
        saveList(context, favorites);
    }

    // Quitar un canal de favoritos
    public static void removeFavorite(Context context, ChannelItem channel) {
        List<ChannelItem> favorites = getAllFavorites(context);
        for (int i = 0; i < favorites.size(); i++) {
            ChannelItem item = favorites.get(i);
            if (item.getName().equals(channel.getName()) && item.getUrl().equals(channel.getUrl())) {
                // Only the first match is removed; break also stops the loop before the removal
                // shifts the indexes.
                favorites.remove(i);
                break;
            }
        }
        // The list is written back even when nothing matched.
        saveList(context, favorites);
    }

    // Obtener la lista de favoritos
    public static List<ChannelItem> getAllFavorites(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String jsonList = prefs.getString(KEY_FAVORITES, "");

        // A missing key returns the default, which yields a new empty list.
        if (jsonList.isEmpty()) {
            return new ArrayList<>();
        }

        // TypeToken keeps the generic element type so Gson builds ChannelItem objects rather than
        // generic maps.
        Type listType = new TypeToken<ArrayList<ChannelItem>>(){}.getType();
        List<ChannelItem> list = new Gson().fromJson(jsonList, listType);
        // Gson can return null, for example for the JSON text null, so callers always get a list.
        return list == null ? new ArrayList<>() : list;
    }

    // Guardar la lista en SharedPreferences como JSON
    private static void saveList(Context context, List<ChannelItem> list) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String jsonList = new Gson().toJson(list);
        editor.putString(KEY_FAVORITES, jsonList);
        editor.apply();
    }

    // Verificar si un canal es favorito
    public static boolean isFavorite(Context context, ChannelItem channel) {
        List<ChannelItem> favorites = getAllFavorites(context);
        for (ChannelItem item : favorites) {
            if (item.getName().equals(channel.getName()) && item.getUrl().equals(channel.getUrl())) {
                return true;
            }
        }
        return false;
    }
}
