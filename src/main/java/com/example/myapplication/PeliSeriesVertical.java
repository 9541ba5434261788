/*
 * Builds a streaming catalog screen. After a Remote Config fetch completes, a worker thread
 * downloads a JSON array of categories and turns each entry into category and movie objects. Each
 * movie url is turned into a playable link through up to three rounds of Base64 and AES decoding.
 * The parsed list goes back to the UI thread, which fills a paging banner from the RECOMENDADOS
 * category and stacks one horizontal row per other category under a continue-watching row built
 * from saved playback progress. Taps pass the chosen movie to player screens either as Intent
 * extras or as JSON stored in DataHolder.
 */
package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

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
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds the parsed catalog in two lists that are changed only on the UI thread; the worker thread
 * builds its own temporary list and never touches them.
 */
public class PeliSeriesVertical extends AppCompatActivity {

    private static final String TAG = "PeliSeriesVertical";
    /**
     * Used only as the key name under which the default URL is registered with Remote Config; the
     * address actually loaded is DEFAULT_JSON_URL.
     */
    private static final String RC_JSON_URL_KEY = "http://203.0.113.10/superadmin/panelpelis/pelis.json";
    /**
     * Serves both as a key name in the Remote Config defaults and as the key text handed to
     * smartDecrypt, where buildKeyBytes turns it into 16 AES key bytes.
     */
    private static final String RC_AES_KEY_KEY  = "YOUR_AES_KEY";
    private static final String DEFAULT_JSON_URL =
            "http://203.0.113.10/superadmin/panelpelis/pelis.json";

    private ImageView imageViewLogo;
    private ImageView imageViewSearchIcon;
    private ViewPager2 viewPagerRecomendados;
    private LinearLayout layoutIndicators;
    private ScrollView scrollViewCategories;
    private LinearLayout layoutCategoriesContainer;

