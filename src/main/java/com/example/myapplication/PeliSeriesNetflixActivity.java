/*
 * Shows a TV-style movie catalogue. A JSON list of categories is downloaded and parsed on a
 * background thread, and each movie's URL is replaced by a decoded or decrypted form. The UI
 * thread then builds a "hero" banner and one horizontal poster row per category. A collapsible
 * left menu and D-pad key listeners move focus between the menu and the rows, with
 * lastFocusedPoster remembering where to return. Saved playback progress becomes a leading
 * "Continuar Viendo" row whose entries are filled in from allMoviesMap, so that map must be built
 * before the row. Selecting a poster opens either a full-screen player or a mini player.
 */
package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PeliSeriesNetflixActivity extends AppCompatActivity {

    private static final String TAG = "PeliSeriesNetflix";

    // ======== Remote Config keys ========
    private static final String RC_JSON_URL_KEY = "http://203.0.113.10/superadmin/panelpelis/pelis.json";
    private static final String RC_AES_KEY_KEY  = "claveapp";

    // URL por defecto del JSON
    private static final String DEFAULT_JSON_URL = "http://203.0.113.10/superadmin/panelpelis/pelis.json";

    // ======== Variables Menú ========
    private LinearLayout layoutLeftMenu, layoutMainContainer;
    private LinearLayout layoutMenuOpcion1, layoutMenuOpcion2, layoutMenuOpcion3, layoutMenuOpcion4;
    private TextView textOpcion1, textOpcion2, textOpcion3, textOpcion4;
    /**
     * Mirrors the last setMenuExpanded call; read by the Back/Escape handler and by the poster
     * D-pad-left handler to decide whether to intercept the key.
     */
    private boolean isMenuExpanded = false;

    // ======== Hero ========
    private View viewHeroGradient;
    private TextView textHeroInfo, textHeroSinopsis;
    private ImageView imageHeroBackground, imageHeroIconPng;

    // Scroll vertical con las secciones
    private ScrollView scrollCategories;
    private LinearLayout layoutAllCategories;

    /**
     * Last poster that gained focus. It stays null until some poster is focused, and until then
     * returning from the menu focuses layoutMainContainer instead.
     */
    private View lastFocusedPoster;

    // ======== Datos ========
    private ArrayList<MovieCategoryItem> categoryList = new ArrayList<>();
    /**
     * Keyed by movie name, so when two movies share a name the one put later overwrites the
     * earlier.
     */
    private final Map<String, MovieItem> allMoviesMap = new HashMap<>(); // para completar "Continuar Viendo"

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peliseries_netflix);

        // Ocultar ActionBar
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Views must be looked up before setupMenuListeners runs, since the listeners are attached
        // to the fields filled here.
        initViews();
        setupMenuListeners();

        // Configurar Remote Config y cargar el JSON
        fetchRemoteConfigAndLoadJson();
    }

    // =================== Remote Config + descarga + parseo ===================

    /** Configura Remote Config, fija los defaults y carga el JSON. */
    private void fetchRemoteConfigAndLoadJson() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        // Fetched values are cached for at least 3600 seconds (one hour) before another network
        // fetch is made.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600) // 1h
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);

        // Defaults
        Map<String, Object> defaults = new HashMap<>();
        defaults.put(RC_JSON_URL_KEY, DEFAULT_JSON_URL);
        defaults.put(RC_AES_KEY_KEY, "");
        // The defaults apply until a fetch succeeds and is activated.
        remoteConfig.setDefaultsAsync(defaults);

        // The listener is bound to this activity, so the Task API drops it if the activity stops
        // first. It runs whether or not the fetch succeeded; failures are only logged.
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, (Task<Boolean> task) -> {
                    if (!task.isSuccessful() && task.getException() != null) {
                        Log.w(TAG, "RemoteConfig error: " + task.getException().getMessage());
                    }

                    // Registrar los valores usados (sin mostrar la clave)
                    String urlRaw  = RC_JSON_URL_KEY;
                    String keyRaw  = RC_JSON_URL_KEY;
                    // The key is masked as "***" whenever it is non-empty, so its value never
                    // reaches the log.
                    Log.d(TAG, "RC url=" + urlRaw + "  key=" + (TextUtils.isEmpty(keyRaw) ? "" : "***"));

                    // Usarlas DIRECTAMENTE
                    loadMovieCategoriesJson(urlRaw, keyRaw);
                });
    }

    private void loadMovieCategoriesJson(String jsonUrl, String aesKeyOrB64) {
        // HttpURLConnection may not run on the main thread, so download and parsing happen on a
        // plain thread and results return through runOnUiThread or showToast.
        new Thread(() -> {
            String json = loadJsonFromUrl(jsonUrl);
            if (json != null) parseJson(json, aesKeyOrB64);
            else showToast("No se pudo descargar el JSON");
        }).start();
    }

    private String loadJsonFromUrl(String urlString) {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            // With no charset given, InputStreamReader uses the platform default. Lines are
            // rejoined with '\n', so the original line endings are not kept.
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) sb.append(line).append('\n');
            return sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "loadJson: " + e.getMessage());
            // Any failure (bad URL, I/O error, error HTTP status) yields null, which the caller
            // turns into a toast.
            return null;
        } finally {
            if (connection != null) connection.disconnect();
            if (reader != null) try { reader.close(); } catch (Exception ignore) {}
        }
    }

    private void parseJson(String jsonString, String aesKeyOrB64) {
        try {
            Type listType = new TypeToken<ArrayList<MovieCategoryItem>>(){}.getType();
            // A top-level JSON array of categories is expected. Empty input makes Gson return
            // null, and then nothing is shown and no toast appears.
            ArrayList<MovieCategoryItem> list = new Gson().fromJson(jsonString, listType);

            if (list != null) {
                for (MovieCategoryItem category : list) {
                    ArrayList<MovieItem> dec = new ArrayList<>();
                    // A category without a samples list throws here; the catch below turns that
                    // into a toast and nothing is rendered.
                    for (MovieItem movie : category.getSamples()) {
                        if (movie != null && movie.getUrl() != null) {
                            movie.setUrl(smartDecrypt(movie.getUrl(), aesKeyOrB64));
                        }
                        // Null entries are kept in the list as they are.
                        dec.add(movie);
                    }
                    category.setSamples(dec);
                }
                // The list is handed to the UI thread only after every URL has been processed.
                runOnUiThread(() -> populateInitialUI(list));
            }
        } catch (Exception e) {
            Log.e(TAG, "parseJson: " + e.getMessage());
            showToast("Error parseando JSON: " + e.getMessage());
        }
    }

    // =================== UI ===================

    private void initViews() {
        // Menú izquierdo colapsado
        layoutLeftMenu = findViewById(R.id.leftNavMenu);
        layoutMenuOpcion1 = findViewById(R.id.menuOpcion1);
        layoutMenuOpcion2 = findViewById(R.id.menuOpcion2);
        layoutMenuOpcion3 = findViewById(R.id.menuOpcion3);
        layoutMenuOpcion4 = findViewById(R.id.menuOpcion4);

        // Each option layout holds its own textOpcionMenu view, so the lookup is scoped to that
        // option's layout.
        textOpcion1 = layoutMenuOpcion1.findViewById(R.id.textOpcionMenu);
        textOpcion2 = layoutMenuOpcion2.findViewById(R.id.textOpcionMenu);
        textOpcion3 = layoutMenuOpcion3.findViewById(R.id.textOpcionMenu);
        textOpcion4 = layoutMenuOpcion4.findViewById(R.id.textOpcionMenu);

        // Must come after the text view lookups, because setMenuExpanded changes their visibility.
        setMenuExpanded(false);

        applyFocusBorderToMenu(layoutMenuOpcion1);
        applyFocusBorderToMenu(layoutMenuOpcion2);
        applyFocusBorderToMenu(layoutMenuOpcion3);
        applyFocusBorderToMenu(layoutMenuOpcion4);

        layoutMainContainer = findViewById(R.id.mainContainer);
        imageHeroBackground = findViewById(R.id.heroBackground);
        viewHeroGradient    = findViewById(R.id.heroGradientOverlay);
        imageHeroIconPng    = findViewById(R.id.imageHeroIconPng);
        textHeroInfo        = findViewById(R.id.textHeroInfo);
        textHeroSinopsis    = findViewById(R.id.textHeroSinopsis);

        scrollCategories    = findViewById(R.id.scrollCategories);
        layoutAllCategories = findViewById(R.id.layoutAllCategories);
    }

    private void applyFocusBorderToMenu(View v) {
        // A focused option gets the white border; losing focus resets it to transparent.
        v.setOnFocusChangeListener((view, hasFocus) ->
                view.setBackgroundResource(hasFocus ? R.drawable.focused_white_border : android.R.color.transparent));
    }

    private void setupMenuListeners() {
        // Option 1 is this screen, so its click is consumed without action.
        layoutMenuOpcion1.setOnClickListener(v -> { /* ya estás aquí */ });
        layoutMenuOpcion2.setOnClickListener(v -> startActivity(new Intent(this, Series.class)));
        layoutMenuOpcion3.setOnClickListener(v -> startActivity(new Intent(this, SearchActivity.class)));
        layoutMenuOpcion4.setOnClickListener(v -> startActivity(new Intent(this, PeliSeries.class)));

        // D-PAD derecha → volver al contenido
        View.OnKeyListener backRightKey = (v, keyCode, event) -> {
            // Only the key-down of D-pad right is consumed; every other key returns false and
            // keeps default focus handling.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                setMenuExpanded(false);
                if (lastFocusedPoster != null) lastFocusedPoster.requestFocus();
                else layoutMainContainer.requestFocus();
                return true;
            }
            return false;
        };
        layoutMenuOpcion1.setOnKeyListener(backRightKey);
        layoutMenuOpcion2.setOnKeyListener(backRightKey);
        layoutMenuOpcion3.setOnKeyListener(backRightKey);
        layoutMenuOpcion4.setOnKeyListener(backRightKey);
    }

    private void setMenuExpanded(boolean expand) {
        isMenuExpanded = expand;
        int vis = expand ? View.VISIBLE : View.GONE;
        textOpcion1.setVisibility(vis);
        textOpcion2.setVisibility(vis);
        textOpcion3.setVisibility(vis);
        textOpcion4.setVisibility(vis);

        // The width is changed through the layout params and set back, so the next layout pass
        // uses the new width.
        ViewGroup.LayoutParams lp = layoutLeftMenu.getLayoutParams();
        if (expand) {
            lp.width = (int) getResources().getDimension(R.dimen.menu_expanded_width);
            layoutLeftMenu.setBackgroundResource(R.drawable.menu_expanded_gradient);
        } else {
            lp.width = (int) getResources().getDimension(R.dimen.menu_collapsed_width);
            // The collapsed menu uses a semi-transparent black (alpha 0xB0) instead of the
            // gradient drawable.
            layoutLeftMenu.setBackgroundColor(0xB0000000);
        }
        layoutLeftMenu.setLayoutParams(lp);
    }

    private void fillAllMoviesMap() {
        // Rebuilt from scratch on each call so stale titles from an earlier load are dropped.
        allMoviesMap.clear();
        for (MovieCategoryItem cat : categoryList) {
            for (MovieItem mi : cat.getSamples()) {
                // Entries without a name could never be looked up by completeMovieFields, so they
                // are skipped.
                if (!TextUtils.isEmpty(mi.getName())) {
                    allMoviesMap.put(mi.getName(), mi);
                }
            }
        }
    }

    private void populateInitialUI(ArrayList<MovieCategoryItem> categories) {
        // Clears earlier sections so a repeated call does not stack rows.
        layoutAllCategories.removeAllViews();

        categoryList.clear();
        categoryList.addAll(categories);
        // Must run before getContinueWatchingItems, because completeMovieFields reads
        // allMoviesMap.
        fillAllMoviesMap();

        // "Continuar Viendo" al inicio si aplica
        ArrayList<MovieItem> continueList = getContinueWatchingItems();
        if (!continueList.isEmpty()) {
            MovieCategoryItem continueCategory = new MovieCategoryItem();
            continueCategory.setName("Continuar Viendo");
            continueCategory.setSamples(continueList);
            // Inserting at index 0 makes this row both the first section and the hero's source.
            categoryList.add(0, continueCategory);
        }

        // Hero con la primera de la primera categoría
        if (!categoryList.isEmpty() && !categoryList.get(0).getSamples().isEmpty()) {
            updateHero(categoryList.get(0).getSamples().get(0));
        }

        // Primera sección y foco inicial
        if (!categoryList.isEmpty()) {
            // Only the first section is built right away. The posted request runs after its
            // RecyclerView has laid out children, so a first poster exists to focus.
            View v0 = createCategorySectionView(categoryList.get(0));
            layoutAllCategories.addView(v0);

            RecyclerView rv0 = v0.findViewById(R.id.recyclerViewMovies);
            rv0.post(() -> {
                if (rv0.getChildCount() > 0) rv0.getChildAt(0).requestFocus();
            });
        }

        // Render del resto
        layoutAllCategories.post(this::populateRemainingCategories);
    }

    private void populateRemainingCategories() {
        // Starts at 1 because index 0 was already added by populateInitialUI.
        for (int i = 1; i < categoryList.size(); i++) {
            View v = createCategorySectionView(categoryList.get(i));
            layoutAllCategories.addView(v);
        }
    }

    private View createCategorySectionView(MovieCategoryItem category) {
        // Inflated with the parent for layout params but not attached; the caller adds it.
        View sectionView = getLayoutInflater().inflate(R.layout.section_category_vertical, layoutAllCategories, false);

        TextView categoryName   = sectionView.findViewById(R.id.categoryName);
        RecyclerView rv         = sectionView.findViewById(R.id.recyclerViewMovies);
        View buttonMore         = sectionView.findViewById(R.id.buttonMore);

        categoryName.setText(category.getName());
        rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        // The shuffle works on a copy, so the category's own order is untouched, but each build
        // shows a different order.
        ArrayList<MovieItem> displayItems = new ArrayList<>(category.getSamples());
        Collections.shuffle(displayItems);
        // Rows longer than 200000 items keep only the first 200000 after shuffling.
        if (displayItems.size() > 200000) {
            displayItems = new ArrayList<>(displayItems.subList(0, 200000));
        }

        NetflixHorizontalAdapter adapter = new NetflixHorizontalAdapter(displayItems, category.getName());
        rv.setAdapter(adapter);

        buttonMore.setOnClickListener(v -> { /* sin acción */ });

        return sectionView;
    }

    private ArrayList<MovieItem> getContinueWatchingItems() {
        ArrayList<MovieItem> result = new ArrayList<>();
        // Each entry maps a title to a JSON string holding position, duration and display fields.
        Map<String, String> watchMap = WatchProgressManager.getAllRawEntries(this);

        for (Map.Entry<String, String> e : watchMap.entrySet()) {
            String title = e.getKey();
            String json  = e.getValue();

            // Gson parses numbers in an untyped Map as Double, hence String.valueOf, parseDouble
            // and the cast. For example, 125000.0 becomes 125000L.
            Map map = new Gson().fromJson(json, Map.class);
            long pos = (long) Double.parseDouble(String.valueOf(map.get("position")));
            long dur = (long) Double.parseDouble(String.valueOf(map.get("duration")));

            // Considera completada > 95%
            if (WatchProgressManager.isFinished(pos, dur)) continue;

            MovieItem mi = new MovieItem();
            // The stored "title" field wins; the map key is used only when it is absent.
            mi.setName((String) map.getOrDefault("title", title));
            mi.setUrl((String) map.get("url"));
            mi.setIcono((String) map.get("icono"));
            mi.setIconoHorizontal((String) map.get("iconoHorizontal"));
            completeMovieFields(mi);

            result.add(mi);
        }
        return result;
    }

    private void completeMovieFields(MovieItem progressMovie) {
        // Matching is by exact name. With no match, the year, genre, duration, description and
        // icon stay unset, and the hero later shows "N/A" for them.
        MovieItem fullData = allMoviesMap.get(progressMovie.getName());
        if (fullData != null) {
            progressMovie.setAnio(fullData.getAnio());
            progressMovie.setGenero(fullData.getGenero());
            progressMovie.setDuracion(fullData.getDuracion());
            progressMovie.setDescripcion(fullData.getDescripcion());
            progressMovie.setIconpng(fullData.getIconpng());
        }
    }

    private void updateHero(MovieItem item) {
        if (item == null) return;

        if (!TextUtils.isEmpty(item.getIconoHorizontal())) {
            Glide.with(this).load(item.getIconoHorizontal()).into(imageHeroBackground);
        } else {
            // Clearing first cancels any pending Glide load, so an older image cannot replace the
            // black background afterwards.
            Glide.with(this).clear(imageHeroBackground);
            imageHeroBackground.setImageResource(android.R.color.black);
        }

        if (!TextUtils.isEmpty(item.getIconpng())) {
            imageHeroIconPng.setVisibility(View.VISIBLE);
            Glide.with(this).load(item.getIconpng()).into(imageHeroIconPng);
        } else {
            imageHeroIconPng.setVisibility(View.GONE);
        }

        // Empty fields show as "N/A". For example, anio "2020", an empty genre and duracion "2h"
        // give "2020 | N/A | 2h | HD".
        String an  = (TextUtils.isEmpty(item.getAnio())     ? "N/A" : item.getAnio());
        String gen = (TextUtils.isEmpty(item.getGenero())   ? "N/A" : item.getGenero());
        String dur = (TextUtils.isEmpty(item.getDuracion()) ? "N/A" : item.getDuracion());

        String infoLine = an + " | " + gen + " | " + dur + " | HD";
        textHeroInfo.setText(infoLine);

        String sinopsis = (TextUtils.isEmpty(item.getDescripcion())) ? "" : item.getDescripcion();
        textHeroSinopsis.setText(sinopsis);
    }

    // =================== Botón Back / Escape para salir del menú expandido ===================

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back/Escape is intercepted only while the menu is expanded; otherwise the default
        // handling continues.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)
                && isMenuExpanded) {
            setMenuExpanded(false);
            if (lastFocusedPoster != null) lastFocusedPoster.requestFocus();
            else layoutMainContainer.requestFocus();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // =================== Utilidades (decrypt auto-detectable) ===================

    private String smartDecrypt(String dataBase64, String aesKeyOrB64) {
        // Null or empty input is returned unchanged, and without a usable key nothing is decoded
        // at all.
        if (dataBase64 == null || dataBase64.isEmpty()) return dataBase64;
        byte[] keyBytes = buildKeyBytes(aesKeyOrB64);
        if (keyBytes == null) return dataBase64;

        String out = dataBase64.trim();
        // Up to three rounds. Each round Base64-decodes the current text, returns it if it is a
        // URL, else tries AES on the decoded bytes, else feeds the decoded text to the next round.
        for (int i = 0; i < 3; i++) {
            byte[] dec;
            try {
                dec = Base64.decode(out, Base64.DEFAULT);
            } catch (IllegalArgumentException ex) {
                // Invalid Base64 ends the process with the current text, which may already be the
                // result of earlier rounds.
                return out;
            }
            String asStr = new String(dec, StandardCharsets.UTF_8).trim();
            if (isProbablyUrl(asStr)) return asStr;

            // AES works in 16-byte blocks, so decoded data of any other length cannot be
            // ciphertext and goes straight to the decoded-text path.
            if ((dec.length % 16) == 0) {
                try {
                    Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
                    SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
                    c.init(Cipher.DECRYPT_MODE, key);
                    byte[] plain = c.doFinal(dec);
                    String s2 = new String(plain, StandardCharsets.UTF_8).trim();
                    // The continue below skips the assignment at the loop's end, so the next round
                    // Base64-decodes this plaintext.
                    out = s2;
                    if (isProbablyUrl(s2)) return s2;
                    // Siguiente capa sobre el texto descifrado
                    continue;
                } catch (Exception e) {
                    // A wrong key or bad padding lands here, and the next round then works on the
                    // decoded text instead.
                    Log.w(TAG, "AES capa " + i + ": " + e.getMessage());
                }
            }
            out = asStr;
        }
        // After three rounds the last round's output is returned even if it is not a URL.
        return out;
    }

    private byte[] buildKeyBytes(String aesKeyOrB64) {
        if (aesKeyOrB64 == null || aesKeyOrB64.trim().isEmpty()) return null;
        // All whitespace is removed, so a key split across lines or spaced out still parses.
        String k = aesKeyOrB64.trim().replaceAll("\\s+", "");

        // Base64 exacto 16B
        try {
            byte[] raw = Base64.decode(k, Base64.DEFAULT);
            // Sixteen bytes is an AES-128 key. For example, a 24-character Base64 string ending in
            // "==" decodes to 16 bytes; Base64 of any other decoded length falls through.
            if (raw.length == 16) return raw;
        } catch (IllegalArgumentException ignore) {}

        // HEX 32 chars
        if (k.matches("^[0-9A-Fa-f]{32}$")) {
            byte[] out = new byte[16];
            for (int i = 0; i < 16; i++) {
                // Each character pair becomes one byte, the first digit as the high nibble: "1f"
                // becomes 0x1F.
                out[i] = (byte) ((Character.digit(k.charAt(i * 2), 16) << 4)
                        | Character.digit(k.charAt(i * 2 + 1), 16));
            }
            return out;
        }

        // UTF-8 → padding a 16B
        byte[] raw = k.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[16];
        // Longer text is cut to its first 16 bytes and shorter text is zero-padded. For example,
        // "abc" gives 3 bytes followed by 13 zero bytes.
        System.arraycopy(raw, 0, out, 0, Math.min(raw.length, 16));
        return out;
    }

    private boolean isProbablyUrl(String s) {
        // Only the prefix is checked, case-sensitively.
        return s.startsWith("http://") || s.startsWith("https://");
    }

    /**
     * Usable from the background thread, because the toast is posted to the UI thread.
     */
    private void showToast(String msg) { runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_LONG).show()); }

    // =================== RecyclerView adapter ===================
    private class NetflixHorizontalAdapter extends RecyclerView.Adapter<NetflixHorizontalAdapter.ViewHolder> {

        /**
         * The row's shuffled and capped list; it is also serialized whole for the mini player.
         */
        private final ArrayList<MovieItem> itemList;
        /**
         * Decides which player a click opens.
         */
        private final String categoryName;

        NetflixHorizontalAdapter(ArrayList<MovieItem> itemList, String categoryName) {
            this.itemList     = itemList;
            this.categoryName = categoryName;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.item_movie_poster3, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            MovieItem it = itemList.get(position);
            holder.bind(it);
        }

        @Override
        public int getItemCount() { return itemList.size(); }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imagePoster;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                imagePoster = itemView.findViewById(R.id.imageViewPoster);

                TextView textView = itemView.findViewById(R.id.textViewTitle);
                // The title is hidden when present, so only the poster image shows.
                if (textView != null) textView.setVisibility(View.GONE);

                itemView.setOnFocusChangeListener((v, hasFocus) -> {
                    v.setBackgroundResource(hasFocus ? R.drawable.focused_white_border : android.R.color.transparent);
                    if (hasFocus) {
                        // getAdapterPosition returns NO_POSITION while the adapter is changing,
                        // and in that case the hero is not updated.
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            updateHero(itemList.get(pos));
                        }
                        // Remembered so that the menu and Back/Escape handlers can return focus
                        // here.
                        lastFocusedPoster = itemView;
                    }
                });

                itemView.setOnKeyListener((v, keyCode, event) -> {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Only the first poster of a row opens the menu. When the menu is already
                        // expanded, the key returns false and default focus search applies.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && getAdapterPosition() == 0) {
                            if (!isMenuExpanded) {
                                setMenuExpanded(true);
                                layoutMenuOpcion1.requestFocus();
                                return true;
                            }
                        }
                    }
                    return false;
                });

                itemView.setOnClickListener(v -> {
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;

                    MovieItem selected = itemList.get(pos);

                    // The row is identified by its name, matched case-insensitively against
                    // "Continuar Viendo".
                    if ("Continuar Viendo".equalsIgnoreCase(categoryName)) {
                        // Reanudar
                        Intent intent = new Intent(PeliSeriesNetflixActivity.this, FullScreenPlayerActivity.class);
                        intent.putExtra("movieTitle",           selected.getName());
                        intent.putExtra("movieUrl",             selected.getUrl());
                        intent.putExtra("movieIcon",            selected.getIcono());
                        intent.putExtra("movieIconHorizontal",  selected.getIconoHorizontal());
                        startActivity(intent);
                    } else {
                        // Mini player (carousel)
                        Intent intent = new Intent(PeliSeriesNetflixActivity.this, MiniPlayerMovies.class);
                        intent.putExtra("movieTitle",           selected.getName());
                        intent.putExtra("movieUrl",             selected.getUrl());
                        intent.putExtra("movieIcon",            selected.getIcono());
                        intent.putExtra("movieIconHorizontal",  selected.getIconoHorizontal());
                        intent.putExtra("movieDescription",     selected.getDescripcion());
                        // Lista de esta fila en JSON (por DataHolder: una fila grande no cabe en el Intent)
                        String listJson = new Gson().toJson(itemList);
                        DataHolder.setMovieSamplesJson(listJson);
                        startActivity(intent);
                    }
                });
            }

            void bind(MovieItem item) {
                // The horizontal image is used when the vertical icon is empty; the gallery
                // placeholder shows while loading.
                String posterUrl = TextUtils.isEmpty(item.getIcono()) ? item.getIconoHorizontal() : item.getIcono();
                Glide.with(itemView.getContext())
                        .load(posterUrl)
                        .placeholder(android.R.drawable.ic_menu_gallery)
                        .into(imagePoster);
            }
        }
    }
}
