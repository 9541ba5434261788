/*
 * Shows a movie detail screen built from the launching Intent: a preview of the movie playing
 * without controls, the title, synopsis, poster and wide background, and a horizontal row of other
 * movies parsed from DataHolder's JSON. The player comes from ExoPlayerManagerMovies and is left
 * as it is when it already holds the same URL. Opening full screen sets goingFullScreen, so onStop
 * neither pauses nor saves progress, and onResume clears the flag. Picking a recommendation, or
 * pressing Back, stops the player and calls releaseMoviePlayer before finishing this screen.
 */
package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MiniPlayerMovies extends AppCompatActivity {

    private PlayerView playerView;
    private ExoPlayer exoPlayer;
    private TextView textViewTitle;
    private TextView textViewSinopsis;
    private ImageView imageViewPoster;
    private ImageView imageViewBackgroundWide;
    private TextView textViewRecsTitle;
    private RecyclerView recyclerViewRecommendations;
    private View clickOverlay;
    private Button btnFullScreen;

    private ArrayList<MovieItem> recommendationList = new ArrayList<>();
    private RecommendationAdapter recommendationAdapter;

    private String movieTitle;
    private String movieUrl;
    private String movieIcon;
    private String movieIconHorizontal;
    private String movieDescription;

    /**
     * True from launching full screen until the next onResume; onStop reads it to leave the player
     * running while the other screen takes over.
     */
    private boolean goingFullScreen = false;
    /**
     * Bound to the main Looper for the delayed focus request; its callbacks are cleared in
     * onDestroy.
     */
    private final android.os.Handler focusHandler =
            new android.os.Handler(android.os.Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miniplayer_movies);

        if (getSupportActionBar() != null) {

            getSupportActionBar().hide();

        }

        // The order matters. setupRecyclerView must create the adapter before handleIntentData,
        // because parseRecommendations calls notifyDataSetChanged on it. handleIntentData must set
        // movieUrl before setupPlayer reads it.
        initializeViews();
        setupRecyclerView();
        handleIntentData();
        setupPlayer();
        setupFullScreenButton();

        // Da el foco automático al clickOverlay
        focusHandler.postDelayed(() -> {

            // Posted 300 ms after creation instead of being requested immediately; onResume also
            // requests this focus.
            if (clickOverlay != null) {

                clickOverlay.requestFocus();

            }
        }, 300);
    }

    private void initializeViews() {

        imageViewBackgroundWide = findViewById(R.id.imageViewBackgroundWide);
        textViewTitle = findViewById(R.id.textViewTitle);
        textViewSinopsis = findViewById(R.id.textViewSinopsis);
        imageViewPoster = findViewById(R.id.imageViewPoster);
        playerView = findViewById(R.id.playerView);
        clickOverlay = findViewById(R.id.clickOverlay);
        btnFullScreen = findViewById(R.id.btnFullScreen);
        textViewRecsTitle = findViewById(R.id.textViewRecsTitle);
        recyclerViewRecommendations = findViewById(R.id.recyclerViewRecommendations);

        if (clickOverlay != null) {

            clickOverlay.setOnClickListener(v -> launchFullScreenPlayer());

            // Focusable so D-pad navigation can land on the overlay, and so the isFocused check in
            // onKeyDown can match.
            clickOverlay.setFocusable(true);
            clickOverlay.setFocusableInTouchMode(true);

        }

        // IMPORTANTE:
        // El RecyclerView NO debe compartir el foco del botón.
        recyclerViewRecommendations.setFocusable(false);
        recyclerViewRecommendations.setFocusableInTouchMode(false);
    }

    private void setupFullScreenButton() {
        btnFullScreen.setOnClickListener(v -> launchFullScreenPlayer());
    }

    private void setupRecyclerView() {

        recyclerViewRecommendations.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        );

        recommendationAdapter = new RecommendationAdapter(
                recommendationList,
                this::handleRecommendationClick
        );

        recyclerViewRecommendations.setAdapter(recommendationAdapter);
    }

    private void handleIntentData() {

        Intent intent = getIntent();

        movieTitle = intent.getStringExtra("movieTitle");
        movieUrl = intent.getStringExtra("movieUrl");
        movieIcon = intent.getStringExtra("movieIcon");
        movieIconHorizontal = intent.getStringExtra("movieIconHorizontal");
        movieDescription = intent.getStringExtra("movieDescription");

        // Empty or missing extras leave the layout's own text and images in place.
        if (!TextUtils.isEmpty(movieTitle)) {

            textViewTitle.setText("Título: " + movieTitle);

        }

        if (!TextUtils.isEmpty(movieDescription)) {

            textViewSinopsis.setText("Sinopsis: " + movieDescription);

        }

        if (!TextUtils.isEmpty(movieIcon)) {

            Glide.with(this)
                    .load(movieIcon)
                    .placeholder(android.R.drawable.ic_menu_gallery)
                    .into(imageViewPoster);

        }

        if (!TextUtils.isEmpty(movieIconHorizontal)) {

            Glide.with(this)
                    .load(movieIconHorizontal)
                    .placeholder(android.R.drawable.ic_menu_gallery)
                    .into(imageViewBackgroundWide);

        }

        // The recommendations exclude the movie whose name equals the raw title extra.
        String recsJson = DataHolder.getMovieSamplesJson();

        parseRecommendations(recsJson, movieTitle);
    }

    private void setupPlayer() {

        exoPlayer = ExoPlayerManagerMovies.getMoviePlayer(this);

        // PlayerView ignores setPlayer with the instance it already holds, so clearing it first
        // makes the view rebind to the player.
        playerView.setPlayer(null);
        playerView.setPlayer(exoPlayer);
        playerView.setUseController(false);

        if (!TextUtils.isEmpty(movieUrl)) {

            MediaItem currentMediaItem = exoPlayer.getCurrentMediaItem();

            // If the player holds URL A and movieUrl is B, B is loaded and played. If it holds A
            // and movieUrl is A, it is left untouched and keeps its position. With no current
            // item, the URL is loaded. An item without localConfiguration counts as matching and
            // is left alone.
            boolean needsNewContent =
                    currentMediaItem == null ||
                            (currentMediaItem.localConfiguration != null &&
                                    !currentMediaItem.localConfiguration.uri.toString().equals(movieUrl));

            if (needsNewContent) {

                MediaItem mediaItem = MediaItem.fromUri(movieUrl);

                exoPlayer.setMediaItem(mediaItem);
                exoPlayer.prepare();
                exoPlayer.play();

            }
        }
    }

    private void handleRecommendationClick(int position) {

        // The position indexes recommendationList, the same filtered list the adapter displays.
        MovieItem movie = recommendationList.get(position);

        Intent intent = new Intent(MiniPlayerMovies.this, MiniPlayerMovies.class);

        intent.putExtra("movieTitle", movie.getName());
        intent.putExtra("movieUrl", movie.getUrl());
        intent.putExtra("movieIcon", movie.getIcono());
        intent.putExtra("movieIconHorizontal", movie.getIconoHorizontal());
        intent.putExtra("movieDescription", movie.getDescripcion());

        if (exoPlayer != null) {

            // The player is stopped and released before the new screen starts, and finish keeps
            // recommendation screens from stacking up.
            exoPlayer.stop();
            ExoPlayerManagerMovies.releaseMoviePlayer();

        }

        startActivity(intent);
        finish();
    }

    private void launchFullScreenPlayer() {

        goingFullScreen = true;

        // Unbinds the view without pausing, so playback is not stopped by this screen while the
        // full-screen activity starts.
        playerView.setPlayer(null);

        Intent intent = new Intent(MiniPlayerMovies.this, FullScreenPlayerActivity.class);

        intent.putExtra("movieTitle", movieTitle);
        intent.putExtra("movieUrl", movieUrl);
        intent.putExtra("movieIcon", movieIcon);
        intent.putExtra("movieIconHorizontal", movieIconHorizontal);

        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Enter or D-pad center launches full screen only when the overlay or the button has
        // focus; otherwise the key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {

            if (clickOverlay.isFocused()) {

                launchFullScreenPlayer();
                return true;

            }

            if (btnFullScreen.isFocused()) {

                launchFullScreenPlayer();
                return true;

            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Rebinds the view that onStop detached. It plays only when not returning from full
        // screen: after Home and back, the player paused in onStop resumes, while after full
        // screen its state is left as that screen left it.
        if (playerView != null && exoPlayer != null) {

            playerView.setPlayer(null);
            playerView.setPlayer(exoPlayer);

            // Reanuda la vista previa que onStop pausó
            if (!goingFullScreen) {

                exoPlayer.play();

            }
        }

        // Reset on every resume so the next onStop pauses and saves normally.
        goingFullScreen = false;

        if (clickOverlay != null) {

            clickOverlay.requestFocus();

        }
    }

    @Override
    protected void onStop() {

        super.onStop();

        // Progress saving and pausing are skipped when leaving for full screen; the view is
        // detached in every case.
        if (!goingFullScreen) {

            saveWatchProgress();

            // Sin pantalla completa, la vista previa no sigue sonando con la pantalla oculta
            if (exoPlayer != null) {

                exoPlayer.pause();

            }
        }

        if (playerView != null) {

            playerView.setPlayer(null);

        }
    }

    @Override
    public void onBackPressed() {

        // Progress is saved before stop and release, while the player still reports the current
        // position.
        saveWatchProgress();

        if (exoPlayer != null) {

            exoPlayer.stop();
            ExoPlayerManagerMovies.releaseMoviePlayer();

        }

        finish();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Cancels the delayed focus request if the screen is destroyed within its 300 ms.
        focusHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Drops the movie whose name equals currentTitle; for example, [A, B, C] while showing B gives
     * [A, C]. Malformed JSON, or an item with a null name, throws into the catch and leaves the
     * list unchanged. The same list object is cleared and refilled because the adapter was built
     * on it.
     */
    private void parseRecommendations(String json, String currentTitle) {

        if (TextUtils.isEmpty(json)) {

            return;

        }

        try {

            Gson gson = new Gson();

            Type type = new TypeToken<ArrayList<MovieItem>>() {}.getType();

            ArrayList<MovieItem> targetList = gson.fromJson(json, type);

            if (targetList != null) {

                ArrayList<MovieItem> filtered = new ArrayList<>();

                for (MovieItem item : targetList) {

                    if (!item.getName().equals(currentTitle)) {

                        filtered.add(item);

                    }
                }

                recommendationList.clear();
                recommendationList.addAll(filtered);
                recommendationAdapter.notifyDataSetChanged();

            }

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Needs the player, a title and a URL. Position and duration are in milliseconds, and
     * getDuration returns C.TIME_UNSET while the duration is still unknown.
     */
    private void saveWatchProgress() {

        if (exoPlayer == null || TextUtils.isEmpty(movieTitle) || TextUtils.isEmpty(movieUrl)) {

            return;

        }

        long currentPos = exoPlayer.getCurrentPosition();
        long duration = exoPlayer.getDuration();

        WatchProgressManager.recordProgress(this, movieTitle, currentPos, duration, movieUrl, movieIcon, movieIconHorizontal);
    }
}
