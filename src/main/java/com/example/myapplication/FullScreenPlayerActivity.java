package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.google.gson.Gson;

import java.util.Map;

/**
 * Reproductor de películas a pantalla completa sobre el reproductor compartido de
 * ExoPlayerManagerMovies. Si ese reproductor ya tiene la película (viene de MiniPlayerMovies),
 * la reproducción sigue donde iba y el reproductor no se libera al salir: MiniPlayerMovies lo
 * vuelve a enganchar. Si tiene otra cosa (viene de "Continuar Viendo"), carga movieUrl en la
 * posición guardada por WatchProgressManager y lo libera al salir.
 */
public class FullScreenPlayerActivity extends AppCompatActivity {

    private PlayerView playerView;
    private ExoPlayer exoPlayer;

    private String movieTitle;
    private String movieUrl;
    private String movieIcon;
    private String movieIconHorizontal;

    // true cuando esta pantalla cargó la película en el reproductor compartido
    private boolean loadedHere = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Pantalla completa
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_player);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        playerView = findViewById(R.id.playerViewFull);

        Intent intent = getIntent();
        movieTitle = intent.getStringExtra("movieTitle");
        movieUrl = intent.getStringExtra("movieUrl");
        movieIcon = intent.getStringExtra("movieIcon");
        movieIconHorizontal = intent.getStringExtra("movieIconHorizontal");

        exoPlayer = ExoPlayerManagerMovies.getMoviePlayer(this);
        playerView.setPlayer(exoPlayer);

        if (!TextUtils.isEmpty(movieUrl)) {
            MediaItem currentMediaItem = exoPlayer.getCurrentMediaItem();
            boolean sameContent = currentMediaItem != null
                    && currentMediaItem.localConfiguration != null
                    && currentMediaItem.localConfiguration.uri.toString().equals(movieUrl);

            if (!sameContent) {
                // Reanudar desde la posición guardada
                loadedHere = true;
                exoPlayer.setMediaItem(MediaItem.fromUri(movieUrl), getSavedPosition());
                exoPlayer.prepare();
            } else if (exoPlayer.getPlaybackState() == Player.STATE_IDLE) {
                exoPlayer.prepare();
            }
            exoPlayer.play();
        }

        playerView.requestFocus();
    }

    /** Posición guardada para este título, o 0 si no hay. */
    private long getSavedPosition() {
        if (TextUtils.isEmpty(movieTitle)) {
            return 0;
        }
        String json = WatchProgressManager.getAllRawEntries(this).get(movieTitle);
        if (json == null) {
            return 0;
        }
        Map map = new Gson().fromJson(json, Map.class);
        return (long) Double.parseDouble(String.valueOf(map.get("position")));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reanuda lo que onStop pausó
        if (exoPlayer != null) exoPlayer.play();
    }

    @Override
    protected void onStop() {
        super.onStop();

        saveWatchProgress();

        if (isFinishing()) {
            playerView.setPlayer(null);
            if (loadedHere && exoPlayer != null) {
                exoPlayer.stop();
                ExoPlayerManagerMovies.releaseMoviePlayer();
                exoPlayer = null;
            }
        } else if (exoPlayer != null) {
            // En segundo plano no sigue sonando
            exoPlayer.pause();
        }
    }

    // Igual que MiniPlayerMovies: pasado el 95 % WatchProgressManager borra la entrada
    private void saveWatchProgress() {
        if (exoPlayer == null || TextUtils.isEmpty(movieTitle) || TextUtils.isEmpty(movieUrl)) {
            return;
        }

        long currentPos = exoPlayer.getCurrentPosition();
        long duration = exoPlayer.getDuration();

        WatchProgressManager.recordProgress(this, movieTitle, currentPos, duration, movieUrl, movieIcon, movieIconHorizontal);
    }
}
