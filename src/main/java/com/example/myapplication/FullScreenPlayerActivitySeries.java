/*
 * Plays the episodes of one season in order on the player from ExoPlayerManagerSeries. The season
 * arrives as a JSON list in an extra along with a start index. The end-of-playback listener and
 * the next button both go through playNextEpisode, which advances until the last episode. onStop
 * pauses and onStart resumes, while onDestroy removes the listener, detaches the view and releases
 * the player through the manager.
 */
package com.example.myapplication;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Reproductor de episodios a pantalla completa. Recibe la temporada (episodesJson) y el índice
 * del episodio; el botón "Siguiente episodio" y el final de cada episodio pasan al siguiente.
 * Usa el reproductor de ExoPlayerManagerSeries y lo libera al cerrarse.
 */
public class FullScreenPlayerActivitySeries extends AppCompatActivity {

    private PlayerView playerView;
    private Button buttonNextEpisode;
    private ExoPlayer exoPlayer;

    /**
     * Parsed once in onCreate; every index that playEpisode gets points into this list.
     */
    private final ArrayList<EpisodeItem> episodes = new ArrayList<>();
    private int currentEpisodeIndex = 0;

    // Al terminar un episodio, pasa al siguiente
    private final Player.Listener endListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // Only the ended state advances; on the last episode playNextEpisode does nothing, so
            // playback just stops.
            if (playbackState == Player.STATE_ENDED) {
                playNextEpisode();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Pantalla completa
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_player_series);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        playerView = findViewById(R.id.playerViewSeries);
        buttonNextEpisode = findViewById(R.id.buttonNextEpisode);

        String episodesJson = getIntent().getStringExtra("episodesJson");
        if (!TextUtils.isEmpty(episodesJson)) {
            Type type = new TypeToken<ArrayList<EpisodeItem>>() {}.getType();
            ArrayList<EpisodeItem> list = new Gson().fromJson(episodesJson, type);
            if (list != null) {
                episodes.addAll(list);
            }
        }
        // playEpisode needs this within 0 to size minus one, since episodes.get throws for any
        // other value, including on an empty list.
        currentEpisodeIndex = getIntent().getIntExtra("currentEpisodeIndex", 0);

        exoPlayer = ExoPlayerManagerSeries.getSeriesPlayer(this);
        // Added before the first playEpisode so that episode's end is seen; onDestroy removes it
        // again.
        exoPlayer.addListener(endListener);
        playerView.setPlayer(exoPlayer);

        buttonNextEpisode.setOnClickListener(v -> playNextEpisode());
        // Focus starts on the button so a remote's center key can skip ahead.
        buttonNextEpisode.requestFocus();

        playEpisode(currentEpisodeIndex);
    }

    private void playEpisode(int index) {
        currentEpisodeIndex = index;
        EpisodeItem episode = episodes.get(index);

        // An episode without a URL leaves the previous media in the player, but the button
        // visibility below is still updated.
        if (!TextUtils.isEmpty(episode.getUrl())) {
            exoPlayer.setMediaItem(MediaItem.fromUri(episode.getUrl()));
            exoPlayer.prepare();
            exoPlayer.play();
        }

        // En el último episodio no hay siguiente
        buttonNextEpisode.setVisibility(index < episodes.size() - 1 ? View.VISIBLE : View.GONE);
    }

    private void playNextEpisode() {
        // With 5 episodes and index 4, 4 + 1 < 5 fails and nothing changes.
        if (currentEpisodeIndex + 1 < episodes.size()) {
            playEpisode(currentEpisodeIndex + 1);
        }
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
        // En segundo plano no sigue sonando
        if (exoPlayer != null) exoPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener goes first and the field is cleared so later callbacks skip the player;
        // then the view is detached before the manager releases the player.
        if (exoPlayer != null) {
            exoPlayer.removeListener(endListener);
            exoPlayer = null;
        }
        playerView.setPlayer(null);
        ExoPlayerManagerSeries.releaseSeriesPlayer();
    }
}