    // Datos en memoria
    private final ArrayList<MovieCategoryItem> categoryList = new ArrayList<>();
    /**
     * Holds at most the last 10 RECOMENDADOS samples; the banner adapter and the auto-scroll
     * runnable read this same list, so the modulo in scheduleAutoScroll follows its size.
     */
    private final ArrayList<MovieItem> recomendadosList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peliseries_vertical);

        // Menú de navegación: modo inmersivo
        enableImmersiveMode();

        // Ocultar ActionBar
        if (getSupportActionBar() != null) getSupportActionBar().hide();

        // Must run before the fetch below, since the asynchronous completion ends up writing into
        // viewPagerRecomendados and layoutCategoriesContainer.
        initializeViews();

        // Set up Firebase Remote Config with a 1 hour cache and load the JSON.
        fetchRemoteConfigAndLoadJson();
    }

    /** Activa el modo inmersivo de la barra inferior. */
    private void enableImmersiveMode() {
        // The system clears these flags when the window loses focus, for example when a dialog or
        // keyboard appears, which is why onWindowFocusChanged calls this again.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    /** Reactiva el modo inmersivo cuando la ventana recupera el foco. */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            enableImmersiveMode();
        }
    }

    private void initializeViews() {
        imageViewLogo           = findViewById(R.id.imageViewLogo);
        imageViewSearchIcon     = findViewById(R.id.imageViewSearchIcon);
        viewPagerRecomendados   = findViewById(R.id.viewPagerRecomendados);
        layoutIndicators        = findViewById(R.id.layoutIndicators);
        scrollViewCategories    = findViewById(R.id.scrollViewCategories);
        layoutCategoriesContainer = findViewById(R.id.layoutCategoriesContainer);

        imageViewSearchIcon.setOnClickListener(v -> {
            Intent i = new Intent(this, SearchActivityVertical.class);
            startActivity(i);
        });
    }

    /**
     * Configures Firebase Remote Config with a 1 hour cache and defaults. After
     * fetch and activate completes, loads and decrypts movie data using the
     * built-in JSON URL and AES key.
     */
    private void fetchRemoteConfigAndLoadJson() {
        FirebaseRemoteConfig rc = FirebaseRemoteConfig.getInstance();
        // Configure fetch interval 1 hour (3600 seconds)
        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        // Both setters are asynchronous and not awaited; fetchAndActivate is simply issued after
        // them.
        rc.setConfigSettingsAsync(settings);
        Map<String, Object> defaults = new HashMap<>();
        defaults.put(RC_JSON_URL_KEY, DEFAULT_JSON_URL);
        defaults.put(RC_AES_KEY_KEY, "");
        rc.setDefaultsAsync(defaults);
        // The listener is tied to this activity and goes on to loading whether or not the fetch
        // succeeded, so a failed or offline fetch only produces a warning in the log.
        rc.fetchAndActivate().addOnCompleteListener(this, task -> {
            if (!task.isSuccessful()) {
                if (task.getException() != null) {
                    Log.w(TAG, "RemoteConfig error: " + task.getException().getMessage());
                }
            }
            // The built-in URL and key are used; Remote Config values are not read.
            String urlRaw = DEFAULT_JSON_URL;
            String aesKeyRaw = RC_AES_KEY_KEY;
            Log.d(TAG, "RC url=" + urlRaw + "  key=" + aesKeyRaw);
            loadMovieCategoriesJson(urlRaw, aesKeyRaw);
        });
    }

    // ------------------------------------------------------------------
    // 1) Descargar y parsear JSON de categorías
    // ------------------------------------------------------------------
    private void loadMovieCategoriesJson(String urlString, String aesKeyRaw) {
        // The download and the parse both run on this new thread, so no network or decoding work
        // happens on the UI thread; results and messages are posted back with runOnUiThread.
        new Thread(() -> {
            String jsonString = loadJsonFromUrl(urlString);
            if (jsonString == null) {
                showToast("No se pudo descargar el JSON");
                return;
            }
            parseMovieCategoriesJson(jsonString, aesKeyRaw);
        }).start();
    }

    private String loadJsonFromUrl(String urlString) {
        HttpURLConnection con = null;
        BufferedReader br = null;
        try {
            URL url = new URL(urlString);
            con = (HttpURLConnection) url.openConnection();
            // getInputStream throws an IOException for HTTP error statuses, so a 404 or 500
            // reaches the catch and yields null just like a network failure.
            con.connect();
            InputStream is = con.getInputStream();
            // Uses the platform default charset; every line gets a trailing newline, so a one-line
            // body comes back with an extra newline at the end, which Gson ignores.
            br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) sb.append(line).append('\n');
            return sb.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadJson: " + e.getMessage());
            return null;
        } finally {
            if (con != null) con.disconnect();
            if (br != null) try {
                br.close();
            } catch (IOException ignore) {
            }
        }
    }

    private void parseMovieCategoriesJson(String jsonString, String aesKeyBase64) {
        try {
            Gson gson = new Gson();
            // fromJson returns null for an empty body; a top-level object instead of an array
            // throws and lands in the catch below.
            JsonArray rootArray = gson.fromJson(jsonString, JsonArray.class);
            if (rootArray == null) {
                showToast("JSON vacío o malformado");
                return;
            }
            ArrayList<MovieCategoryItem> temp = new ArrayList<>();
            for (int i = 0; i < rootArray.size(); i++) {
                JsonObject catObj = rootArray.get(i).getAsJsonObject();
                // Categories without a name are skipped; categories without samples are kept with
                // an empty list.
                if (!catObj.has("name")) continue;
                MovieCategoryItem category = new MovieCategoryItem();
                category.setName(catObj.get("name").getAsString());
                if (catObj.has("icono"))
                    category.setIcono(catObj.get("icono").getAsString());
                ArrayList<MovieItem> samples = new ArrayList<>();
                if (catObj.has("samples")) {
                    JsonArray sampleArray = catObj.getAsJsonArray("samples");
                    for (int j = 0; j < sampleArray.size(); j++) {
                        JsonObject smp = sampleArray.get(j).getAsJsonObject();
                        MovieItem mi = new MovieItem();
                        // name and url are read without has() checks, so a sample lacking either
                        // throws, and the catch then drops the whole catalog rather than only that
                        // sample.
                        mi.setName(smp.get("name").getAsString());
                        String realUrl = smartDecrypt(smp.get("url").getAsString(), aesKeyBase64);
                        mi.setUrl(realUrl);
                        if (smp.has("icono")) mi.setIcono(smp.get("icono").getAsString());
                        if (smp.has("iconoHorizontal"))
                            mi.setIconoHorizontal(smp.get("iconoHorizontal").getAsString());
                        if (smp.has("iconpng")) mi.setIconpng(smp.get("iconpng").getAsString());
                        if (smp.has("type")) mi.setType(smp.get("type").getAsString());
                        if (smp.has("descripcion")) mi.setDescripcion(smp.get("descripcion").getAsString());
                        if (smp.has("anio")) mi.setAnio(smp.get("anio").getAsString());
                        if (smp.has("genero")) mi.setGenero(smp.get("genero").getAsString());
                        if (smp.has("duracion")) mi.setDuracion(smp.get("duracion").getAsString());
                        if (smp.has("edad")) mi.setEdad(smp.get("edad").getAsString());
                        samples.add(mi);
                    }
                }
                category.setSamples(samples);
                temp.add(category);
            }
            // The shared list is replaced only here, on the UI thread, and the banner is filled
            // before the sections, which read the same categoryList.
            runOnUiThread(() -> {
                categoryList.clear();
                categoryList.addAll(temp);
                fillRecomendadosBanner();
                fillCategoriesSections();
            });
        } catch (Exception e) {
            Log.e(TAG, "parseMovieCategoriesJson: " + e.getMessage());
            // Any parse failure leaves categoryList as it was and only logs and shows the message.
            showToast("Error parseando JSON: " + e.getMessage());
        }
    }

    // ------------------------------------------------------------------
    // 2) Llenar banner de recomendados
    // ------------------------------------------------------------------
    private void fillRecomendadosBanner() {
        MovieCategoryItem recCategory = null;
        for (MovieCategoryItem cat : categoryList) {
            // The name match ignores case, and only the first RECOMENDADOS category found is used;
            // without one, the banner and its auto-scroll are left untouched.
            if ("RECOMENDADOS".equalsIgnoreCase(cat.getName())) {
                recCategory = cat;
                break;
            }
        }
        if (recCategory == null) return;
        // Copying first makes the subList below a view of this copy rather than of the category's
        // own list.
        List<MovieItem> fullSamples = new ArrayList<>(recCategory.getSamples());
        recomendadosList.clear();
        if (fullSamples.size() > 10) {
            // Keeps the last ten by position: with 25 samples, startIdx is 15 and items 15 to 24
            // are shown.
            int startIdx = fullSamples.size() - 10;
            recomendadosList.addAll(fullSamples.subList(startIdx, fullSamples.size()));
        } else {
            recomendadosList.addAll(fullSamples);
        }
        BannersPagerAdapter adapter = new BannersPagerAdapter(recomendadosList, item -> {
            // Items typed SERIE do nothing when tapped; any other type, including a missing one,
            // is serialized to four fields for MiniPlayerMoviesVertical through DataHolder.
            if (!"SERIE".equalsIgnoreCase(item.getType())) {
                JsonObject jo = new JsonObject();
                jo.addProperty("name", item.getName());
                jo.addProperty("descripcion", item.getDescripcion());
                jo.addProperty("url", item.getUrl());
                jo.addProperty("icono", item.getIcono());
                DataHolder.setMovieItemJson(jo.toString());
                Intent i = new Intent(this, MiniPlayerMoviesVertical.class);
                startActivity(i);
            }
        });
        viewPagerRecomendados.setAdapter(adapter);
        scheduleAutoScroll();
    }

    // ------------------------------------------------------------------
    // 3) Auto-scroll del banner
    // ------------------------------------------------------------------
    private void scheduleAutoScroll() {
        final long DELAY = 2000;
        viewPagerRecomendados.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!recomendadosList.isEmpty()) {
                    int current = viewPagerRecomendados.getCurrentItem();
                    // Wraps back to the first page: with 10 items, page 9 goes to (9+1)%10 = 0.
                    int next = (current + 1) % recomendadosList.size();
                    viewPagerRecomendados.setCurrentItem(next, true);
                }
                // Reposts itself every 2000 ms even while the list is empty, so the loop never
                // stops on its own.
                viewPagerRecomendados.postDelayed(this, DELAY);
            }
        }, DELAY);
    }

    // ------------------------------------------------------------------
    // 4) "Continuar viendo", carga de secciones y FullCategoryVertical…
    // ------------------------------------------------------------------
    private void fillCategoriesSections() {
        // Clears earlier rows so each call rebuilds the whole list from categoryList and the
        // stored progress.
        layoutCategoriesContainer.removeAllViews();
        List<MovieItem> continueWatchingItems = getContinueWatchingItems();
        if (!continueWatchingItems.isEmpty()) {
            View sectionView = getLayoutInflater()
                    .inflate(R.layout.section_category_vertical, layoutCategoriesContainer, false);
            TextView tvName = sectionView.findViewById(R.id.categoryName);
            tvName.setText("CONTINUAR VIENDO");
            RecyclerView recyclerView = sectionView.findViewById(R.id.recyclerViewMovies);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            // Continue-watching taps go straight to ExoPlayerActivity with the saved position in
            // resumePos, skipping the mini player used by the other rows.
            MovieListAdapterVertical adapterCont = new MovieListAdapterVertical(continueWatchingItems, position -> {
                MovieItem movie = continueWatchingItems.get(position);
                Intent i = new Intent(this, ExoPlayerActivity.class);
                i.putExtra("title", movie.getName());
                i.putExtra("videoUrl", movie.getUrl());
                i.putExtra("movieIcon", movie.getIcono());
                i.putExtra("movieIconHorizontal", movie.getIconoHorizontal());
                i.putExtra("resumePos", movie.getResumePosition());
                startActivity(i);
            });
            recyclerView.setAdapter(adapterCont);
            layoutCategoriesContainer.addView(sectionView);
        }
        for (MovieCategoryItem category : categoryList) {
            // RECOMENDADOS appears only in the banner, not as a row.
            if ("RECOMENDADOS".equalsIgnoreCase(category.getName())) continue;
            View sectionView = getLayoutInflater()
                    .inflate(R.layout.section_category_vertical, layoutCategoriesContainer, false);
            TextView tvName = sectionView.findViewById(R.id.categoryName);
            tvName.setText(category.getName());
            RecyclerView recyclerView = sectionView.findViewById(R.id.recyclerViewMovies);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            ArrayList<MovieItem> samples = new ArrayList<>(category.getSamples());
            // The shuffle works on a copy, so each rebuild shows a new order while the category's
            // own sample order stays as parsed.
            Collections.shuffle(samples);
            // Caps a row at 200000 items by cutting the tail of the shuffled copy; smaller lists
            // are unchanged.
            if (samples.size() > 200_000) samples.subList(200_000, samples.size()).clear();
            MovieListAdapterVertical adapterCat = new MovieListAdapterVertical(samples, position -> {
                // Looks up the item in the shuffled samples list, the same list the adapter shows,
                // so the position maps to the tapped item.
                MovieItem selectedMovie = samples.get(position);
                if (!"SERIE".equalsIgnoreCase(selectedMovie.getType())) {
                    JsonObject jo = new JsonObject();
                    jo.addProperty("name", selectedMovie.getName());
                    jo.addProperty("descripcion", selectedMovie.getDescripcion());
                    jo.addProperty("url", selectedMovie.getUrl());
                    jo.addProperty("icono", selectedMovie.getIcono());
                    DataHolder.setMovieItemJson(jo.toString());
                    Intent i = new Intent(this, MiniPlayerMoviesVertical.class);
                    i.putExtra("movieCategory", category.getName());
                    startActivity(i);
                }
            });
            recyclerView.setAdapter(adapterCat);
            View buttonMore = sectionView.findViewById(R.id.buttonMore);
            buttonMore.setOnClickListener(v -> {
                Intent i = new Intent(this, FullCategoryVertical.class);
                i.putExtra("categoryName", category.getName());
                // The full category is sent unshuffled and uncapped as Gson JSON in DataHolder,
                // while only the category name goes as an Intent extra.
                DataHolder.setMovieSamplesJson(new Gson().toJson(category.getSamples()));
                startActivity(i);
            });
            layoutCategoriesContainer.addView(sectionView);
        }
    }

    /**
     * Devuelve las películas a medio ver (hasta el 95 %) usando WatchProgressManager.
     */
    private List<MovieItem> getContinueWatchingItems() {
        List<MovieItem> list = new ArrayList<>();
        Map<String, String> raw = WatchProgressManager.getAllRawEntries(this);
        if (raw.isEmpty()) return list;
        for (Map.Entry<String, String> e : raw.entrySet()) {
            // Gson reads an untyped Map with every number as a Double, so position and duration
            // are turned back into long through their string form: 12345.0 becomes 12345.
            Map<String, Object> map = new Gson().fromJson(e.getValue(), Map.class);
            // A missing position or duration gives the string "null", which makes parseDouble
            // throw; nothing in this method catches it.
            long pos = (long) Double.parseDouble(String.valueOf(map.get("position")));
            long dur = (long) Double.parseDouble(String.valueOf(map.get("duration")));
            // Entries that WatchProgressManager treats as finished are left out; the rest become
            // PELICULA items whose title falls back to the storage key.
            if (WatchProgressManager.isFinished(pos, dur)) continue;
            MovieItem mi = new MovieItem();
            mi.setName((String) map.getOrDefault("title", e.getKey()));
            mi.setUrl((String) map.get("url"));
            mi.setIcono((String) map.get("icono"));
            mi.setIconoHorizontal((String) map.get("iconoHorizontal"));
            mi.setType("PELICULA");
            mi.setResumePosition(pos);
            list.add(mi);
        }
        return list;
    }

    /* --------------------------------------------------------------------
     * 5) Helpers de cifrado / toast
     * ------------------------------------------------------------------ */
    private String smartDecrypt(String in, String aesKeyB64) {
        // Null or empty input is returned as is, and when no key can be built the value is
        // returned still encoded.
        if (in == null || in.isEmpty()) return in;
        byte[] key = buildKeyBytes(aesKeyB64);
        if (key == null) return in;
        String current = in.trim();
        // At most three layers are peeled; each round returns a URL, moves on to the AES
        // plaintext, or moves on to the plain Base64-decoded text.
        for (int round = 0; round < 3; round++) {
            byte[] data;
            try {
                data = Base64.decode(current, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                // Text that is not valid Base64 is returned as it stands, so a plain value that is
                // not Base64 passes through unchanged.
                return current;
            }
            String raw = new String(data, StandardCharsets.UTF_8).trim();
            // Base64 of a plain link returns after one decode, with no AES involved.
            if (isProbablyUrl(raw)) return raw;
            // AES works in 16-byte blocks, so only a decoded length that is a multiple of 16 is
            // tried as ciphertext: 32 bytes qualify, 30 do not.
            if (data.length % 16 == 0) {
                try {
                    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
                    String plain = new String(cipher.doFinal(data), StandardCharsets.UTF_8).trim();
                    if (isProbablyUrl(plain)) return plain;
                    // Plaintext that is not yet a URL becomes the input of the next round, which
                    // handles values encoded more than once.
                    current = plain;
                    continue;
                } catch (Exception e) {
                    Log.w(TAG, "AES capa " + round + ": " + e.getMessage());
                }
            }
            // When AES is skipped or fails, the decoded text feeds the next round; after three
            // rounds whatever is left is returned.
            current = raw;
        }
        return current;
    }
    private byte[] buildKeyBytes(String key) {
        // A null or blank key means no decryption at all, signalled to smartDecrypt by returning
        // null.
        if (key == null || key.trim().isEmpty()) return null;
        // All whitespace is removed, so a key split over several lines still parses.
        key = key.trim().replaceAll("\\s+", "");
        try {
            byte[] k = Base64.decode(key, Base64.DEFAULT);
            // First choice is Base64 that decodes to exactly 16 bytes, such as a 24-character
            // string ending in ==; any other length falls through.
            if (k.length == 16) return k;
        } catch (IllegalArgumentException ignore) {}
        // Second choice is 32 hex digits, two per byte, so "0f" gives hi 0, lo 15 and the byte
        // 0x0F.
        if (key.matches("^[0-9A-Fa-f]{32}$")) {
            byte[] k = new byte[16];
            for (int i = 0; i < 16; i++) {
                int hi = Character.digit(key.charAt(2 * i), 16);
                int lo = Character.digit(key.charAt(2 * i + 1), 16);
                k[i] = (byte) ((hi << 4) | lo);
            }
            return k;
        }
        // Last resort is the UTF-8 bytes themselves, cut to 16 or padded with zero bytes, so a
        // 5-byte key becomes those 5 bytes followed by 11 zeros.
        byte[] raw = key.getBytes(StandardCharsets.UTF_8);
        byte[] k = new byte[16];
        System.arraycopy(raw, 0, k, 0, Math.min(raw.length, 16));
        return k;
    }
    private boolean isProbablyUrl(String s) {
        return s.startsWith("http://") || s.startsWith("https://");
    }
    private void showToast(String msg) {
        // Posts to the UI thread, so the download thread can call this directly.
        runOnUiThread(() -> Toast.makeText(PeliSeriesVertical.this, msg, Toast.LENGTH_LONG).show());
    }
}
