/*
 * Shows one movie's detail screen. onCreate reads a movie JSON string from DataHolder, parses it
 * with Gson into four string fields, then binds the views and fills them. The title, synopsis and
 * poster come from the keys name, descripcion and icono; url is only passed on to the player. The
 * play button, or a D-pad center or Enter press that no view consumed, starts ExoPlayerActivity
 * with url, title and icon as extras. A text link toggles the synopsis between five lines and no
 * limit.
 */
package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class MiniPlayerMoviesVertical extends AppCompatActivity {

    private ImageView imageViewPosterBackground;
    private TextView textViewMovieTitle;
    private TextView textViewSinopsisHeader;
    private TextView textViewSinopsis;
    private TextView textViewMasInfo;
    private Button buttonPlay;
    private ScrollView scrollViewContent; // Declaración del ScrollView

    private String movieUrl;
    private String movieTitle;
    private String movieDescription;
    private String movieIcon;
    /**
     * Starts false, so the first tap on textViewMasInfo expands the synopsis; toggleSinopsis flips
     * it after applying each state.
     */
    private boolean isSinopsisExpanded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miniplayer_movies_vertical);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // TextUtils.isEmpty treats null and "" alike, so either one takes the else branch and all
        // four fields become empty strings.
        String movieJson = DataHolder.getMovieItemJson();

        if (!TextUtils.isEmpty(movieJson)) {
            Gson gson = new Gson();
            JsonObject item = gson.fromJson(movieJson, JsonObject.class);

            // A missing or null key becomes "", so later isEmpty checks and the player extras never
            // get null from this branch.
            movieTitle = item.has("name") && !item.get("name").isJsonNull() ? item.get("name").getAsString() : "";
            movieUrl = item.has("url") && !item.get("url").isJsonNull() ? item.get("url").getAsString() : "";
            movieDescription = item.has("descripcion") && !item.get("descripcion").isJsonNull() ? item.get("descripcion").getAsString() : "";
            movieIcon = item.has("icono") && !item.get("icono").isJsonNull() ? item.get("icono").getAsString() : "";

        } else {
            movieTitle = "";
            movieUrl = "";
            movieDescription = "";
            movieIcon = "";
        }

        // Views must be bound before updateUI writes into them, and both run only after the four
        // fields are set above.
        initializeViews();
        updateUI();
    }

    private void initializeViews() {
        // Vincular el ScrollView
        scrollViewContent = findViewById(R.id.scrollViewContent);

        imageViewPosterBackground = findViewById(R.id.imageViewPosterBackground);
        textViewMovieTitle = findViewById(R.id.textViewMovieTitle);
        textViewSinopsisHeader = findViewById(R.id.textViewSinopsisHeader);
        textViewSinopsis = findViewById(R.id.textViewSinopsis);
        textViewMasInfo = findViewById(R.id.textViewMasInfo);
        buttonPlay = findViewById(R.id.buttonPlay);

        textViewMasInfo.setOnClickListener(v -> toggleSinopsis());
        buttonPlay.setOnClickListener(v -> goToExoPlayer());
    }

    private void updateUI() {
        // Each view is written only when its value is non-empty, so an item without descripcion
        // leaves the layout's own synopsis text in place.
        if (!TextUtils.isEmpty(movieIcon)) {
            Glide.with(this).load(movieIcon).into(imageViewPosterBackground);
        }

        if (!TextUtils.isEmpty(movieTitle)) {
            textViewMovieTitle.setText(movieTitle);
        }

        if (!TextUtils.isEmpty(movieDescription)) {
            textViewSinopsis.setText(movieDescription);
        }
    }

    /**
     * Applies the opposite of the current state and then flips the flag; starting from false, it
     * lifts the line limit and relabels the link "Menos información".
     */
    private void toggleSinopsis() {
        if (isSinopsisExpanded) {
            // Plegar: Limita las líneas visibles a 5
            textViewSinopsis.setMaxLines(5);
            textViewMasInfo.setText("Más información");
        } else {
            // Expandir: Elimina el límite de líneas
            textViewSinopsis.setMaxLines(Integer.MAX_VALUE);
            textViewMasInfo.setText("Menos información");
        }
        isSinopsisExpanded = !isSinopsisExpanded;
    }

    private void goToExoPlayer() {
        // These extras are never null because onCreate replaced missing keys with empty strings;
        // an empty url is still sent as is.
        Intent intent = new Intent(this, ExoPlayerActivity.class);
        intent.putExtra("videoUrl", movieUrl);
        intent.putExtra("title", movieTitle);
        intent.putExtra("movieIcon", movieIcon);
        startActivity(intent);
    }

    // Manejar el botón central del control remoto
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reached only when no view consumed the key. Center or Enter then opens the player just
        // as the play button would, and returning true marks the event handled.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            goToExoPlayer(); // Simula el clic del botón "Reproducir"
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
