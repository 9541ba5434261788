/*
 * Shows the live channel categories and a top bar that leads to favorites, the adult section and
 * the movies and series screens. loadChannels downloads the channel JSON on a background thread
 * and parses it into categories. It then gives every channel a 1-based global number and stores
 * both the raw JSON and the numbered flat list in DataHolder before swapping the categories into
 * the list the adapter reads. PlayerActivity looks a channel up by that number, so the numbering
 * must be done before any hand-over.
 */
package com.example.myapplication;

import android.app.UiModeManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Pantalla principal: categorías de canales en vivo y barra superior hacia las secciones.
 */
public class EpisodeItemVertical extends AppCompatActivity {

    // Lista de canales del panel: un array de categorías {name, samples: [ChannelItem]}
    private static final String CHANNELS_JSON_URL = "http://203.0.113.10/superadmin/panelcanales/canales.json";

    private RecyclerView recyclerViewCategories;
    /**
     * Shared by reference with the adapter. It is only changed inside runOnUiThread.
     */
    private final ArrayList<CategoryItem> categoryList = new ArrayList<>();
    private CategoryAdapter categoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        recyclerViewCategories = findViewById(R.id.recyclerViewCategories);
        recyclerViewCategories.setLayoutManager(new LinearLayoutManager(this));

        // The adapter keeps this same list instance, so loadChannels only has to refill it and
        // call notifyDataSetChanged; the second callback saves the tapped channel as a favorite.
        categoryAdapter = new CategoryAdapter(categoryList,
                this::playChannel,
                channelItem -> {
                    FavoritesManager.addFavorite(EpisodeItemVertical.this, channelItem);
                    Toast.makeText(EpisodeItemVertical.this, "Canal agregado a favoritos", Toast.LENGTH_SHORT).show();
                });
        categoryAdapter.setOnCategoryClickListener(this::openCategory);
        recyclerViewCategories.setAdapter(categoryAdapter);

        // Barra superior
        findViewById(R.id.imageViewFavorites).setOnClickListener(v ->
                startActivity(new Intent(this, FavoritesActivity.class)));
        findViewById(R.id.imageViewAdultos).setOnClickListener(v ->
                startActivity(new Intent(this, AdultosActivity.class)));
        findViewById(R.id.layoutPeliculasSeries).setOnClickListener(v -> {
            UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
            // Television UI mode opens the TV-style movies screen; any other mode opens the
            // vertical one.
            boolean isTv = uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
            startActivity(new Intent(this, isTv ? PeliSeriesNetflixActivity.class : PeliSeriesVertical.class));
        });
        findViewById(R.id.imageViewRefresh).setOnClickListener(v -> loadChannels());
        findViewById(R.id.imageViewPower).setOnClickListener(v -> finishAffinity());

        // Runs after setAdapter because the UI-thread step of loadChannels calls categoryAdapter;
        // the refresh button repeats the same download, each time on a new thread.
        loadChannels();

        // Inicia la comprobación de actualización, como LoginActivity
        new UpdateManager(this).checkForUpdates();
    }

    /**
     * Descarga la lista en un hilo secundario; solo la UI se actualiza en el hilo principal.
     */
    private void loadChannels() {
        new Thread(() -> {
            String json = loadJsonFromUrl(CHANNELS_JSON_URL);
            // On a failed download the shown list and DataHolder keep their previous contents.
            if (json == null) {
                runOnUiThread(() -> Toast.makeText(this, "Error cargando la lista de canales.", Toast.LENGTH_SHORT).show());
                return;
            }
            ArrayList<CategoryItem> categories = UtilsJson.parseCategories(json);

            // Numera todos los canales 1..N en el orden de la lista (0 se considera roto).
            ArrayList<ChannelItem> globalChannels = new ArrayList<>();
            for (CategoryItem category : categories) {
                if (category.getSamples() == null) continue;
                for (ChannelItem channel : category.getSamples()) {
                    globalChannels.add(channel);
                    // The index is set after add, so it equals the list size: categories with 3
                    // and 2 channels get 1, 2, 3 and then 4, 5. Categories with null samples add
                    // nothing.
                    channel.setGlobalIndex(globalChannels.size());
                }
            }
            DataHolder.setJsonData(json);
            // The flat list carries the numbers just set, because it holds the same channel
            // instances as the categories; PlayerActivity rebuilds its list from this JSON.
            DataHolder.setGlobalChannelsJson(new Gson().toJson(globalChannels));

            // The new categories replace the old ones in a single UI-thread step, so the adapter
            // never reads a half-filled list.
            runOnUiThread(() -> {
                categoryList.clear();
                categoryList.addAll(categories);
                categoryAdapter.notifyDataSetChanged();
            });
        }).start();
    }

    /**
     * Devuelve el cuerpo completo, o null ante cualquier error (también un estado HTTP de error).
     */
    private String loadJsonFromUrl(String urlString) {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(urlString).openConnection();
            // getInputStream throws for an HTTP error status, which lands in the catch and yields
            // null.
            InputStream inputStream = urlConnection.getInputStream();
            StringBuilder buffer = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line endings, so each line gets a newline back and a
                    // non-empty result ends with one.
                    buffer.append(line).append("\n");
                }
            }
            return buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    // Reproduce el canal como ChannelListActivity
    private void playChannel(ChannelItem channelItem) {
        if ("WEBVIEW2".equals(channelItem.getType())) {
            Player2.open(this, channelItem);
        } else {
            Intent intent = new Intent(this, PlayerActivity.class);
            // Only the number is passed; PlayerActivity finds the channel in the list that
            // loadChannels stored.
            intent.putExtra("globalIndex", channelItem.getGlobalIndex());
            startActivity(intent);
        }
    }

    // Abre la lista de canales de la categoría elegida
    private void openCategory(CategoryItem category) {
        // The channels go through DataHolder as JSON, while only the category name travels as an
        // extra.
        DataHolder.setCategoryChannelsJson(new Gson().toJson(category.getSamples()));
        Intent intent = new Intent(this, ChannelListActivity.class);
        intent.putExtra("categoryName", category.getName());
        startActivity(intent);
    }
}
