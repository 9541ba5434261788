/*
 * Runs a TV-style search screen where an on-screen keyboard builds a query and a five-column grid
 * shows the movie and series entries whose titles contain it. onCreate wires the views and
 * adapters, then starts a Remote Config fetch whose completion callback calls loadAllData, so the
 * catalogs are parsed only after aesKey has been read. loadAllData downloads both JSON catalogs on
 * a background thread, decrypting movie URLs with smartDecrypt and episode URLs with decryptSmart,
 * then publishes the items on the UI thread. Each keystroke rebuilds filteredItems, the list the
 * results adapter displays, and picking a result opens a series or movie player.
 */
package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SearchActivity extends AppCompatActivity {

    private static final String TAG = "SearchActivity";
    /**
     * Number of results shown after each rebuild of the result list, and the number each load-more
     * click adds.
     */
    private static final int PAGE_SIZE = 20;

    // Vistas
    private ImageView imageViewBackgroundWide;
    private View viewDarkOverlay;
    private TextView textViewSearchQuery;
    private RecyclerView recyclerKeyboard;
    private RecyclerView recyclerResults;

    // Datos
    private final ArrayList<SearchItem> allItems = new ArrayList<>();
    /**
     * This exact list instance is handed to SearchListAdapter, so it is always cleared and
     * refilled in place and then the adapter is notified; assigning a new list would leave the
     * adapter showing the old one.
     */
    private final ArrayList<SearchItem> filteredItems = new ArrayList<>();

    /**
     * Starts empty, so the grid is not filtered until the first key press.
     */
    private String currentSearchText = "";
    private SearchListAdapter resultsAdapter;

    /**
     * Cap on how many filteredItems the adapter shows; reset to PAGE_SIZE whenever the list is
     * rebuilt and raised by load-more, never past filteredItems.size().
     */
    private int currentDisplayLimit = PAGE_SIZE;

    // =========================================================
    // FIREBASE REMOTE CONFIG KEYS y defaults
    // =========================================================
    private static final String RC_MOVIES_URL = "http://203.0.113.10/superadmin/panelpelis/pelis.json";
    /**
     * RC_MOVIES_URL and RC_SERIES_URL serve as parameter names in the defaults map; RC_AES_KEY
     * names the parameter whose value becomes aesKey.
     */
    private static final String RC_SERIES_URL = "http://203.0.113.10/superadmin/panelseries/series.json";
    private static final String RC_AES_KEY = "claveapp";

    private static final String DEFAULT_MOVIES_JSON_URL = "http://203.0.113.10/superadmin/panelpelis/pelis.json";
    private static final String DEFAULT_SERIES_JSON_URL = "http://203.0.113.10/superadmin/panelseries/series.json";

    private String moviesJsonUrl = DEFAULT_MOVIES_JSON_URL;
    private String seriesJsonUrl = DEFAULT_SERIES_JSON_URL;
    /**
     * Stays empty until the Remote Config callback runs; parsing happens only after that callback,
     * so the parsers see the fetched or default key.
     */
    private String aesKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        if (getSupportActionBar() != null) getSupportActionBar().hide();

        // Bind
        imageViewBackgroundWide = findViewById(R.id.imageViewBackgroundWide);
        viewDarkOverlay = findViewById(R.id.viewDarkOverlay);
        textViewSearchQuery = findViewById(R.id.textViewSearchQuery);
        recyclerKeyboard = findViewById(R.id.recyclerKeyboard);
        recyclerResults = findViewById(R.id.recyclerResults);

        // GridLayout para mostrar 5 column
        GridLayoutManager glm = new GridLayoutManager(this, 5);
        recyclerResults.setLayoutManager(glm);
        // Turning off clipping lets a child draw beyond its own cell and the padding instead of
        // being cut off.
        recyclerResults.setClipToPadding(false);
        recyclerResults.setClipChildren(false);
        // Dibuja el hijo enfocado al final para que quede por encima de los demas
        recyclerResults.setChildDrawingOrderCallback((childCount, drawingPosition) -> {
            // Reorders drawing so the focused child is drawn last. With childCount 5 and
            // focusedIndex 1, positions 0..4 map to 0, 4, 3, 2, 1: children before the focus keep
            // their order, the rest are drawn in reverse, and index 1 comes last, so each child is
            // still drawn exactly once.
            View focused = recyclerResults.getFocusedChild();
            if (focused != null) {
                int focusedIndex = recyclerResults.indexOfChild(focused);
                if (drawingPosition < focusedIndex) {
                    return drawingPosition;
                } else if (drawingPosition < childCount - 1) {
                    return focusedIndex + (childCount - 1 - drawingPosition);
                } else {
                    return focusedIndex;
                }
            }
            return drawingPosition;
        });

        // Adapter
        resultsAdapter = new SearchListAdapter(filteredItems, position -> {
            // The position indexes filteredItems, the list the adapter is showing.
            SearchItem item = filteredItems.get(position);
            // Any type other than "SERIE" (compared ignoring case) goes to the movie branch,
            // including a null type, because equalsIgnoreCase(null) is false.
            if ("SERIE".equalsIgnoreCase(item.getType())) {
                SeriesItem s = item.getSeriesItem();
                if (s != null) {
                    // The whole SeriesItem, including its seasons and the already decrypted
                    // episode URLs, travels to the player as one JSON string extra.
                    String json = new Gson().toJson(s);
                    Intent intent = new Intent(SearchActivity.this, MiniPlayerSeries.class);
                    intent.putExtra("seriesJson", json);
                    startActivity(intent);
                } else {
                    Log.e(TAG, "No SeriesItem for " + item.getTitle());
                }
            } else { // PELICULA
                Intent intent = new Intent(SearchActivity.this, MiniPlayerMovies.class);
                intent.putExtra("movieTitle", item.getTitle());
                intent.putExtra("movieUrl", item.getUrl());
                intent.putExtra("movieIcon", item.getIcon());
                intent.putExtra("movieIconHorizontal", item.getIconHorizontal());
                intent.putExtra("movieDescription", item.getDescription());

                // Samples de la misma categoria (si las hay)
                ArrayList<SearchItem> relatedSameCategory = new ArrayList<>();
                // Recommendations come only from the current search results, not the full catalog:
                // movies in the same category (ignoring case), excluding entries with the same
                // title as the chosen one.
                for (SearchItem candidate : filteredItems) {
                    if ("PELICULA".equalsIgnoreCase(candidate.getType())) {
                        if (candidate.getCategory() != null &&
                                candidate.getCategory().equalsIgnoreCase(item.getCategory())) {
                            if (!candidate.getTitle().equalsIgnoreCase(item.getTitle())) {
                                relatedSameCategory.add(candidate);
                            }
                        }
                    }
                }
                // Shuffling before keeping the first ten gives a random sample of at most ten; the
                // subList is copied so the list no longer depends on the shuffled original.
                Collections.shuffle(relatedSameCategory);
                if (relatedSameCategory.size() > 10) {
                    relatedSameCategory = new ArrayList<>(relatedSameCategory.subList(0, 10));
                }
                // Convertir SearchItem -> MovieItem minimos para las recomendaciones
                ArrayList<MovieItem> miniSamples = new ArrayList<>();
                for (SearchItem si : relatedSameCategory) {
                    MovieItem mi = new MovieItem();
                    mi.setType("PELICULA");
                    mi.setName(si.getTitle());
                    mi.setUrl(si.getUrl());
                    mi.setIcono(si.getIcon());
                    mi.setIconoHorizontal(si.getIconHorizontal());
                    mi.setDescripcion(si.getDescription());
                    miniSamples.add(mi);
                }
                // The samples are passed through DataHolder instead of the intent, and this is set
                // before startActivity so the player can read it when it starts.
                String samplesJson = new Gson().toJson(miniSamples);
                DataHolder.setMovieSamplesJson(samplesJson);

                startActivity(intent);
            }
        }) {
            @Override
            public void onViewFocusChanged(SearchItem item) {
                // A null or empty horizontal icon takes the else path, which blacks out the
                // background instead of keeping the previous banner.
                if (!TextUtils.isEmpty(item.getIconHorizontal())) {
                    SearchActivity.this.updateBackgroundBanner(item.getIconHorizontal());
                } else {
                    SearchActivity.this.updateBackgroundBanner(null);
                }
            }
        };

        // Listener para cargar mas resultados
        resultsAdapter.setOnLoadMoreClickListener(() -> {
            // Example: with 45 matches and a limit of 20, clicks raise the limit to 40 and then to
            // 45, where it stays.
            int newLimit = currentDisplayLimit + PAGE_SIZE;
            if (newLimit > filteredItems.size()) newLimit = filteredItems.size();
            currentDisplayLimit = newLimit;
            resultsAdapter.setCurrentLimit(currentDisplayLimit);
            resultsAdapter.notifyDataSetChanged();
        });

        recyclerResults.setAdapter(resultsAdapter);

        // Virtual keyboard
        GridLayoutManager keyboardLayoutManager = new GridLayoutManager(this, 8);
        recyclerKeyboard.setLayoutManager(keyboardLayoutManager);
        VirtualKeyboardAdapter keyboardAdapter = new VirtualKeyboardAdapter(
                VirtualKeyboardAdapter.getDefaultKeys(),
                this::handleKeyPress
        );
        recyclerKeyboard.setAdapter(keyboardAdapter);
        // Posting waits until the keyboard has been laid out; before that getChildCount is 0 and
        // no key could take the initial focus.
        recyclerKeyboard.post(() -> {
            if (recyclerKeyboard.getChildCount() > 0) {
                recyclerKeyboard.getChildAt(0).requestFocus();
            }
        });

        // Cargar Remote Config y luego URLs / AES key
        fetchRemoteConfigAndLoad();
    }

    // =====================================================
    // ------------------- REMOTE CONFIG -------------------
    // =====================================================
    private void fetchRemoteConfigAndLoad() {
        // Reads the decryption key from Remote Config and, once the fetch ends in success or
        // failure, starts loading the catalogs.
        FirebaseRemoteConfig rc = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        rc.setConfigSettingsAsync(settings);

        // Defaults let getString return a value even when no fetch has ever succeeded; the key
        // defaults to an empty string.
        Map<String, Object> defaults = new HashMap<>();
        defaults.put(RC_MOVIES_URL, DEFAULT_MOVIES_JSON_URL);
        defaults.put(RC_SERIES_URL, DEFAULT_SERIES_JSON_URL);
        defaults.put(RC_AES_KEY, "");
        rc.setDefaultsAsync(defaults);

        // The Activity-scoped listener is dropped when the activity stops, so the callback does
        // not run against a stopped screen.
        rc.fetchAndActivate().addOnCompleteListener(this, task -> {
            // A failed fetch is only logged; the code below still runs with the activated or
            // default values, so loading always proceeds.
            if (!task.isSuccessful() && task.getException() != null) {
                Log.w(TAG, "RemoteConfig error: " + task.getException().getMessage());
            }
            // Forzar SIEMPRE las URLs fijas (ignorar remote config para URLs)
            moviesJsonUrl = DEFAULT_MOVIES_JSON_URL;
            seriesJsonUrl = DEFAULT_SERIES_JSON_URL;
            // La key sigue viniendo de Remote Config para usar AES en URLs cifradas
            aesKey = rc.getString(RC_AES_KEY);

            // Si por alguna razon vienen vacias, usar defaults
            if (moviesJsonUrl == null || moviesJsonUrl.trim().isEmpty()) {
                moviesJsonUrl = DEFAULT_MOVIES_JSON_URL;
            }
            if (seriesJsonUrl == null || seriesJsonUrl.trim().isEmpty()) {
                seriesJsonUrl = DEFAULT_SERIES_JSON_URL;
            }
            if (aesKey == null) aesKey = "";

            Log.d(TAG, "RC movies=" + moviesJsonUrl + "  series=" + seriesJsonUrl);

            // The only call to loadAllData, so the catalogs load once per onCreate.
            loadAllData();
        });
    }

    // =====================================================
    // -------------------- KEYS TEC ----------------------
    // =====================================================
    private void handleKeyPress(String key) {
        // "<<" deletes the last character and does nothing on an empty query, "OK" leaves the text
        // unchanged, and any other key is appended as is. Example: "AB" then "<<" gives "A".
        switch (key) {
            case "<<":
                if (!TextUtils.isEmpty(currentSearchText)) {
                    currentSearchText = currentSearchText.substring(0, currentSearchText.length() - 1);
                }
                break;
            case " ":
                currentSearchText += " ";
                break;
            case "OK":
                break;
            default:
                currentSearchText += key;
                break;
        }
        // Label and results refresh after every key, "OK" included.
        textViewSearchQuery.setText("Buscar: " + currentSearchText);
        filterResults(currentSearchText);
    }

    /**
     * Keeps the items whose title contains the query, ignoring case. Example: "man" matches
     * "Batman". An empty query leaves the grid empty and returns before the display limit is
     * reset.
     */
    private void filterResults(String query) {
        filteredItems.clear();
        if (TextUtils.isEmpty(query)) {
            resultsAdapter.notifyDataSetChanged();
            return;
        }
        // toLowerCase uses the device's default locale for both sides, so they stay comparable.
        String lower = query.toLowerCase();
        for (SearchItem item : allItems) {
            if (item.getTitle().toLowerCase().contains(lower)) {
                filteredItems.add(item);
            }
        }
        currentDisplayLimit = PAGE_SIZE;
        resultsAdapter.setCurrentLimit(currentDisplayLimit);
        resultsAdapter.notifyDataSetChanged();
    }

    /**
     * Without a URL, clear cancels any pending Glide load first, so an earlier request cannot
     * finish later and overwrite the black background.
     */
    private void updateBackgroundBanner(String url) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(this)
                    .load(url)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageViewBackgroundWide);
        } else {
            Glide.with(this).clear(imageViewBackgroundWide);
            imageViewBackgroundWide.setImageResource(android.R.color.black);
        }
    }

    private void loadAllData() {
        // The downloads run off the main thread; Android throws NetworkOnMainThreadException for
        // network I/O there.
        new Thread(() -> {
            // Se llena una lista propia del hilo; allItems solo cambia en el hilo de la UI
            ArrayList<SearchItem> loaded = new ArrayList<>();
            // Movies are parsed before series into the same list; a failed download returns null
            // and that catalog is skipped, leaving the other.
            String moviesJson = loadJson(moviesJsonUrl);
            if (moviesJson != null) parseMovies(moviesJson, loaded);

            String seriesJson = loadJson(seriesJsonUrl);
            if (seriesJson != null) parseSeries(seriesJson, loaded);

            runOnUiThread(() -> {
                // Items are appended, not replaced; this runs once per load.
                allItems.addAll(loaded);
                // Desordenar permutando
                Collections.shuffle(allItems);
                // Actualmente muestro todo
                filteredItems.clear();
                // After loading, every item is listed even though the query is still empty, unlike
                // filterResults, which shows nothing for an empty query.
                filteredItems.addAll(allItems);
                currentDisplayLimit = PAGE_SIZE;
                resultsAdapter.setCurrentLimit(currentDisplayLimit);
                resultsAdapter.notifyDataSetChanged();
            });
        }).start();
    }

    /**
     * Returns the response body with each line re-terminated by '\n', or null on any IOException,
     * including an error status, for which getInputStream throws.
     */
    private String loadJson(String url) {
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.connect();
            // InputStreamReader uses the platform default charset, which is UTF-8 on Android.
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            return sb.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadJson: " + e.getMessage());
            return null;
        } finally {
            // Both are released on every path, whether the read succeeded or failed.
            if (conn != null) conn.disconnect();
            if (reader != null) try { reader.close(); } catch (IOException ignored) {}
        }
    }

    // =================== PARSERS ===========================
    private void parseMovies(String json, ArrayList<SearchItem> items) {
        // Expects a top-level array of category objects, each with a "name" and a "samples" array.
        // An exception stops parsing, but items already added to the list stay there.
        try {
            JsonArray root = new Gson().fromJson(json, JsonArray.class);
            if (root == null) return;
            for (int i = 0; i < root.size(); i++) {
                JsonObject catObj = root.get(i).getAsJsonObject();
                // A category without a name still contributes its samples, under the category "".
                String catName = catObj.has("name") ? catObj.get("name").getAsString() : "";
                if (!catObj.has("samples")) continue;
                JsonArray samples = catObj.getAsJsonArray("samples");
                for (int j = 0; j < samples.size(); j++) {
                    JsonObject pel = samples.get(j).getAsJsonObject();
                    SearchItem si = new SearchItem();
                    si.setType("PELICULA");
                    if (pel.has("name")) si.setTitle(pel.get("name").getAsString());
                    // Movie URLs go through smartDecrypt, which returns the input unchanged when
                    // there is no usable key.
                    if (pel.has("url")) si.setUrl(smartDecrypt(pel.get("url").getAsString(), aesKey));
                    if (pel.has("icono")) si.setIcon(pel.get("icono").getAsString());
                    if (pel.has("iconoHorizontal")) si.setIconHorizontal(pel.get("iconoHorizontal").getAsString());
                    if (pel.has("descripcion")) si.setDescription(pel.get("descripcion").getAsString());
                    si.setCategory(catName);
                    items.add(si);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "parseMovies: " + e.getMessage());
        }
    }

    private void parseSeries(String json, ArrayList<SearchItem> items) {
        // Expects an object with a "categorias" array whose entries hold "series"; each series may
        // hold "temporadas" with "capitulos" carrying a "url".
        try {
            JsonObject root = new Gson().fromJson(json, JsonObject.class);
            if (root == null || !root.has("categorias")) return;
            JsonArray cats = root.getAsJsonArray("categorias");
            for (int i = 0; i < cats.size(); i++) {
                JsonObject cat = cats.get(i).getAsJsonObject();
                if (!cat.has("series")) continue;
                JsonArray series = cat.getAsJsonArray("series");
                for (int j = 0; j < series.size(); j++) {
                    JsonObject serieJson = series.get(j).getAsJsonObject();
                    // Episode URLs are decrypted only when a key is present; otherwise they reach
                    // SeriesItem unchanged.
                    if (serieJson.has("temporadas") && aesKey != null && !aesKey.isEmpty()) {
                        JsonArray temporadas = serieJson.getAsJsonArray("temporadas");
                        for (int t = 0; t < temporadas.size(); t++) {
                            JsonObject temp = temporadas.get(t).getAsJsonObject();
                            if (!temp.has("capitulos")) continue;
                            JsonArray caps = temp.getAsJsonArray("capitulos");
                            for (int c = 0; c < caps.size(); c++) {
                                JsonObject cap = caps.get(c).getAsJsonObject();
                                if (cap.has("url")) {
                                    String encrypted = cap.get("url").getAsString();
                                    String decrypted = decryptSmart(encrypted);
                                    // The decrypted value replaces the field in the JSON tree
                                    // before Gson maps it, so SeriesItem gets plaintext URLs.
                                    cap.addProperty("url", decrypted);
                                }
                            }
                        }
                    }
                    SeriesItem seriesObj = new Gson().fromJson(serieJson, SeriesItem.class);
                    SearchItem si = new SearchItem();
                    si.setType("SERIE");
                    si.setTitle(seriesObj.getNombre());
                    si.setIcon(seriesObj.getIcono());
                    si.setIconHorizontal(seriesObj.getLogoHorizontal());
                    si.setSeriesItem(seriesObj);

                    // Series are deduplicated by title, ignoring case, against the series already
                    // in the list; the first occurrence wins, even across categories.
                    boolean exists = false;
                    for (SearchItem ex : items) {
                        if ("SERIE".equalsIgnoreCase(ex.getType()) &&
                                ex.getTitle().equalsIgnoreCase(si.getTitle())) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        items.add(si);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "parseSeries: " + e.getMessage());
        }
    }

    private String smartDecrypt(String input, String key) {
        // Null or empty input is returned as is.
        if (input == null || input.isEmpty()) return input;
        byte[] keyBytes = buildKeyBytes(key);
        // With no usable key the value is returned untouched, e.g. when aesKey is empty.
        if (keyBytes == null) return input;

        String current = input.trim();
        for (int layer = 0; layer < 3; layer++) { // hasta 3 capas
            byte[] decoded;
            try {
                decoded = Base64.decode(current, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                // Text that is not valid Base64 ends the loop and is returned as it stands.
                return current;
            }
            String asStr = new String(decoded, StandardCharsets.UTF_8).trim();
            if (isProbablyUrl(asStr)) return asStr;

            // Verificamos multiplos de 16 -> AES ECB
            if ((decoded.length % 16) == 0) {
                try {
                    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                    SecretKeySpec ks = new SecretKeySpec(keyBytes, "AES");
                    cipher.init(Cipher.DECRYPT_MODE, ks);
                    byte[] plain = cipher.doFinal(decoded);
                    String plainStr = new String(plain, StandardCharsets.UTF_8).trim();
                    if (isProbablyUrl(plainStr)) {
                        return plainStr;
                    }
                    current = plainStr; // otra capa mas
                    continue;
                } catch (Exception e) {
                    Log.w(TAG, "AES capa " + layer + ": " + e.getMessage());
                }
            }
            current = asStr;
        }
        // After three layers without reaching a URL, whatever the last layer produced is returned.
        return current;
    }

    /**
     * Turns the configured key into 16 AES-128 bytes, or null if it is null or blank. Whitespace
     * is stripped first, then three readings are tried in order.
     */
    private byte[] buildKeyBytes(String keyRaw) {
        if (keyRaw == null || keyRaw.trim().isEmpty()) return null;
        String k = keyRaw.trim().replaceAll("\\s+", "");

        // Intentar Base64 decode (key en base64)
        try {
            // Only a Base64 decode giving exactly 16 bytes is accepted. A 32-digit hex key is also
            // valid Base64 but decodes to 24 bytes, so it falls through to the hex check.
            byte[] tryB64 = Base64.decode(k, Base64.DEFAULT);
            if (tryB64.length == 16) return tryB64;
        } catch (IllegalArgumentException ignored) {}

        if (k.matches("^[0-9A-Fa-f]{32}$")) { // hex 32 = AES-128 (16 bytes)
            byte[] out = new byte[16];
            for (int i = 0; i < 16; i++) {
                // Each pair of hex digits forms one byte; "0F" gives hi 0 and lo 15, i.e. 0x0F.
                int hi = Character.digit(k.charAt(i * 2), 16);
                int lo = Character.digit(k.charAt(i * 2 + 1), 16);
                out[i] = (byte) ((hi << 4) | lo);
            }
            return out;
        }

        // Texto plano pad a 16
        byte[] raw = k.getBytes(StandardCharsets.UTF_8);
        // Plain text is truncated or zero-padded to 16 bytes; a 5-byte key becomes those 5 bytes
        // followed by 11 zeros.
        byte[] padded = new byte[16];
        System.arraycopy(raw, 0, padded, 0, Math.min(raw.length, 16));
        return padded;
    }

    private boolean isProbablyUrl(String s) {
        // A case-sensitive prefix test; it does not validate the rest of the string.
        return s.startsWith("http://") || s.startsWith("https://");
    }

    /**
     * Single-layer decryption for episode URLs: one Base64 decode, then AES/ECB with
     * normalizeKey(aesKey). Makes up to five attempts, logging each failure, and after the fifth
     * returns the input unchanged. The plaintext is not trimmed.
     */
    private String decryptSmart(String encrypted) {
        for (int i = 0; i < 5; i++) {
            try {
                byte[] key = normalizeKey(aesKey);
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                SecretKeySpec ks = new SecretKeySpec(key, "AES");
                cipher.init(Cipher.DECRYPT_MODE, ks);
                byte[] data = Base64.decode(encrypted, Base64.DEFAULT);
                byte[] plain = cipher.doFinal(data);
                return new String(plain, StandardCharsets.UTF_8);
            } catch (Exception e) {
                Log.w(TAG, "Try " + (i + 1) + " decrypt fail: " + e.getMessage());
            }
        }
        Log.e(TAG, "Decrypt fail, returning original");
        return encrypted;
    }

    /**
     * Like buildKeyBytes but without whitespace removal inside the key or the hex form: a 16-byte
     * Base64 decode is used as is, otherwise the UTF-8 bytes are cut or zero-padded to 16. key
     * must not be null.
     */
    private byte[] normalizeKey(String key) {
        String trimmed = key.trim();
        try {
            byte[] b = Base64.decode(trimmed, Base64.DEFAULT);
            if (b.length == 16) return b;
        } catch (IllegalArgumentException ignored) {}
        byte[] raw = trimmed.getBytes(StandardCharsets.UTF_8);
        byte[] padded = new byte[16];
        System.arraycopy(raw, 0, padded, 0, Math.min(raw.length, 16));
        return padded;
    }

    private void showToast(String msg) {
        // Posts to the UI thread, so it can be called from the loading thread.
        runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_LONG).show());
    }
}
