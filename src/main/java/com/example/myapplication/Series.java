/*
 * Runs the series browsing screen for a D-pad driven TV layout: a collapsible left menu, a hero
 * banner and one horizontal poster row per category. onCreate binds the views and menu handlers,
 * then starts a Firebase Remote Config fetch. When that fetch completes, whether it succeeded or
 * not, a background thread downloads the catalog JSON and Gson parses it. Episode URLs are
 * decrypted when a key string is given, and the UI thread then builds the rows: the first row is
 * added and focused at once, and the rest are posted to run afterwards. Poster callbacks update
 * the hero and remember the last focused poster, which the menu and key handlers use to return
 * focus when the menu collapses.
 */
package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Series extends AppCompatActivity {

    // --- Constantes ---
    private static final String RC_AES_KEY_KEY = "claveapp";
    private static final String RC_JSON_SERIES_URL_KEY = "http://203.0.113.10/superadmin/panelseries/series.json";
    /**
     * Used both as the Remote Config default value and as the address handed to loadJsonData.
     */
    private static final String DEFAULT_JSON_URL = "http://203.0.113.10/superadmin/panelseries/series.json";

    // --- Variables de Vistas ---
    private LinearLayout layoutLeftMenu, layoutMenuOpcion1, layoutMenuOpcion2, layoutMenuOpcion3;
    private ImageView imageViewBackgroundWide, imageHeroIconPng;
    private TextView textHeroInfo, textHeroSinopsis;
    private LinearLayout layoutAllCategories;

    // --- Variables de Estado ---
    private boolean isMenuExpanded = false;
    /**
     * Set through the onPosterFocused callback given to each row's adapter; while it is still
     * null, collapsing the menu moves no focus.
     */
    private View lastFocusedPoster;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    // --- Colecciones de Datos ---
    private final Map<String, SeriesItem> allSeriesMap = new HashMap<>();
    /**
     * Copy of the parsed categories that populateRemainingCategories reads by index; it is written
     * and read only from UI-thread callbacks.
     */
    private final ArrayList<SeriesCategory> seriesCategoryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_horizontal);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // initViews must run first, because setupMenu and the later data load dereference the
        // fields it fills.
        initViews();
        setupMenu();
        fetchConfigAndLoadJson();
    }

    private void initViews() {
        layoutLeftMenu = findViewById(R.id.leftNavMenu);
        layoutMenuOpcion1 = findViewById(R.id.menuOpcion1);
        layoutMenuOpcion2 = findViewById(R.id.menuOpcion2);
        layoutMenuOpcion3 = findViewById(R.id.menuOpcion3);
        imageViewBackgroundWide = findViewById(R.id.imageViewBackgroundWide);
        imageHeroIconPng = findViewById(R.id.imageHeroIconPng);
        textHeroInfo = findViewById(R.id.textHeroInfo);
        textHeroSinopsis = findViewById(R.id.textHeroSinopsis);
        layoutAllCategories = findViewById(R.id.layoutAllCategories);
    }

    private void setupMenu() {
        applyFocusBorder(layoutMenuOpcion1);
        applyFocusBorder(layoutMenuOpcion2);
        applyFocusBorder(layoutMenuOpcion3);

        layoutMenuOpcion1.setOnClickListener(v -> startActivity(new Intent(this, PeliSeriesNetflixActivity.class)));
        // Option 2 starts Series again as a new activity on top of this one.
        layoutMenuOpcion2.setOnClickListener(v -> startActivity(new Intent(this, Series.class)));
        layoutMenuOpcion3.setOnClickListener(v -> startActivity(new Intent(this, SearchActivity.class)));

        // --- NAVEGACIÓN DEL MENÚ ---
        // Manejar el evento D-Pad Derecha cuando se está en el menú
        View.OnKeyListener menuKeyListener = (v, keyCode, event) -> {
            // Only ACTION_DOWN of D-pad right is consumed; its key-up and every other key return
            // false and go on to normal focus search.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    setMenuExpanded(false);
                    if (lastFocusedPoster != null) {
                        lastFocusedPoster.requestFocus();
                    }
                    return true; // Evento consumido
                }
            }
            return false; // No se consumió el evento, permitir que otros listeners lo manejen
        };

        layoutMenuOpcion1.setOnKeyListener(menuKeyListener);
        layoutMenuOpcion2.setOnKeyListener(menuKeyListener);
        layoutMenuOpcion3.setOnKeyListener(menuKeyListener);
    }

    private void applyFocusBorder(View opcionLayout) {
        // A transparent background is restored on focus loss, so any background the layout gave
        // these options is replaced after the first focus change.
        opcionLayout.setOnFocusChangeListener((v, hasFocus) ->
                v.setBackgroundResource(hasFocus ? R.drawable.focused_white_border : android.R.color.transparent));
    }

    /**
     * The labels are set on every call but are visible only when expanded; the width switches
     * between two dimension resources, which getDimension returns in pixels and which are
     * truncated to int.
     */
    private void setMenuExpanded(boolean expand) {
        this.isMenuExpanded = expand;
        int visibility = expand ? View.VISIBLE : View.GONE;
        TextView textOpcion1 = layoutMenuOpcion1.findViewById(R.id.textOpcionMenu1);
        TextView textOpcion2 = layoutMenuOpcion2.findViewById(R.id.textOpcionMenu2);
        TextView textOpcion3 = layoutMenuOpcion3.findViewById(R.id.textOpcionMenu3);
        textOpcion1.setText("Películas");
        textOpcion2.setText("Series");
        textOpcion3.setText("Buscar");
        textOpcion1.setVisibility(visibility);
        textOpcion2.setVisibility(visibility);
        textOpcion3.setVisibility(visibility);
        ViewGroup.LayoutParams params = layoutLeftMenu.getLayoutParams();
        int targetWidth = expand ?
                (int) getResources().getDimension(R.dimen.menu_expanded_width) :
                (int) getResources().getDimension(R.dimen.menu_collapsed_width);
        params.width = targetWidth;
        layoutLeftMenu.setLayoutParams(params);
        layoutLeftMenu.requestLayout();
    }

    private void fetchConfigAndLoadJson() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // With a minimum fetch interval of 3600 seconds, fetchAndActivate reuses values fetched
        // within the last hour instead of hitting the network.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600).build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        Map<String, Object> defaults = new HashMap<>();
        defaults.put(RC_JSON_SERIES_URL_KEY, DEFAULT_JSON_URL);
        defaults.put(RC_AES_KEY_KEY, "");
        mFirebaseRemoteConfig.setDefaultsAsync(defaults);
        // The listener is registered with this activity, so it is dropped if the activity stops
        // first; a failed fetch only shows a toast, and loading goes ahead anyway.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, task -> {
            if (!task.isSuccessful()) {
                Toast.makeText(Series.this, "Error al obtener config, usando valores por defecto.", Toast.LENGTH_SHORT).show();
            }
            loadJsonData(DEFAULT_JSON_URL, RC_JSON_SERIES_URL_KEY);
        });
    }

    private void loadJsonData(String jsonUrl, String aesKeyString) {
        // The download runs on a new plain thread, and parseJson also runs there; every UI change
        // is sent back through runOnUiThread.
        new Thread(() -> {
            try {
                URL url = new URL(jsonUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // InputStreamReader uses the default charset (UTF-8 on Android), and lines are
                // joined without separators, which JSON tolerates because newlines are only
                // whitespace between tokens.
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder result = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) result.append(line);
                reader.close();
                urlConnection.disconnect();
                parseJson(result.toString(), aesKeyString);
            } catch (IOException e) {
                runOnUiThread(() -> Toast.makeText(this, "Error al descargar datos.", Toast.LENGTH_SHORT).show());
                e.printStackTrace();
            }
        }).start();
    }

    private void parseJson(String jsonString, String aesKeyString) {
        try {
            Gson gson = new Gson();
            SeriesRoot root = gson.fromJson(jsonString, SeriesRoot.class);
            // A null root, as Gson returns for empty input, or a missing categorias list is
            // ignored with no toast, leaving the screen unchanged.
            if (root != null && root.getCategorias() != null) {
                // Decryption mutates the parsed items in place on the worker thread before the
                // same objects are handed to the UI thread.
                decryptSeriesData(root.getCategorias(), aesKeyString);
                runOnUiThread(() -> populateInitialUI(root.getCategorias()));
            }
        } catch (Exception e) {
            runOnUiThread(() -> Toast.makeText(this, "Error al procesar los datos.", Toast.LENGTH_SHORT).show());
            e.printStackTrace();
        }
    }

    private void decryptSeriesData(ArrayList<SeriesCategory> categories, String aesKeyString) {
        // Returns without changes when the key is null or empty, leaving every URL as it was
        // downloaded; null series, season or episode lists are skipped at each level.
        if (categories == null || aesKeyString == null || aesKeyString.isEmpty()) return;
        for (SeriesCategory category : categories) {
            if (category.getSeries() == null) continue;
            for (SeriesItem item : category.getSeries()) {
                if (item.getTemporadas() == null) continue;
                for (SeasonItem season : item.getTemporadas()) {
                    if (season.getCapitulos() == null) continue;
                    for (EpisodeItem episode : season.getCapitulos()) {
                        // Each episode URL is replaced by EncryptionUtil.decrypt's result; if
                        // decrypt throws, the whole parse stops and the processing-error toast is
                        // shown.
                        String decryptedUrl = EncryptionUtil.decrypt(episode.getUrl(), aesKeyString);
                        episode.setUrl(decryptedUrl);
                    }
                }
            }
        }
    }

    private void fillAllSeriesMap(ArrayList<SeriesCategory> categories) {
        allSeriesMap.clear();
        for (SeriesCategory category : categories) {
            if (category.getSeries() == null) continue;
            for (SeriesItem item : category.getSeries()) {
                allSeriesMap.put(item.getNombre(), item);
            }
        }
    }

    private void populateInitialUI(ArrayList<SeriesCategory> categories) {
        // Clearing first keeps a second call from stacking duplicate rows or stale categories.
        layoutAllCategories.removeAllViews();
        this.seriesCategoryList.clear();
        this.seriesCategoryList.addAll(categories);

        // Poblar todas las series en un solo lugar
        fillAllSeriesMap(this.seriesCategoryList);

        // The hero starts on the first series of the first category in source order, which need
        // not be the first poster shown, because each row displays a shuffled copy.
        if (!seriesCategoryList.isEmpty() && seriesCategoryList.get(0).getSeries() != null
                && !seriesCategoryList.get(0).getSeries().isEmpty()) {
            updateHero(seriesCategoryList.get(0).getSeries().get(0));
        }

        // 1. Cargar solo la PRIMERA sección inmediatamente.
        if (!this.seriesCategoryList.isEmpty()) {
            View firstSectionView = createCategorySectionView(this.seriesCategoryList.get(0));
            layoutAllCategories.addView(firstSectionView);

            // Asignar el foco solo en la primera sección.
            final RecyclerView firstRV = firstSectionView.findViewById(R.id.recyclerViewMovies);
            if (firstRV != null) {
                // Posted so the RecyclerView has laid out its children first; before layout,
                // getChildCount is 0 and no focus would be requested.
                firstRV.post(() -> {
                    if (firstRV.getChildCount() > 0) {
                        firstRV.getChildAt(0).requestFocus();
                    }
                });
            }
        }

        // 2. Encolar el resto de las secciones para cargarse después.
        layoutAllCategories.post(this::populateRemainingCategories);
    }

    /**
     * Este método se ejecuta después de que la primera sección ya se mostró al usuario.
     * Carga todas las categorías restantes.
     */
    private void populateRemainingCategories() {
        // Empezamos desde el índice 1 para saltar la que ya se cargó.
        for (int i = 1; i < seriesCategoryList.size(); i++) {
            SeriesCategory category = seriesCategoryList.get(i);
            View sectionView = createCategorySectionView(category);
            layoutAllCategories.addView(sectionView);
        }
    }

    private View createCategorySectionView(SeriesCategory category) {
        // A null or empty category yields a blank plain View, so container children still line up
        // with seriesCategoryList; for the first category this makes the recyclerViewMovies lookup
        // return null, which the firstRV check handles.
        if (category.getSeries() == null || category.getSeries().isEmpty()) return new View(this);
        View categorySection = getLayoutInflater().inflate(R.layout.section_category_vertical, layoutAllCategories, false);
        TextView categoryName = categorySection.findViewById(R.id.categoryName);
        RecyclerView recyclerView = categorySection.findViewById(R.id.recyclerViewMovies);

        categoryName.setText(category.getNombre());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        ArrayList<SeriesItem> itemsToShow = new ArrayList<>(category.getSeries());
        // The shuffle works on a copy, so each build shows a new order while the category's own
        // list keeps its source order.
        Collections.shuffle(itemsToShow);

        // A row is capped at 200 series after shuffling, so a category of 500 shows a random 200
        // of them; the sublist is copied so the row no longer depends on the full list.
        final int MAX_SHELF_ITEMS = 200;
        if (itemsToShow.size() > MAX_SHELF_ITEMS) {
            itemsToShow = new ArrayList<>(itemsToShow.subList(0, MAX_SHELF_ITEMS));
        }

        SeriesHorizontalAdapter adapter = new SeriesHorizontalAdapter(
                itemsToShow,
                this::updateHero,
                this::onPosterFocused,
                this::onPosterClicked
        );
        recyclerView.setAdapter(adapter);
        return categorySection;
    }

    private void onPosterFocused(View view) {
        this.lastFocusedPoster = view;
    }

    /**
     * The whole SeriesItem, including any decrypted episode URLs, is serialized back to JSON and
     * sent to MiniPlayerSeries under the seriesJson extra.
     */
    private void onPosterClicked(SeriesItem series) {
        if (series == null) return;
        Intent intent = new Intent(this, MiniPlayerSeries.class);
        String seriesJson = new Gson().toJson(series);
        intent.putExtra("seriesJson", seriesJson);
        startActivity(intent);
    }

    private void updateHero(SeriesItem item) {
        if (item == null) return;
        // The wide background is loaded with no check on the logo value, while a missing icon
        // hides the icon view so the previous series' icon is not left on screen.
        Glide.with(this).load(item.getLogoHorizontal()).into(imageViewBackgroundWide);
        if (!TextUtils.isEmpty(item.getIconPng())) {
            imageHeroIconPng.setVisibility(View.VISIBLE);
            Glide.with(this).load(item.getIconPng()).into(imageHeroIconPng);
        } else {
            imageHeroIconPng.setVisibility(View.GONE);
        }
        // A null year or genre prints as the text null; for example, year 2019 with no genre shows
        // "2019 | null | HD".
        textHeroInfo.setText(String.format("%s | %s | HD", item.getAnio(), item.getGenero()));
        textHeroSinopsis.setText(item.getDescripcion());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // --- NAVEGACIÓN DE LAS FILAS ---
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && !isMenuExpanded) {
            // Verificar si el foco está en el primer elemento de su fila.
            View currentFocus = getCurrentFocus();
            // Left on the first poster of a row (adapter position 0) expands the menu; on any
            // other poster, or when focus is not a direct child of a RecyclerView, the key falls
            // through to normal focus movement.
            if (currentFocus != null && currentFocus.getParent() instanceof RecyclerView) {
                RecyclerView rv = (RecyclerView) currentFocus.getParent();
                int position = rv.getChildAdapterPosition(currentFocus);
                if (position == 0) {
                    setMenuExpanded(true);
                    layoutMenuOpcion2.requestFocus(); // Foco inicial en "Series"
                    return true; // Evento consumido
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && isMenuExpanded) {
            setMenuExpanded(false);
            if (lastFocusedPoster != null) {
                lastFocusedPoster.requestFocus();
            }
            return true; // Evento consumido
        }

        // Manejo estándar del botón de retroceso.
        else if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) && isMenuExpanded) {
            // Back or Escape only collapses the menu while it is open; when it is closed, the key
            // goes to the default handling below.
            setMenuExpanded(false);
            if (lastFocusedPoster != null) {
                lastFocusedPoster.requestFocus();
            }
            return true; // Evento consumido
        }

        return super.onKeyDown(keyCode, event);
    }
}
