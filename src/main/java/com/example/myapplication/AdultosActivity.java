package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Actividad para mostrar una cuadrícula de canales de adultos obtenidos desde una URL remota.
 * Diseñada para navegación mediante D-pad.
 */
public class AdultosActivity extends AppCompatActivity {

    /**
     * This URL is expected to serve a JSON array of categories. Each category has a samples list
     * of channels.
     */
    private static final String ADULT_JSON_URL = "https://raw.githubusercontent.com/sample-owner/sample-lists/refs/heads/main/adultos.json";

    private RecyclerView recyclerViewAdults;
    /**
     * This list is shared by reference with the adapter. It is only changed inside runOnUiThread.
     */
    private final ArrayList<ChannelItem> adultChannels = new ArrayList<>();
    private ChannelAdapter channelAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uso de activity_channel_list que contiene el RecyclerView con ID recyclerViewChannels
        setContentView(R.layout.activity_channel_list);

        recyclerViewAdults = findViewById(R.id.recyclerViewChannels);

        // Configurar Grid de 3 columnas
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerViewAdults.setLayoutManager(gridLayoutManager);

        // Cargar el contenido JSON desde la URL
        loadAdultJson();
    }

    /**
     * Carga el archivo JSON utilizando un hilo secundario para evitar bloquear la UI.
     */
    private void loadAdultJson() {
        // Download and parsing both run on this background thread. Only the toast and the list and
        // adapter updates are posted back to the UI thread.
        new Thread(() -> {
            String jsonString = loadJsonFromUrl(ADULT_JSON_URL);
            if (jsonString != null) {
                parseAdultJson(jsonString);
            } else {
                runOnUiThread(() -> Toast.makeText(this, "Error cargando JSON de adultos.", Toast.LENGTH_SHORT).show());
            }
        }).start();
    }

    /**
     * Descarga el contenido de la URL proporcionada.
     */
    private String loadJsonFromUrl(String urlString) {
        // Returns the whole body, with each line followed by "\n", or null on any exception. That
        // includes HTTP error statuses, because getInputStream throws for them.
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();

            InputStream inputStream = urlConnection.getInputStream();
            StringBuilder buffer = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line).append("\n");
            }
            return buffer.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Cleanup runs in finally, so the connection and reader are released even when reading
            // fails.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    // Ignore
                }
            }
        }
    }

    /**
     * Convierte el JSON en una lista de objetos ChannelItem.
     */
    private void parseAdultJson(String json) {
        // A parse exception shows the same toast as a failed download.
        try {
            Gson gson = new Gson();
            // Se espera una lista de CategoryItem con sub-listas de canales
            Type listType = new TypeToken<ArrayList<CategoryItem>>() {}.getType();
            ArrayList<CategoryItem> categories = gson.fromJson(json, listType);

            // A null or empty array shows a toast. Categories with null samples are skipped, so a
            // non-empty array can still give an empty grid with no message.
            if (categories != null && !categories.isEmpty()) {
                // Extraer todos los canales de todas las categorías en una sola lista
                ArrayList<ChannelItem> allChannels = new ArrayList<>();
                for (CategoryItem category : categories) {
                    if (category.getSamples() != null) {
                        allChannels.addAll(category.getSamples());
                    }
                }

                // allChannels is built off the UI thread and copied into adultChannels on it. The
                // adapter's list is therefore never changed from the background thread.
                runOnUiThread(() -> {
                    adultChannels.clear();
                    adultChannels.addAll(allChannels);
                    setupAdapter();
                });
            } else {
                runOnUiThread(() -> Toast.makeText(this, "No se encontraron canales en el JSON de adultos", Toast.LENGTH_SHORT).show());
            }
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> Toast.makeText(this, "Error cargando JSON de adultos.", Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Configura el adaptador con el listener para abrir la actividad del reproductor.
     */
    private void setupAdapter() {
        // Usamos ChannelAdapter para reutilizar item_channel.xml
        // Se proporciona el listener de clic para manejar la reproducción
        channelAdapter = new ChannelAdapter(adultChannels, item -> {
            // These extra keys must match the ones read in AdultPlayerActivity.onCreate.
            Intent intent = new Intent(AdultosActivity.this, AdultPlayerActivity.class);
            intent.putExtra("channelName", item.getName());
            intent.putExtra("channelUrl", item.getUrl());
            intent.putExtra("channelIcon", item.getIcono());
            startActivity(intent);
        });

        // Each successful load replaces any previous adapter with a new one.
        recyclerViewAdults.setAdapter(channelAdapter);
    }
}
