/*
 * Shows a series screen with a horizontal row of seasons and a vertical list of the chosen
 * season's episodes, built from a SeriesItem that Gson parses from the seriesJson intent extra.
 * Both adapters hold list objects owned by this activity, and loadEpisodes refills currentEpisodes
 * in place before notifying the episode adapter. Choosing a season reloads its episodes and moves
 * focus back onto that season, using delayed retries because its view may not be laid out yet.
 * Choosing an episode sends the season's whole episode list as JSON, with the index and the series
 * poster and title, to FullScreenPlayerActivitySeries.
 */
package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;

import java.util.ArrayList;

public class MiniPlayerSeries extends AppCompatActivity {

    private ImageView imageViewSeriesBackground;
    private View viewDarkOverlay;
    private RecyclerView recyclerViewSeasons, recyclerViewEpisodes;

    /**
     * Stays null when the extra is absent; later steps check it and fall back to empty lists, null
     * poster and title, and a black background.
     */
    private SeriesItem currentSeries;
    private ArrayList<SeasonItem> seasonList = new ArrayList<>();
    private ArrayList<EpisodeItem> currentEpisodes = new ArrayList<>();
    /**
     * Set by loadEpisodes to the last season index that passed its bounds check.
     */
    private int currentSeasonIndex = 0;

    // Variables para enviar al reproductor
    private String seriesPoster;
    private String seriesTitle;

    private SeasonListAdapter seasonListAdapter;
    private EpisodesAdapter episodesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miniplayer_series);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        imageViewSeriesBackground = findViewById(R.id.imageViewSeriesBackground);
        viewDarkOverlay = findViewById(R.id.viewDarkOverlay);
        recyclerViewSeasons = findViewById(R.id.recyclerViewSeasons);
        recyclerViewEpisodes = findViewById(R.id.recyclerViewEpisodes);

        String seriesItemJson = getIntent().getStringExtra("seriesJson");

        if (seriesItemJson != null) {
            Gson gson = new Gson();
            currentSeries = gson.fromJson(seriesItemJson, SeriesItem.class);
        }

        if (currentSeries != null) {
            // Cargar temporadas
            if (currentSeries.getTemporadas() != null) {
                // Copies the season references into the same list object the season adapter
                // receives below.
                seasonList.addAll(currentSeries.getTemporadas());
            }

            // Guardar datos de la serie para la reproducción
            seriesPoster = currentSeries.getIcono();
            seriesTitle = currentSeries.getNombre();
        }

        // Carga de imagen
        if (currentSeries != null && !TextUtils.isEmpty(currentSeries.getLogoHorizontal())) {
            Glide.with(this)
                    .load(currentSeries.getLogoHorizontal())
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageViewSeriesBackground);
        } else if (currentSeries != null && !TextUtils.isEmpty(currentSeries.getIcono())) {
            Glide.with(this)
                    .load(currentSeries.getIcono())
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageViewSeriesBackground);
        } else {
            imageViewSeriesBackground.setImageResource(android.R.color.black);
        }

        recyclerViewSeasons.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // A season click reloads the episode list, then schedules focus back onto the clicked
        // season item.
        seasonListAdapter = new SeasonListAdapter(seasonList, position -> {
            loadEpisodes(position);
            forceSeasonFocusWithRetry(position);
        });
        recyclerViewSeasons.setAdapter(seasonListAdapter);

        recyclerViewEpisodes.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Callback con un argumento: position (índice del episodio)
        episodesAdapter = new EpisodesAdapter(currentEpisodes, position -> {
            // Ignores any position outside currentEpisodes, for example -1, or an index past the
            // end after a shorter season was loaded.
            if (position < 0 || position >= currentEpisodes.size()) return;

            Gson gson = new Gson();
            // The current season's whole episode list is serialized, not just the clicked episode,
            // so the player receives the list plus an index into it; clicking the third episode
            // sends index 2.
            String episodesJson = gson.toJson(currentEpisodes);

            // Abrir FullScreenPlayerActivitySeries con todos los datos necesarios
            Intent intent = new Intent(MiniPlayerSeries.this, FullScreenPlayerActivitySeries.class);

            intent.putExtra("episodesJson", episodesJson); // Lista completa de episodios
            intent.putExtra("currentEpisodeIndex", position); // Índice del episodio a reproducir
            intent.putExtra("seriesPoster", seriesPoster); // Poster de la serie
            intent.putExtra("seriesTitle", seriesTitle); // Título de la serie

            startActivity(intent);
        });
        recyclerViewEpisodes.setAdapter(episodesAdapter);

        // With at least one season, the first one is shown and focused at start; with none, the
        // episode list stays empty.
        if (!seasonList.isEmpty()) {
            loadEpisodes(0);
            forceSeasonFocusWithRetry(0);
        }
    }

    /**
     * Out-of-range indices return without touching the index, the list or the adapter.
     */
    private void loadEpisodes(int seasonIndex) {
        if (seasonIndex < 0 || seasonIndex >= seasonList.size()) return;

        this.currentSeasonIndex = seasonIndex;
        SeasonItem selectedSeason = seasonList.get(seasonIndex);

        // Refills the same list object the episode adapter holds, so the adapter sees the new
        // contents after the notify; a season whose capitulos is null shows an empty list.
        currentEpisodes.clear();
        if (selectedSeason.getCapitulos() != null) {
            currentEpisodes.addAll(selectedSeason.getCapitulos());
        }

        episodesAdapter.notifyDataSetChanged();

        // Jumps back to the top, then after 300 ms focuses the first attached child; if no child
        // is attached by then, focus does not change.
        recyclerViewEpisodes.scrollToPosition(0);
        recyclerViewEpisodes.postDelayed(() -> {
            if (recyclerViewEpisodes.getChildCount() > 0) {
                recyclerViewEpisodes.getChildAt(0).requestFocus();
            }
        }, 300);
    }

    // Reintenta dar el foco a la temporada hasta 10 veces mientras su vista no exista
    private void forceSeasonFocusWithRetry(final int seasonPos) {
        // A Handler built with no looper binds to the calling thread's looper, here the main
        // thread, so the runnable can touch views.
        final Handler handler = new Handler();

        Runnable focusRunnable = new Runnable() {
            // Counts failed lookups for this one request; each call builds a new runnable with its
            // own counter, so earlier pending retries keep running on their own.
            int attempts = 0;

            @Override
            public void run() {
                if (attempts < 10) {
                    // Returns null until the item at seasonPos is laid out. The first lookup runs
                    // at 300 ms and each miss reposts 300 ms later, so the tenth and last lookup
                    // is at 3000 ms and an eleventh run does nothing.
                    RecyclerView.ViewHolder holder = recyclerViewSeasons.findViewHolderForAdapterPosition(seasonPos);

                    if (holder != null && holder.itemView != null) {
                        // Clears whichever view holds focus, such as an episode focused by
                        // loadEpisodes, before moving focus to the season item.
                        View currentFocus = getCurrentFocus();
                        if (currentFocus != null) {
                            currentFocus.clearFocus();
                        }

                        holder.itemView.requestFocus();
                    } else {
                        attempts++;
                        handler.postDelayed(this, 300);
                    }
                }
            }
        };

        handler.postDelayed(focusRunnable, 300);
    }
}
