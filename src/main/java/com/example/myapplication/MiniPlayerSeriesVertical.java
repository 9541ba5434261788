/*
 * Shows a series screen with a horizontal row of seasons and a vertical list of episodes, built
 * from a SeriesItem that Gson parses from JSON held in DataHolder. Choosing a season refills the
 * episode list in place and notifies its adapter. Choosing an episode sends the current season's
 * episode list as JSON, with the chosen index and the series poster and title, to
 * FullScreenPlayerActivitySeries. Only the icon serves as background, and no focus or scroll
 * position is set when seasons change.
 */
package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;

import java.util.ArrayList;

public class MiniPlayerSeriesVertical extends AppCompatActivity {

    private ImageView imageViewSeriesBackground;
    private RecyclerView recyclerViewSeasons, recyclerViewEpisodes;

    private SeriesItem currentSeries;
    private ArrayList<SeasonItem> seasonList = new ArrayList<>();
    private ArrayList<EpisodeItem> currentEpisodes = new ArrayList<>();

    private String seriesPoster;
    private String seriesTitle;

    private SeasonListAdapter seasonListAdapter;
    private EpisodesAdapter episodesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miniplayer_series_vertical);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        imageViewSeriesBackground = findViewById(R.id.imageViewSeriesBackground);
        recyclerViewSeasons = findViewById(R.id.recyclerViewSeasons);
        recyclerViewEpisodes = findViewById(R.id.recyclerViewEpisodes);

        // Obtener el JSON desde la clase DataHolder estática
        String seriesItemJson = DataHolder.getSeriesItemJson();

        // Null or empty JSON leaves currentSeries null, which means no seasons, null poster and
        // title extras, and no background load.
        if (!TextUtils.isEmpty(seriesItemJson)) {
            Gson gson = new Gson();
            currentSeries = gson.fromJson(seriesItemJson, SeriesItem.class);
        }

        if (currentSeries != null) {
            // Cargar temporadas
            if (currentSeries.getTemporadas() != null) {
                // Seasons go into the same list object the season adapter is given below, so they
                // are already present when that adapter first reads its size.
                seasonList.addAll(currentSeries.getTemporadas());
            }

            // Guardar datos de la serie para la reproducción
            seriesPoster = currentSeries.getIcono();
            seriesTitle = currentSeries.getNombre();
        }

        // Carga de imagen
        if (currentSeries != null && !TextUtils.isEmpty(currentSeries.getIcono())) {
            Glide.with(this)
                    .load(currentSeries.getIcono())
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageViewSeriesBackground);
        }

        recyclerViewSeasons.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        seasonListAdapter = new SeasonListAdapter(seasonList, position -> {
            loadEpisodes(position);
        });
        recyclerViewSeasons.setAdapter(seasonListAdapter);

        recyclerViewEpisodes.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Passes the clicked position straight through as the start index. The list is serialized
        // at click time, so it holds the season loaded most recently.
        episodesAdapter = new EpisodesAdapter(currentEpisodes, position -> {
            Gson gson = new Gson();
            String episodesJson = gson.toJson(currentEpisodes);

            Intent intent = new Intent(MiniPlayerSeriesVertical.this, FullScreenPlayerActivitySeries.class);

            intent.putExtra("episodesJson", episodesJson);
            intent.putExtra("currentEpisodeIndex", position);
            intent.putExtra("seriesPoster", seriesPoster);
            intent.putExtra("seriesTitle", seriesTitle);

            startActivity(intent);
        });
        recyclerViewEpisodes.setAdapter(episodesAdapter);

        // The first season's episodes are shown at start when any season exists.
        if (!seasonList.isEmpty()) {
            loadEpisodes(0);
        }
    }

    private void loadEpisodes(int seasonIndex) {
        if (seasonIndex < 0 || seasonIndex >= seasonList.size()) return;

        SeasonItem selectedSeason = seasonList.get(seasonIndex);

        // Cleared and refilled in place because episodesAdapter holds this list object; a null
        // capitulos leaves it empty. This method does not reset the scroll position or move focus.
        currentEpisodes.clear();
        if (selectedSeason.getCapitulos() != null) {
            currentEpisodes.addAll(selectedSeason.getCapitulos());
        }

        episodesAdapter.notifyDataSetChanged();
    }
}
