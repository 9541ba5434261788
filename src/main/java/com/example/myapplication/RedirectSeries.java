/*
 * Screen for one series: its title, cover image and a vertical list of episodes, all taken from
 * the starting Intent's extras. The episodes arrive as a JSON array of MovieItem that Gson parses
 * into a shared list. Tapping an episode starts ExoPlayerActivity with that episode's URL and
 * name. All of the setup runs once in onCreate.
 */
package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RedirectSeries extends AppCompatActivity {

    private TextView seriesTitleTextView;
    private ImageView seriesImageView;
    private RecyclerView recyclerViewEpisodes;

    /**
     * The adapter and the click lambda both use this same list object, so a position from the
     * adapter indexes directly into it.
     */
    private ArrayList<MovieItem> episodesList = new ArrayList<>();
    private SeriesEpisodeAdapterVertical episodeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redirect_series);

        seriesTitleTextView = findViewById(R.id.seriesTitleTextView);
        seriesImageView = findViewById(R.id.seriesImageView);
        recyclerViewEpisodes = findViewById(R.id.recyclerViewEpisodes);
        recyclerViewEpisodes.setLayoutManager(new LinearLayoutManager(this));

        // Obtener extras
        String seriesTitle = getIntent().getStringExtra("seriesTitle");
        String seriesIcon = getIntent().getStringExtra("seriesIcon");
        String seriesEpisodesJson = getIntent().getStringExtra("seriesEpisodesJson");

        // A missing or empty title leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(seriesTitle)) {
            seriesTitleTextView.setText(seriesTitle);
        }

        if (!TextUtils.isEmpty(seriesIcon) && seriesImageView != null) {
            Glide.with(this)
                    .load(seriesIcon)
                    .placeholder(android.R.drawable.ic_menu_gallery)
                    .into(seriesImageView);
        }

        // Cargar episodios desde JSON
        if (!TextUtils.isEmpty(seriesEpisodesJson)) {
            try {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // MovieItem objects rather than generic maps.
                Type type = new TypeToken<ArrayList<MovieItem>>(){}.getType();
                ArrayList<MovieItem> epList = new Gson().fromJson(seriesEpisodesJson, type);
                // Gson can return null, for example for the JSON literal null, and then the list
                // is left as it was.
                if (epList != null) {
                    episodesList.clear();
                    episodesList.addAll(epList);
                }
            } catch (Exception e) {
                // On malformed JSON the error is only printed, so the list stays empty and no
                // adapter is set below.
                e.printStackTrace();
            }
        }

        // Configurar el adaptador
        if (!episodesList.isEmpty()) {
            // Only created when there is at least one episode, so with no episodes the
            // RecyclerView has no adapter and shows nothing.
            episodeAdapter = new SeriesEpisodeAdapterVertical(episodesList, position -> {
                // Click en episodio
                MovieItem ep = episodesList.get(position);
                // reproducir
                Intent exo = new Intent(RedirectSeries.this, ExoPlayerActivity.class);
                exo.putExtra("videoUrl", ep.getUrl());
                exo.putExtra("title", ep.getName());
                startActivity(exo);
            });
            recyclerViewEpisodes.setAdapter(episodeAdapter);
        }
    }
}
