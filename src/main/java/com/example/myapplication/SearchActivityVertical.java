/*
 * Shows a three-column grid of movies and series downloaded as JSON, narrowed by the text typed in
 * the search field. onCreate wires the search field and grid, then starts a Remote Config fetch;
 * its completion listener sets the two JSON URLs and the AES key and calls loadAllContent. That
 * method downloads and parses both files on a background thread into a local list, then on the UI
 * thread appends it to allItems, shuffles it and copies it into filteredItems, the same list
 * object the adapter renders. Each keystroke rebuilds filteredItems from allItems. A click hands
 * the item to a player activity as JSON through DataHolder, after stream URLs have passed through
 * one of two Base64/AES-ECB decryption helpers.
 */
package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SearchActivityVertical extends AppCompatActivity {

    private static final String TAG = "SearchActivityVertical";

    // Claves de Remote Config
    private static final String RC_MOVIES_JSON_URL_KEY = "http://203.0.113.10/superadmin/panelpelis/pelis.json";
    private static final String RC_SERIES_JSON_URL_KEY = "http://203.0.113.10/superadmin/panelseries/series.json";
    /**
     * These three strings are registered as Remote Config default keys; the completion listener
     * assigns the fields directly and does not read values back under them.
     */
    private static final String RC_AES_KEY_KEY = "claveapp";

    // Fallbacks
    private static final String DEFAULT_MOVIES_JSON_URL = "http://203.0.113.10/superadmin/panelpelis/pelis.json";
    private static final String DEFAULT_SERIES_JSON_URL = "http://203.0.113.10/superadmin/panelseries/series.json";

    private EditText editTextSearch;
    private RecyclerView recyclerViewResults;
    private SearchListAdapterVertical searchAdapter;

    // URLs de los JSON
    private String moviesJsonUrl = DEFAULT_MOVIES_JSON_URL;
    /**
     * Both URL fields start at the fallbacks and are reassigned on the UI thread before
     * loadAllContent starts the thread that reads them.
     */
    private String seriesJsonUrl = DEFAULT_SERIES_JSON_URL;

    // Clave AES (puede venir en Base64 o en texto/hex de 32)
    private String aesKey = "";

    /**
     * filteredItems is handed to the adapter once, so it must be changed in place with
     * clear/addAll and never reassigned; both lists are only changed on the UI thread.
     */
    private final ArrayList<SearchItem> allItems = new ArrayList<>();
    private final ArrayList<SearchItem> filteredItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_vertical);
        if (getSupportActionBar() != null) getSupportActionBar().hide();

        editTextSearch = findViewById(R.id.editTextSearch);
        recyclerViewResults = findViewById(R.id.recyclerViewResults);

        // The listeners exist before any data arrives; until the load finishes, filtering runs
        // over an empty allItems and shows an empty grid.
        setupSearchBehavior();
        setupRecyclerView();

        // Cargar Remote Config y después poblar la lista
        fetchRemoteConfigAndLoadContent();
    }

    /**
     * Content loading starts only from the fetchAndActivate completion listener, so the grid fills
     * after the fetch either finishes or fails.
     */
    private void fetchRemoteConfigAndLoadContent() {
        FirebaseRemoteConfig rc = FirebaseRemoteConfig.getInstance();
        // With a 3600 second minimum interval, a fetch within an hour of the last successful one
        // reuses cached values instead of contacting the server.
        rc.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build());

        final Map<String, Object> defaults = new HashMap<>();
        defaults.put(RC_MOVIES_JSON_URL_KEY, DEFAULT_MOVIES_JSON_URL);
        defaults.put(RC_SERIES_JSON_URL_KEY, DEFAULT_SERIES_JSON_URL);
        defaults.put(RC_AES_KEY_KEY, ""); // vacío por defecto
        rc.setDefaultsAsync(defaults);

        // Registering the listener with the activity ties it to this activity's lifecycle, so the
        // Tasks API drops it once the activity stops.
        rc.fetchAndActivate().addOnCompleteListener(this, task -> {
            // A failed fetch is only logged; the listener continues and loads content either way.
            if (!task.isSuccessful() && task.getException() != null) {
                Log.w(TAG, "RemoteConfig error: " + task.getException().getMessage());
            }
            // Whatever the fetch returned, the fields get the fallback URLs and an empty key; with
            // an empty key, buildKeyBytes returns null and smartDecrypt leaves movie URLs
            // unchanged, and parseSeries skips chapter decryption.
            moviesJsonUrl = DEFAULT_MOVIES_JSON_URL;
            seriesJsonUrl = DEFAULT_SERIES_JSON_URL;
            aesKey        = "";

            // These guards keep both URLs non-blank and the key non-null before the loader thread
            // reads them.
            if (moviesJsonUrl == null || moviesJsonUrl.trim().isEmpty())
                moviesJsonUrl = DEFAULT_MOVIES_JSON_URL;
            if (seriesJsonUrl == null || seriesJsonUrl.trim().isEmpty())
                seriesJsonUrl = DEFAULT_SERIES_JSON_URL;
            if (aesKey == null) aesKey = "";

            Log.d(TAG, "RC movies=" + moviesJsonUrl + "  series=" + seriesJsonUrl);

            // Called on the UI thread; the load itself runs on a new thread.
            loadAllContent();
        });
    }

    private void setupSearchBehavior() {
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs synchronously on every text change, including changes made by
                // code.
                filterContent(s.toString());
            }
            @Override public void afterTextChanged(Editable s) {}
        });

        // Con D-pad abajo, el foco pasa al primer resultado
        editTextSearch.setOnKeyListener((v, keyCode, event) -> {
            // Only key-down events are handled; key-up and other actions return false so default
            // handling still applies.
            if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
            // DPAD_DOWN is consumed even when the grid is empty, so focus stays in the field
            // instead of moving elsewhere.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (recyclerViewResults.getChildCount() > 0) {
                    // getChildAt(0) is the first laid-out child, which is the top-left visible
                    // cell and not adapter position 0 once the grid has scrolled.
                    recyclerViewResults.getChildAt(0).requestFocus();
                }
                return true;
            }
            return false;
        });
    }

    private void setupRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3); // 3 columnas
        recyclerViewResults.setLayoutManager(layoutManager);

        // The click callback receives an adapter position, which indexes filteredItems because the
        // adapter is built on that list.
        searchAdapter = new SearchListAdapterVertical(filteredItems, position -> {
            // The bounds check drops a click whose position no longer fits after the list was
            // shrunk by filtering.
            if (position >= 0 && position < filteredItems.size()) {
                SearchItem clickedItem = filteredItems.get(position);
                navigateToItem(clickedItem);
            }
        });

        recyclerViewResults.setAdapter(searchAdapter);
    }

    /**
     * DataHolder is filled before startActivity so the started player can read it; series pass the
     * whole SeriesItem serialized by Gson, while movies pass a new object with only name,
     * descripcion, icono and url, leaving out iconHorizontal.
     */
    private void navigateToItem(SearchItem item) {
        // Any type other than "SERIE" (compared case-insensitively), including null, is opened as
        // a movie.
        if ("SERIE".equalsIgnoreCase(item.getType())) {
            SeriesItem serie = item.getSeriesItem();
            if (serie != null) {
                DataHolder.setSeriesItemJson(new Gson().toJson(serie));
                startActivity(new Intent(this, MiniPlayerSeriesVertical.class));
            } else {
                Log.e(TAG, "No SeriesItem found for " + item.getTitle());
            }
        } else {
            JsonObject pelicula = new JsonObject();
            pelicula.addProperty("name", item.getTitle());
            pelicula.addProperty("descripcion", item.getDescription());
            pelicula.addProperty("icono", item.getIcon());
            pelicula.addProperty("url", item.getUrl());
            DataHolder.setMovieItemJson(pelicula.toString());
            startActivity(new Intent(this, MiniPlayerMoviesVertical.class));
        }
    }

    // === Carga pelis y series en un solo hilo y las muestra mezcladas ===
    private void loadAllContent() {
        // Movies and series are fetched one after the other on a single thread; if one download
        // fails its loadJson returns null and that section is skipped while the other is still
        // shown.
        new Thread(() -> {
            // Se llena una lista propia del hilo; allItems solo cambia en el hilo de la UI
            ArrayList<SearchItem> loaded = new ArrayList<>();
            // 1) Películas
            String moviesJson = loadJson(moviesJsonUrl);
            if (moviesJson != null) {
                parseMovies(moviesJson, loaded);
            }

            // 2) Series
            String seriesJson = loadJson(seriesJsonUrl);
            if (seriesJson != null) {
                parseSeries(seriesJson, loaded);
            }

            // 3) Barajar y mostrar
            runOnUiThread(() -> {
                // addAll appends to whatever allItems already holds, so every call to
                // loadAllContent adds a further copy of the content.
                allItems.addAll(loaded);
                Collections.shuffle(allItems); // orden aleatorio
                // filteredItems is reset to every item regardless of any text already typed; that
                // text only takes effect on the next text change.
                filteredItems.clear();
                filteredItems.addAll(allItems);
                searchAdapter.notifyDataSetChanged();
            });
        }).start();
    }

    /**
     * Returns the whole response body as one string with a '\n' after each line, or null on any
     * IOException; HttpURLConnection throws from getInputStream for HTTP error statuses, so those
     * also yield null.
     */
    private String loadJson(String url) {
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String resultJson = null;

        try {
            URL apiUrl = new URL(url);
            urlConnection = (HttpURLConnection) apiUrl.openConnection();
            urlConnection.connect();

            InputStream inputStream = urlConnection.getInputStream();
            // No charset is given, so the platform default is used, which is UTF-8 on Android.
            reader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuilder buffer = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line).append('\n');
            }
            resultJson = buffer.toString();

        } catch (IOException e) {
            Log.e(TAG, "loadJson: " + e.getMessage());
            return null;
        } finally {
            // The finally block runs on both success and failure, releasing the connection and
            // closing the reader; a close failure is ignored.
            if (urlConnection != null) urlConnection.disconnect();
            if (reader != null) {
                try { reader.close(); } catch (IOException ignored) {}
            }
        }
        return resultJson;
    }

    // === Películas ===
    private void parseMovies(String jsonString, ArrayList<SearchItem> items) {
        // Expects a root array of category objects, each holding a "samples" array; every sample
        // becomes a PELICULA item, and fields missing from a sample stay unset on the item.
        try {
            Gson gson = new Gson();
            JsonArray arrayRoot = gson.fromJson(jsonString, JsonArray.class);
            if (arrayRoot == null) return;

            for (int i = 0; i < arrayRoot.size(); i++) {
                JsonObject movieCategory = arrayRoot.get(i).getAsJsonObject();
                if (movieCategory.has("samples")) {
                    JsonArray samplesArray = movieCategory.getAsJsonArray("samples");
                    for (int j = 0; j < samplesArray.size(); j++) {
                        JsonObject pelicula = samplesArray.get(j).getAsJsonObject();

                        SearchItem item = new SearchItem();
                        item.setType("PELICULA");

                        if (pelicula.has("name"))
                            item.setTitle(pelicula.get("name").getAsString());

                        if (pelicula.has("url")) {
                            String urlEncrypted = pelicula.get("url").getAsString();
                            // Decryption uses the key as it stands when parsing runs on the loader
                            // thread.
                            String urlPlain = smartDecrypt(urlEncrypted, aesKey);
                            item.setUrl(urlPlain);
                        }

                        // respetar el ícono tal cual del JSON
                        if (pelicula.has("icono"))
                            item.setIcon(pelicula.get("icono").getAsString());

                        if (pelicula.has("iconoHorizontal"))
                            item.setIconHorizontal(pelicula.get("iconoHorizontal").getAsString());

                        if (pelicula.has("descripcion"))
                            item.setDescription(pelicula.get("descripcion").getAsString());

                        // Movies are added without a duplicate check, unlike series below.
                        items.add(item);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "parseMovies: " + e.getMessage());
        }
    }


    // === Series ===
    private void parseSeries(String jsonString, ArrayList<SearchItem> items) {
        // Expects a root object with a "categorias" array whose entries hold "series" arrays;
        // chapter URLs are rewritten inside the JsonObject before Gson maps it, so the resulting
        // SeriesItem carries the decrypted URLs.
        try {
            // 1. Parsear el JSON completo con un objeto raíz
            Gson gson = new Gson();
            JsonObject rootObject = gson.fromJson(jsonString, JsonObject.class);
            if (rootObject == null || !rootObject.has("categorias")) return;
            JsonArray categoriasArray = rootObject.getAsJsonArray("categorias");

            for (int i = 0; i < categoriasArray.size(); i++) {
                JsonObject categoriaObject = categoriasArray.get(i).getAsJsonObject();
                if (!categoriaObject.has("series")) continue;

                JsonArray seriesArray = categoriaObject.getAsJsonArray("series");
                for (int j = 0; j < seriesArray.size(); j++) {
                    JsonObject serieObject = seriesArray.get(j).getAsJsonObject();

                    // === 1) Desencriptar URLs de capítulos ===
                    if (serieObject.has("temporadas") && aesKey != null && !aesKey.isEmpty()) {
                        JsonArray temporadas = serieObject.getAsJsonArray("temporadas");
                        for (int t = 0; t < temporadas.size(); t++) {
                            JsonObject temporada = temporadas.get(t).getAsJsonObject();
                            if (temporada.has("capitulos")) {
                                JsonArray capArr = temporada.getAsJsonArray("capitulos");
                                for (int c = 0; c < capArr.size(); c++) {
                                    JsonObject capitulo = capArr.get(c).getAsJsonObject();
                                    if (capitulo.has("url")) {
                                        String encryptedUrl = capitulo.get("url").getAsString();
                                        // decryptSmart uses the aesKey field and a single AES
                                        // layer, unlike the movie path, which calls smartDecrypt.
                                        String decryptedUrl = decryptSmart(encryptedUrl); // desencriptar
                                        capitulo.addProperty("url", decryptedUrl); // reemplazamos en memoria
                                    }
                                }
                            }
                        }
                    }
                    // === Fin desencriptado ===

                    SeriesItem series = new Gson().fromJson(serieObject, SeriesItem.class);

                    // Series items take their horizontal icon from getLogoHorizontal and carry the
                    // full SeriesItem, which navigateToItem serializes on click.
                    SearchItem item = new SearchItem();
                    item.setType("SERIE");
                    item.setTitle(series.getNombre());

                    // respetar iconos tal cual del JSON
                    item.setIcon(series.getIcono());
                    item.setIconHorizontal(series.getLogoHorizontal());

                    item.setSeriesItem(series);

                    // A series listed in several categories is added once, matched by
                    // case-insensitive title against everything collected so far, movies included;
                    // for example "Dark" under "Drama" and again under "Suspenso" is kept only the
                    // first time.
                    boolean alreadyAdded = false;
                    for (SearchItem existing : items) {
                        if ("SERIE".equalsIgnoreCase(existing.getType()) &&
                                existing.getTitle().equalsIgnoreCase(item.getTitle())) {
                            alreadyAdded = true;
                            break;
                        }
                    }
                    if (!alreadyAdded) items.add(item);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "parseSeries: " + e.getMessage());
        }
    }

    /**
     * An empty or whitespace-only query restores the full list; otherwise items whose lowercased
     * title contains the trimmed, lowercased query are kept, for example " Mat " becomes "mat" and
     * matches "The Matrix".
     */
    private void filterContent(String query) {
        filteredItems.clear();
        String lower = query.toLowerCase(Locale.getDefault()).trim();

        if (lower.isEmpty()) {
            filteredItems.addAll(allItems);
        } else {
            for (SearchItem item : allItems) {
                if (item.getTitle().toLowerCase().contains(lower)) {
                    filteredItems.add(item);
                }
            }
        }
        // A full data-set refresh is used because the list is rebuilt from scratch rather than
        // edited item by item.
        searchAdapter.notifyDataSetChanged();
    }

    // ===== Decrypt helpers =====

    /**
     * Intenta desencriptar tanto Base64 plano como múltiples capas AES.
     */
    private String smartDecrypt(String dataFromJson, String keyFromRemote) {
        if (dataFromJson == null || dataFromJson.isEmpty()) return dataFromJson;

        final byte[] aesKeyBytes = buildKeyBytes(keyFromRemote);
        // Without a usable key the input is returned untouched, even when it is plain Base64 of a
        // URL.
        if (aesKeyBytes == null) return dataFromJson;

        String current = dataFromJson.trim();

        for (int capa = 0; capa < 3; capa++) {
            byte[] raw;
            try {
                raw = Base64.decode(current, Base64.DEFAULT);
            } catch (IllegalArgumentException notBase64) {
                // Text that is not valid Base64 ends the loop and is returned as it stands.
                return current;
            }

            String asText = new String(raw, StandardCharsets.UTF_8).trim();
            if (isProbablyUrl(asText)) {
                return asText;
            }

            // AES in ECB mode works on 16-byte blocks, so a decoded length that is not a multiple
            // of 16 cannot be ciphertext and skips straight to the next round.
            if (raw.length % 16 == 0) {
                try {
                    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                    SecretKeySpec keySpec = new SecretKeySpec(aesKeyBytes, "AES");
                    cipher.init(Cipher.DECRYPT_MODE, keySpec);

                    byte[] plainBytes = cipher.doFinal(raw);
                    String plain = new String(plainBytes, StandardCharsets.UTF_8).trim();

                    if (isProbablyUrl(plain)) {
                        return plain;
                    }
                    current = plain;
                    // continue skips the assignment below, so the next round decodes the decrypted
                    // plaintext rather than the Base64-decoded text.
                    continue;
                } catch (Exception ex) {
                    Log.w(TAG, "AES capa " + capa + ": " + ex.getMessage());
                }
            }
            // When decryption fails or is skipped, the decoded text becomes the next round's
            // input; after three rounds whatever remains is returned.
            current = asText;
        }
        return current;
    }

    /**
     * Always yields 16 bytes (AES-128) or null for a blank key, after stripping all whitespace:
     * first a Base64 string that decodes to 16 bytes, then exactly 32 hex digits, else the UTF-8
     * bytes cut or zero-padded to 16. For example, 32 hex digits decode as Base64 to 24 bytes, so
     * they fall through to the hex branch.
     */
    private byte[] buildKeyBytes(String remoteKey) {
        if (remoteKey == null || remoteKey.trim().isEmpty()) return null;
        remoteKey = remoteKey.trim().replaceAll("\\s+", "");

        try {
            byte[] decoded = Base64.decode(remoteKey, Base64.DEFAULT);
            if (decoded.length == 16) return decoded;
        } catch (IllegalArgumentException ignored) {}

        if (remoteKey.matches("^[0-9A-Fa-f]{32}$")) {
            byte[] out = new byte[16];
            for (int i = 0; i < 16; i++) {
                int hi = Character.digit(remoteKey.charAt(2 * i), 16);
                int lo = Character.digit(remoteKey.charAt(2 * i + 1), 16);
                out[i] = (byte) ((hi << 4) | lo);
            }
            return out;
        }

        byte[] raw = remoteKey.getBytes(StandardCharsets.UTF_8);
        byte[] key = new byte[16];
        System.arraycopy(raw, 0, key, 0, Math.min(raw.length, 16));
        return key;
    }

    /**
     * The prefix test is case-sensitive and only looks at the start of the text.
     */
    private boolean isProbablyUrl(String s) {
        return s.startsWith("http://") || s.startsWith("https://");
    }

    /**
     * Each of the five attempts repeats the same key derivation, Base64 decode and AES-ECB
     * decryption; a failed attempt is logged, and if all fail the input text is returned. The
     * result is not checked to look like a URL.
     */
    private String decryptSmart(String urlEncrypted) {
        for (int i = 1; i <= 5; i++) { // intentar hasta 5 veces
            try {
                byte[] keyBytes = normalizeKey(aesKey);
                SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, secretKey);

                byte[] decodedBytes = Base64.decode(urlEncrypted, Base64.DEFAULT);
                byte[] clearBytes = cipher.doFinal(decodedBytes);

                return new String(clearBytes, StandardCharsets.UTF_8);

            } catch (Exception e) {
                Log.w(TAG, "Intento " + i + " de desencriptar falló: " + e.getMessage());
            }
        }
        // Si después de 5 intentos no se pudo, devolvemos el texto original.
        Log.e(TAG, "No se pudo desencriptar URL tras 5 intentos. Devolviendo original.");
        return urlEncrypted;
    }


    /**
     * Unlike buildKeyBytes, it only trims the ends and has no hex form, so a 32-hex-digit key
     * becomes its first 16 characters as UTF-8 bytes and the two helpers derive different keys
     * from it.
     */
    private byte[] normalizeKey(String secretKey) {
        secretKey = secretKey.trim();
        try {
            byte[] decoded = Base64.decode(secretKey, Base64.DEFAULT);
            if (decoded.length == 16) return decoded;
        } catch (IllegalArgumentException ignored) {}

        byte[] raw = secretKey.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[16];
        System.arraycopy(raw, 0, out, 0, Math.min(raw.length, 16));
        return out;
    }

    /**
     * The toast is posted through runOnUiThread, so this can be called from the loader thread.
     */
    private void showToast(String msg) {
        runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_LONG).show());
    }

}
