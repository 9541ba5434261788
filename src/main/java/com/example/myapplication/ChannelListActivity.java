/*
 * Shows one category's channels in a grid and sends a tapped channel to one of two players.
 * onCreate reads three JSON strings stored earlier in DataHolder, parses the category and global
 * lists with Gson, and builds a ChannelAdapter with two callbacks. The first callback starts
 * Player2 for type WEBVIEW2, or PlayerActivity with the channel's globalIndex for any other type;
 * the second saves the channel through FavoritesManager. The grid's column count follows screen
 * orientation and is updated in place when the configuration changes.
 */
package com.example.myapplication;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ChannelListActivity extends AppCompatActivity {

    private RecyclerView recyclerViewChannels;
    private ChannelAdapter channelAdapter;
    private String categoryName;

    /**
     * Filled in place by parseCategoryChannels, and this same list instance is handed to the
     * adapter.
     */
    private ArrayList<ChannelItem> categoryChannels = new ArrayList<>();
    private ArrayList<ChannelItem> globalChannels = new ArrayList<>();
    private String allCategoriesJson = null; // El JSON con todas las categorías

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_list);

        recyclerViewChannels = findViewById(R.id.recyclerViewChannels);

        // Set before the adapter exists; onConfigurationChanged later changes the count on this
        // same layout manager instead of replacing it.
        int spanCount = getSpanCountBasedOnOrientation();
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        recyclerViewChannels.setLayoutManager(layoutManager);
        // The grid can take focus for key navigation, but not while the device is in touch mode.
        recyclerViewChannels.setFocusable(true);
        recyclerViewChannels.setFocusableInTouchMode(false);

        categoryName = getIntent().getStringExtra("categoryName");
        String categoryChannelsJson = DataHolder.getCategoryChannelsJson();
        String globalChannelsJson = DataHolder.getGlobalChannelsJson();
        allCategoriesJson = DataHolder.getJsonData();

        // Both lists must already be stored in DataHolder; if either is null, onCreate returns
        // before any adapter is attached, so the grid stays empty.
        if (categoryChannelsJson == null || globalChannelsJson == null) {
            Toast.makeText(this, "Faltan datos de canales", Toast.LENGTH_SHORT).show();
            return;
        }

        parseCategoryChannels(categoryChannelsJson);
        parseGlobalChannels(globalChannelsJson);

        // An empty category still gets an adapter below, just with no items.
        if (categoryChannels.isEmpty()) {
            Toast.makeText(this, "No hay canales en esta categoría", Toast.LENGTH_SHORT).show();
        }

        channelAdapter = new ChannelAdapter(
                categoryChannels,
                channelItem -> {
                    int globalIndex = channelItem.getGlobalIndex();

                    // WEBVIEW2 items open Player2 with the URL and headers2 serialised as a JSON
                    // string; Gson writes a null map as the text null.
                    if("WEBVIEW2".equals(channelItem.getType())){
                        // REDIRIGIR AL REPRODUCTOR WEBVIEW
                        Intent intent = new Intent(ChannelListActivity.this, Player2.class);
                        intent.putExtra("webUrl", channelItem.getUrl());

                        String headersJson2 = new Gson().toJson(channelItem.getHeaders2());
                        intent.putExtra("headers2", headersJson2);

                        // These flags start Player2 in a new task with no history entry and keep
                        // it out of recents; the next statement then ends this app's process.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NO_HISTORY
                                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                        startActivity(intent);

                        // Termina el proceso actual
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }else {
                        // Other types pass only the global index, not the channel item itself.
                        Intent intent = new Intent(ChannelListActivity.this, PlayerActivity.class);
                        intent.putExtra("globalIndex", globalIndex);
                        startActivity(intent);
                    }
                },

                channelItem -> {
                    // The second adapter callback stores the channel as a favorite and confirms
                    // with a toast.
                    FavoritesManager.addFavorite(ChannelListActivity.this, channelItem );
                    Toast.makeText(ChannelListActivity.this, "Canal agregado a favoritos", Toast.LENGTH_SHORT).show();
                }
        );
        recyclerViewChannels.setAdapter(channelAdapter);

        if (categoryName != null) {
            Toast.makeText(this, "Categoría: " + categoryName, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Example: landscape gives 5 columns; portrait or any other orientation value gives 3.
     */
    private int getSpanCountBasedOnOrientation() {

        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return 5;
        } else {
            return 3;
        }
    }

    /**
     * Runs when the activity handles the change itself instead of being recreated, so the existing
     * grid just gets a new span count and a fresh layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerViewChannels.getLayoutManager();
        if (layoutManager != null) {
            int newSpanCount = getSpanCountBasedOnOrientation();
            layoutManager.setSpanCount(newSpanCount);
            layoutManager.requestLayout();
        }
    }

    /**
     * Replaces the list contents only when Gson returns a list; null JSON or a null parse result
     * keeps the old contents, and malformed JSON throws from fromJson.
     */
    private void parseCategoryChannels(String json) {
        if (json == null) return;
        Type type = new TypeToken<ArrayList<ChannelItem>>() {}.getType();
        ArrayList<ChannelItem> loaded = new Gson().fromJson(json, type);
        if (loaded != null) {
            categoryChannels.clear();
            categoryChannels.addAll(loaded);
        }
    }

    /**
     * Same rules as parseCategoryChannels, applied to globalChannels.
     */
    private void parseGlobalChannels(String json) {
        if (json == null) return;
        Type type = new TypeToken<ArrayList<ChannelItem>>() {}.getType();
        ArrayList<ChannelItem> loaded = new Gson().fromJson(json, type);
        if (loaded != null) {
            globalChannels.clear();
            globalChannels.addAll(loaded);
        }
    }
}
