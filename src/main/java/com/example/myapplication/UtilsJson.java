package com.example.myapplication;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class UtilsJson {

    /** The live channel list (an array of {name, samples: [ChannelItem]}) as categories; never null. */
    public static ArrayList<CategoryItem> parseCategories(String json) {
        ArrayList<CategoryItem> categories = null;
        try {
            categories = new Gson().fromJson(json, new TypeToken<ArrayList<CategoryItem>>() {}.getType());
        } catch (JsonSyntaxException e) {
            android.util.Log.e("UtilsJson", "Lista de canales no válida", e);
        }
        return categories != null ? categories : new ArrayList<>();
    }
}
