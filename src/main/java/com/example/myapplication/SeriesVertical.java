/*
 * Shows a series catalog in a full-screen activity. Once the Remote Config fetch completes, it
 * downloads a JSON catalog on a background thread, parses it with Gson and decrypts each episode
 * url in place. It then builds the screen on the UI thread. The category named RECOMENDADOS, in
 * any letter case, feeds a shuffled ViewPager2 carousel that advances by itself, and every other
 * category becomes an inflated section with a horizontal RecyclerView. Tapping a series stores it
 * as JSON in DataHolder and opens MiniPlayerSeriesVertical. The worker thread fills categoryList
 * and recomendadosList, and the UI thread reads them only after runOnUiThread posts buildUI.
 */
package com.example.myapplication;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SeriesVertical extends AppCompatActivity {

    /* ───────── Logs ───────── */
    private static final String TAG = "SeriesVertical";

    /* ───────── Variables Remote Config ───────── */
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Both stay null until the fetchAndActivate listener sets them, which is why loadSeriesJson is
     * started only from inside that listener.
     */
    private String seriesJsonUrl = null;     // URL del series.json
    private String aesKey        = null;     // Clave AES

    /* ───────── Estructuras de datos ───────── */
    private final ArrayList<SeriesItem>     recomendadosList = new ArrayList<>(); // category RECOMENDADOS
    /**
     * Holds every parsed category, RECOMENDADOS included; buildCategorias skips that one by name.
     */
    private final ArrayList<SeriesCategory> categoryList     = new ArrayList<>();

    /* ───────── Tope de series para Shuffle ───────── */
    private static final int MAX_RECOMENDADOS = 200_000;

    /* ───────── Vistas de UI ───────── */
    private TextView    textViewSearch;
    private ViewPager2  viewPagerRecomendados;
    private LinearLayout layoutCategoriesContainer;

    /* ───────── Animación del carrusel ───────── */
    private final Handler  handler   = new Handler();
    /**
     * Reposts itself every 2 s, so the loop keeps running until onDestroy removes it;
     * buildRecomendados removes any pending copy before posting, so only one loop runs at a time.
     */
    private final Runnable autoSlide = new Runnable() {
        @Override public void run() {
            // With zero or one slide it returns without reposting, which ends the loop.
            if (recomendadosList.size() <= 1) return;

            int next = viewPagerRecomendados.getCurrentItem() + 1;
            // Wraps to the first slide: with 5 items, position 4 gives next = 5, which is reset to
            // 0.
            if (next >= recomendadosList.size()) next = 0;

            viewPagerRecomendados.setCurrentItem(next, true);
            handler.postDelayed(this, 2_000);   // Cambia de slide cada 2 s
        }
    };

    /* ───────── Flag de fallo de descifrado ───────── */
    private boolean decryptFailed = false;

    /* ───────── Ciclo de vida ───────── */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_vertical);

        /* Pantalla completa */
        hideSystemUI();
        if (getSupportActionBar() != null) getSupportActionBar().hide();

        initViews();
        // Views are bound first because the fetch callback eventually leads to buildUI, which uses
        // them.
        initRemoteConfigAndLoad();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending slide so the runnable stops touching the pager once the activity is
        // gone.
        handler.removeCallbacks(autoSlide);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies immersive mode when focus returns, because a swipe can bring the system bars
        // back temporarily.
        if (hasFocus) hideSystemUI();
    }

    /* ───────── Vistas ───────── */
    private void initViews() {
        textViewSearch             = findViewById(R.id.textViewSearch);
        viewPagerRecomendados      = findViewById(R.id.viewPagerRecomendados);
        layoutCategoriesContainer  = findViewById(R.id.layoutCategoriesContainer);

        /* Buscador */
        textViewSearch.setOnClickListener(v ->
                startActivity(new Intent(SeriesVertical.this, SearchActivityVertical.class)));
    }

    /* ───────── Firebase Remote Config ───────── */
    private void initRemoteConfigAndLoad() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // A minimum fetch interval of 0 lets every fetch go to the server instead of being served
        // from the cache.
        FirebaseRemoteConfigSettings settings =
                new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(0)
                        .build();
        remoteConfig.setConfigSettingsAsync(settings);

        // The listener runs whether or not the fetch succeeded; a failure is only logged, and
        // loading goes on with the fixed values below.
        remoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Log.e(TAG, "RemoteConfig fetch failed, usando defaults hard-codeados");
            }
            // URL y clave AES fijas (no se leen de Remote Config)
            seriesJsonUrl = "http://203.0.113.10/superadmin/panelseries/series.json";
            // Neither value is read from remoteConfig; both are assigned here on every completion.
            aesKey        = "YOUR_AES_KEY";

            // Si está vacía, asignar la URL por defecto
            if (seriesJsonUrl.isEmpty()) {
                seriesJsonUrl = "http://203.0.113.10/superadmin/panelseries/series.json";
            }

            // Comprobar la clave AES
            if (aesKey == null || aesKey.isEmpty()) {
                // Without a key, parseSeries skips phase 2 and episode urls stay exactly as
                // downloaded.
                Log.e(TAG, "⚠️  No se obtuvo clave AES de RemoteConfig. El campo url no se podrá desencriptar.");
            }

            /* Descarga el JSON de series */
            loadSeriesJson();
        });
    }

    /* ───────── Descarga JSON ───────── */
    private void loadSeriesJson() {
        // HttpURLConnection may not run on the main thread, so the download and parseSeries both
        // run on this plain thread.
        new Thread(() -> {
            String json = downloadJson(seriesJsonUrl);
            if (json != null) parseSeries(json);
            else Log.e(TAG, "No se pudo descargar el JSON");
        }).start();
    }

    /* ───────── Download helper ───────── */
    private String downloadJson(String urlStr) {
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            // For error HTTP statuses getInputStream throws an IOException, which ends up in the
            // null return below.
            InputStream in = conn.getInputStream();
            reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so '\n' is appended to each line; CRLF input
                // comes out as LF, which Gson treats as whitespace.
                sb.append(line).append('\n');
            }
            return sb.toString();
        } catch (IOException e) {
            Log.e(TAG, "downloadJson: " + e.getMessage());
            // null tells loadSeriesJson the download failed; it logs this, and no UI is built.
            return null;
        } finally {
            // Runs on both the success and the failure path.
            if (conn != null)    conn.disconnect();
            if (reader != null) {
                try { reader.close(); } catch (IOException ignored) {}
            }
        }
    }

    /* ───────── Parseo de Series.json ───────── */
    private void parseSeries(String raw) {
        try {
            Gson gson = new Gson();
            SeriesRoot root = gson.fromJson(raw, SeriesRoot.class);
            // Gson returns null for empty input, and a missing categorias list is treated the same
            // way; the thrown exception is caught below and shown as a toast.
            if (root == null || root.getCategorias() == null)
                throw new JsonSyntaxException("Estructura JSON inesperada");

            /* ---------- Fase 1: categorías / series / temporadas ---------- */
            categoryList.clear();
            // The list holds the same objects Gson built, so phase 2 and the icon fallback change
            // them in place.
            categoryList.addAll(root.getCategorias());

    /* ================= Fase 2: DESCIFRAR SOLO el campo url ================= */
            if (aesKey != null && !aesKey.isEmpty()) {
                for (SeriesCategory c : categoryList) {
                    if (c.getSeries() == null) continue;
                    for (SeriesItem s : c.getSeries()) {

                        /* ---- TEMPORADAS / CAPÍTULOS  (solo url; poster queda en texto plano) ---- */
                        if (s.getTemporadas() != null) {
                            for (SeasonItem season : s.getTemporadas()) {
                                if (season.getCapitulos() == null) continue;
                                for (EpisodeItem cap : season.getCapitulos()) {
                                    // Null or empty urls are skipped; a url that cannot be
                                    // decrypted keeps its original text and sets decryptFailed.
                                    if (cap.getUrl() != null && !cap.getUrl().isEmpty())
                                        cap.setUrl(decryptSmart(cap.getUrl()));
                                }
                            }
                        }
                    }
                }
            }

            recomendadosList.clear();
            for (SeriesCategory c : categoryList) {
                // Because of the break below, only the first category matching this name fills the
                // carousel.
                if ("RECOMENDADOS".equalsIgnoreCase(c.getNombre()) && c.getSeries() != null) {
                    /* Fallback: si no hay icon_png, usa icono */
                    for (SeriesItem s : c.getSeries()) {
                        if (s.getIconPng() == null || s.getIconPng().isEmpty()) {
                            // Mutates the shared SeriesItem, so the same object inside
                            // categoryList also gets the fallback icon.
                            s.setIconPng(s.getIcono());
                        }
                        recomendadosList.add(s);
                    }
                    break;
                }
            }
            // The shuffle happens on every parse, so the carousel order changes on each load.
            Collections.shuffle(recomendadosList);
            /* ⬇️  LÍMITE DE MAX_RECOMENDADOS SERIES */
            if (recomendadosList.size() > MAX_RECOMENDADOS) {
                // subList(...).clear() drops the tail in place; with 200,005 items the last 5
                // after shuffling are removed, so which ones go is random.
                recomendadosList.subList(MAX_RECOMENDADOS, recomendadosList.size()).clear();
            }
            // buildUI touches views, so it has to run on the main thread.
            runOnUiThread(() -> {
                buildUI();
                if (decryptFailed) {
                    Toast.makeText(SeriesVertical.this,
                            "⚠️  No se pudieron desencriptar algunas URLs de episodios.",
                            Toast.LENGTH_LONG).show();
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "parseSeries: ", e);
            // Covers Gson failures, the structure check above and any runtime error during the
            // loops; decryptSmart catches its own exceptions.
            runOnUiThread(() -> Toast.makeText(SeriesVertical.this, "Error al procesar los datos.", Toast.LENGTH_SHORT).show());
        }
    }


    /**
     * Decodes the Base64 text, decrypts it with AES/ECB/PKCS5Padding using normalizeKey(aesKey)
     * and returns the plaintext as UTF-8. Each attempt rebuilds the key and the cipher. After five
     * failed attempts it sets decryptFailed and returns the input unchanged, so the episode keeps
     * its encrypted url.
     */
    private String decryptSmart(String cipherB64) {
        int maxTries = 5;
        for (int i = 1; i <= maxTries; i++) {
            try {
                byte[] keyBytes = normalizeKey(aesKey);
                SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, key);
                // Malformed Base64 throws IllegalArgumentException and a key mismatch usually
                // surfaces as a padding exception; both are caught by the handler below.
                byte[] plain = cipher.doFinal(Base64.decode(cipherB64, Base64.DEFAULT));
                return new String(plain, StandardCharsets.UTF_8);
            } catch (Exception e) {
                Log.w(TAG, "Intento " + i + " de desencriptar falló: " + e.getMessage());
            }
        }
        // Tras 5 intentos fallidos
        decryptFailed = true;
        Log.e(TAG, "No se pudo desencriptar URL tras 5 intentos. Devolviendo original.");
        return cipherB64;
    }

    /**
     * Always returns 16 bytes for an AES-128 key. It first tries the key as Base64 and accepts the
     * result only if it decodes to exactly 16 bytes. Otherwise it uses the UTF-8 bytes when there
     * are exactly 16 of them, and failing that copies the first 16 bytes into a zero-filled array.
     * For example, a 10-character ASCII key gives its 10 bytes followed by 6 zero bytes.
     */
    private byte[] normalizeKey(String k) {
        k = k.trim();                      // limpia espacios/saltos
        try {
            byte[] raw = Base64.decode(k, Base64.DEFAULT);
            // A decode of any other length falls through to treating the key as text.
            if (raw.length == 16) return raw;       // B64 válido
        } catch (IllegalArgumentException ignored) {}

        byte[] utf8 = k.getBytes(StandardCharsets.UTF_8);
        if (utf8.length == 16) return utf8;

        byte[] padded = new byte[16];
        // Math.min keeps arraycopy within bounds for keys longer than 16 bytes, which are
        // truncated.
        System.arraycopy(utf8, 0, padded, 0, Math.min(utf8.length, 16));
        return padded;
    }

    /* ───────── Construir UI ───────── */
    private void buildUI() {
        buildRecomendados();
        buildCategorias();
    }

    private void buildRecomendados() {
        // Without RECOMENDADOS no adapter is set and the auto-slide loop never starts.
        if (recomendadosList.isEmpty()) return;

        RecomendadosPagerAdapter adapter = new RecomendadosPagerAdapter(
                recomendadosList,
                viewPagerRecomendados,
                this::navigateToSeries   // <- abrir detalle de serie
        );
        viewPagerRecomendados.setAdapter(adapter);

        // Autoplay inicial
        handler.removeCallbacks(autoSlide);
        handler.postDelayed(autoSlide, 2_000);
    }

    private void buildCategorias() {
        // Removes earlier sections so a second build doesn't duplicate them.
        layoutCategoriesContainer.removeAllViews();

        for (SeriesCategory cat : categoryList) {
            if ("RECOMENDADOS".equalsIgnoreCase(cat.getNombre())) continue;

            /* --- Usa el layout *_vertical_series --- */
            View sectionView = getLayoutInflater().inflate(
                    R.layout.section_category_vertical_series,
                    layoutCategoriesContainer,
                    false
            );

            /* Título */
            TextView title = sectionView.findViewById(R.id.categoryName);
            title.setText(cat.getNombre());

            /* RecyclerView horizontal */
            RecyclerView rv = sectionView.findViewById(R.id.recyclerViewSeriesH);
            rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

            // Gives each adapter its own list; the SeriesItem objects themselves are still shared
            // with categoryList.
            ArrayList<SeriesItem> dataCopy = new ArrayList<>();
            if (cat.getSeries() != null) dataCopy.addAll(cat.getSeries());

            SeriesListAdapterVertical adapter = new FixedSeriesAdapter(dataCopy);
            rv.setAdapter(adapter);

            /* Agregar la sección al contenedor principal */
            layoutCategoriesContainer.addView(sectionView);
        }
    }

    /* ───────── Adaptador con clic devuelto ───────── */
    private class FixedSeriesAdapter extends SeriesListAdapterVertical {

        /**
         * Field initializers run after the super constructor returns, so getSeriesList already
         * sees the list passed to super.
         */
        private final List<SeriesItem> itemsRef = getSeriesList();        // usa getter

        FixedSeriesAdapter(ArrayList<SeriesItem> list) {
            // The superclass listener receives nothing; clicks are wired in onBindViewHolder
            // instead.
            super(list, item -> { /* focus no-op */ });                    // listener dummy
        }

        @Override
        public void onBindViewHolder(SeriesViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // The position is read at click time rather than captured at bind time, so taps stay
            // correct if items shift; NO_POSITION, reported while a holder is being removed, is
            // ignored.
            View.OnClickListener go = v -> {
                int adapterPos = holder.getBindingAdapterPosition();
                if (adapterPos != RecyclerView.NO_POSITION) {
                    navigateToSeries(itemsRef.get(adapterPos));
                }
            };
            // Applied to every descendant so a tap on any child opens the series, not only a tap
            // on the root.
            attachClickRecursively(holder.itemView, go);
        }

        /**
         * Depth-first, it sets the same listener on the view and all its descendants, replacing
         * any click listener the superclass set on those views.
         */
        private void attachClickRecursively(View root, View.OnClickListener l) {
            root.setOnClickListener(l);
            if (root instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) root;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    attachClickRecursively(vg.getChildAt(i), l);
                }
            }
        }

        @Override public void onViewFocusChanged(SeriesItem item) { }
    }

    /* ───────── Navegar a MiniPlayerSeriesVertical ───────── */
    private void navigateToSeries(SeriesItem item) {
        // The series travels as JSON through DataHolder instead of as an Intent extra.
        String json = new Gson().toJson(item);
        DataHolder.setSeriesItemJson(json);
        startActivity(new Intent(SeriesVertical.this, MiniPlayerSeriesVertical.class));
    }

    /* ───────── Ocultar barra de sistema ───────── */
    private void hideSystemUI() {
        // API 30+ hides the bars through WindowInsetsController; older versions use the deprecated
        // system UI flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController ic = getWindow().getInsetsController();
            if (ic != null) {
                ic.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                // Hidden bars reappear temporarily on a swipe and hide again by themselves.
                ic.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }
}
