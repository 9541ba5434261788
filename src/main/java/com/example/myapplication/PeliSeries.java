/*
 * Shows a remote-driven movie and series browser: categories on the left, a six-column poster grid
 * on the right, and a wide background that follows the focused poster. Categories come from a JSON
 * file downloaded on a worker thread, parsed with Gson and applied on the UI thread. Focusing or
 * clicking a category fills the grid with up to 100 of its titles in random order. A poster click
 * opens the series player, or the movie player with the title's details. Left and right arrows
 * that reach the activity widen or restore the grid.
 */
package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

public class PeliSeries extends AppCompatActivity {

    // TU URL
    private static final String JSON_URL = "http://203.0.113.10/superadmin/panelpelis/pelis.json";

    // Listas
    private ArrayList<MovieCategoryItem> categoryList = new ArrayList<>();
    /**
     * Passed to the grid adapter by reference, so it is cleared and refilled in place rather than
     * replaced, and click positions index into it.
     */
    private ArrayList<MovieItem> currentMovieList = new ArrayList<>();

    // Adaptadores
    private MovieCategoryAdapter categoryAdapter;
    private MovieListAdapter movieListAdapter;

    private RecyclerView recyclerViewCategories;
    private RecyclerView recyclerViewMovies;

    private ImageView imageViewBackgroundWide;

    // Panels
    private View panelLeft;
    private View panelRight;

