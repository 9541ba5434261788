/*
 * Shows every movie of one category in a three-column grid, reading the list as JSON from
 * DataHolder and the title from an extra. Tapping a tile looks up that position in movies and,
 * unless its type is SERIE, hands the movie to MiniPlayerMoviesVertical as a small JSON object in
 * DataHolder.
 */
package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Todas las películas de una categoría en una cuadrícula. PeliSeriesVertical deja la categoría en
 * DataHolder.setMovieSamplesJson y su nombre en el extra "categoryName".
 */
public class FullCategoryVertical extends AppCompatActivity {

    /**
     * Filled once in onCreate; openMovie uses the adapter position as a direct index into it.
     */
    private final ArrayList<MovieItem> movies = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_category_vertical);

        // Ocultar ActionBar
        if (getSupportActionBar() != null) getSupportActionBar().hide();

        TextView textViewCategoryTitle = findViewById(R.id.textViewCategoryTitle);
        RecyclerView recyclerViewAllMovies = findViewById(R.id.recyclerViewAllMovies);
        ImageView imageViewBack = findViewById(R.id.imageViewBack);

        textViewCategoryTitle.setText(getIntent().getStringExtra("categoryName"));
        imageViewBack.setOnClickListener(v -> finish());

        // Without samples the grid stays empty.
        String samplesJson = DataHolder.getMovieSamplesJson();
        if (!TextUtils.isEmpty(samplesJson)) {
            ArrayList<MovieItem> list = new Gson().fromJson(samplesJson,
                    new TypeToken<ArrayList<MovieItem>>() {}.getType());
            // Gson yields null when the stored text is the JSON literal null, and the grid then
            // stays empty.
            if (list != null) movies.addAll(list);
        }

        recyclerViewAllMovies.setLayoutManager(new GridLayoutManager(this, 3));
        // The anonymous subclass turns the focus preview callback into a no-op on this screen.
        recyclerViewAllMovies.setAdapter(new MovieListAdapterHorizontal(movies, this::openMovie) {
            @Override
            public void onViewFocusChanged(MovieItem movie, int position) {
                // Sin vista previa en el teléfono.
            }
        });
    }

    /** Same hand-over as PeliSeriesVertical: the movie goes to MiniPlayerMoviesVertical as JSON. */
    private void openMovie(int position) {
        MovieItem selectedMovie = movies.get(position);
        // The match ignores case, so serie also counts, and a null type is treated as a movie.
        // Series tiles do nothing on tap.
        if (!"SERIE".equalsIgnoreCase(selectedMovie.getType())) {
            // Only name, descripcion, url and icono are handed over; the other fields of the movie
            // are not.
            JsonObject jo = new JsonObject();
            jo.addProperty("name", selectedMovie.getName());
            jo.addProperty("descripcion", selectedMovie.getDescripcion());
            jo.addProperty("url", selectedMovie.getUrl());
            jo.addProperty("icono", selectedMovie.getIcono());
            DataHolder.setMovieItemJson(jo.toString());
            startActivity(new Intent(this, MiniPlayerMoviesVertical.class));
        }
    }
}