    /**
     * True while the grid takes the full width and the category panel is collapsed to zero weight.
     */
    private boolean isFullRight = false;
    private int currentCategoryPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peliseries_horizontal);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Vistas principales
        panelLeft = findViewById(R.id.panelLeft);
        panelRight = findViewById(R.id.panelRight);
        imageViewBackgroundWide = findViewById(R.id.imageViewBackgroundWide);

        // Botón Buscar
        View textViewSearch = findViewById(R.id.textViewSearch);
        textViewSearch.setOnClickListener(v -> {
            Intent intent = new Intent(PeliSeries.this, SearchActivity.class);
            startActivity(intent);
        });

        // --- Configurar RecyclerView de Categorías (Izquierda) ---
        recyclerViewCategories = findViewById(R.id.recyclerViewCategories);
        recyclerViewCategories.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        categoryAdapter = new MovieCategoryAdapter(categoryList, new MovieCategoryAdapter.OnCategoryInteractionListener() {
            @Override
            public void onCategoryClick(int position) {
                // Both callbacks reload, and so reshuffle, the same category; only a click passes
                // true, so focus jumps into the grid.
                loadMoviesFromCategory(position, true);
            }

            @Override
            public void onCategoryFocus(int position) {
                loadMoviesFromCategory(position, false);
            }
        });
        recyclerViewCategories.setAdapter(categoryAdapter);

        // --- Configurar RecyclerView de Películas (Derecha) ---
        recyclerViewMovies = findViewById(R.id.recyclerViewMovies);

        // 6 columnas y VERTICAL para que crezcan hacia abajo
        GridLayoutManager layoutManager = new GridLayoutManager(this, 6);
        recyclerViewMovies.setLayoutManager(layoutManager);

        // Importante para evitar cortes en los bordes
        recyclerViewMovies.setClipToPadding(false);

        movieListAdapter = new MovieListAdapter(currentMovieList, position -> {
            // Acción al hacer clic en el póster
            MovieItem selectedItem = currentMovieList.get(position);

            // The type check ignores case. A series opens with no extras, and any other type is
            // treated as a movie.
            if ("SERIE".equalsIgnoreCase(selectedItem.getType())) {
                Intent intent = new Intent(PeliSeries.this, MiniPlayerSeries.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(PeliSeries.this, MiniPlayerMovies.class);
                intent.putExtra("movieTitle", selectedItem.getName());
                intent.putExtra("movieUrl", selectedItem.getUrl());
                intent.putExtra("movieIcon", selectedItem.getIcono());
                intent.putExtra("movieIconHorizontal", selectedItem.getIconoHorizontal());
                intent.putExtra("movieDescription", selectedItem.getDescripcion());

                // Pasamos la lista completa SOLO a MiniPlayerMovies.
                String allSamplesJson = new Gson().toJson(currentMovieList);
                DataHolder.setMovieSamplesJson(allSamplesJson);

                startActivity(intent);
            }
        }) {
            @Override
            public void onViewFocusChanged(MovieItem movie) {
                // Al enfocar un póster, cambiamos el fondo
                updateBackgroundBanner(movie.getIconoHorizontal());
            }
        };

        recyclerViewMovies.setAdapter(movieListAdapter);

        // Carga inicial
        loadMovieCategoriesJson();
    }

    // --- Función para cambiar el Banner de Fondo ---
    private void updateBackgroundBanner(String urlHorizontal) {
        if (!TextUtils.isEmpty(urlHorizontal)) {
            // DiskCacheStrategy.ALL keeps both the downloaded and the resized image on disk, and
            // dontAnimate skips the transition, so moving quickly between posters swaps the
            // background at once.
            Glide.with(this)
                    .load(urlHorizontal)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(imageViewBackgroundWide);
        } else {
            // Si no hay imagen, poner fondo negro (sin que llegue una carga anterior pendiente)
            Glide.with(this).clear(imageViewBackgroundWide);
            imageViewBackgroundWide.setImageResource(android.R.color.black);
        }
    }

    private void loadMovieCategoriesJson() {
        // The download runs off the main thread, where Android forbids network access. A null
        // result from any IOException leaves the lists empty, and there is no retry.
        new Thread(() -> {
            String json = loadJsonFromUrl(JSON_URL);
            if (json != null) {
                parseMovieCategoriesJson(json);
            }
        }).start();
    }

    private String loadJsonFromUrl(String urlString) {
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            // An error status of 400 or above makes getInputStream throw, which lands in the catch
            // and returns null.
            urlConnection.connect();

            InputStream inputStream = urlConnection.getInputStream();
            // Decoded with the platform default charset, which is UTF-8 on Android.
            reader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuilder buffer = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line, including the last, gets a trailing newline, which Gson ignores.
                buffer.append(line).append("\n");
            }
            return buffer.toString();

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
            if (reader != null) {
                try { reader.close(); } catch (IOException e) { }
            }
        }
    }

    private void parseMovieCategoriesJson(String json) {
        try {
            Type type = new TypeToken<ArrayList<MovieCategoryItem>>() {}.getType();
            // Parsing stays on the worker thread. A malformed document throws and is only logged,
            // and a null result, such as from an empty body, changes nothing.
            ArrayList<MovieCategoryItem> parsedList = new Gson().fromJson(json, type);

            if (parsedList != null) {
                // The lists and adapters are changed only on the UI thread, because the adapters
                // read them during layout.
                runOnUiThread(() -> {
                    categoryList.clear();
                    categoryList.addAll(parsedList);
                    categoryAdapter.notifyDataSetChanged();

                    // Posted so the first category row exists before it is asked for focus.
                    recyclerViewCategories.post(() -> {
                        if (recyclerViewCategories.getChildCount() > 0) {
                            recyclerViewCategories.getChildAt(0).requestFocus();
                        }
                    });

                    if (!categoryList.isEmpty()) {
                        // Fills the grid with the first category without moving focus off the
                        // categories.
                        loadMoviesFromCategory(0, false);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadMoviesFromCategory(int position, boolean focusFirstPoster) {
        if (position < 0 || position >= categoryList.size()) return;

        currentCategoryPosition = position;
        MovieCategoryItem selectedCategory = categoryList.get(position);
        // The copy keeps the shuffle from reordering the category's own list. Each load
        // reshuffles, so returning to a category shows a new order.
        ArrayList<MovieItem> movies = new ArrayList<>(selectedCategory.getSamples());
        Collections.shuffle(movies);

        ArrayList<MovieItem> limitedList = movies;
        // For example, a category of 250 titles shows the first 100 after shuffling, which is a
        // random 100; a category of 40 shows all 40.
        if (movies.size() > 100) {
            limitedList = new ArrayList<>(movies.subList(0, 100));
        }

        currentMovieList.clear();
        currentMovieList.addAll(limitedList);
        movieListAdapter.notifyDataSetChanged();

        // A click moves focus to the first poster once the grid has laid out. A load from focus
        // leaves it on the category list, so the categories can be browsed with the D-pad.
        recyclerViewMovies.post(() -> {
            if (focusFirstPoster && recyclerViewMovies.getChildCount() > 0) {
                recyclerViewMovies.getChildAt(0).requestFocus();
            }
        });

        // Al cargar una nueva categoría, actualizamos el banner con la primera peli
        if (!currentMovieList.isEmpty()) {
            // The banner starts on the first title of the new shuffled order until a poster takes
            // focus.
            updateBackgroundBanner(currentMovieList.get(0).getIconoHorizontal());
        }
    }

    // --- Navegación ---
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This only sees arrows that no focused view consumed. The first right press widens the
        // grid and is consumed, so focus does not move on that press. Left restores the split only
        // when the grid is widened; otherwise the key falls through to normal handling.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (!isFullRight) {
                setFullRightMode(true);
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (isFullRight) {
                setFullRightMode(false);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setFullRightMode(boolean fullRight) {
        isFullRight = fullRight;
        // Zero width with weights lets the parent LinearLayout split the space. Weights 2 and 8
        // give the categories 20% and the grid 80%, while 0 and 10 hide the categories and give
        // the grid the whole width.
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);

        if (fullRight) {
            leftParams.weight = 0.0f;
            rightParams.weight = 10.0f;
        } else {
            leftParams.weight = 2.0f;
            rightParams.weight = 8.0f;
        }
        panelLeft.setLayoutParams(leftParams);
        panelRight.setLayoutParams(rightParams);
        panelLeft.requestLayout();
        panelRight.requestLayout();
    }
}
