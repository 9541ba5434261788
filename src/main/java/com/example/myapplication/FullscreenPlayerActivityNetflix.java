/*
 * Plays one video full screen from a URL passed in the launching Intent, with an overlay panel
 * that shows the title, genre, synopsis and poster taken from the same extras. The panel is
 * visible at start, and a delayed runnable hides it three seconds later. While it is hidden, a key
 * press brings it back and restarts the countdown instead of reaching the default key handling.
 * The player is created in onCreate, paused in onStop, resumed in onStart and released in
 * onDestroy, where pending hide callbacks are also dropped.
 */
package com.example.myapplication;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.bumptech.glide.Glide;

public class FullscreenPlayerActivityNetflix extends AppCompatActivity {

    private PlayerView playerView;
    private ExoPlayer exoPlayer;

    // ====== CAMPOS DEL PANEL ======
    private View infoPanel;
    private ImageView imagePoster;
    private TextView textTitle, textGenre, textSinopsis;
    private Button buttonVer;

    private String movieName, movieGenre, movieSinopsis, movieUrl, movieIcon, movieIconHorizontal;

    /**
     * Created with no Looper argument, so it binds to the thread that builds the activity (the
     * main thread), and hideRunnable therefore changes views on the UI thread.
     */
    private Handler hideHandler = new Handler();
    /**
     * Hides the panel and clears isInfoVisible, so the next key press is consumed by onKeyDown to
     * show it again; the null check covers a layout without an infoPanel view.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (infoPanel != null) {
                infoPanel.setVisibility(View.GONE);
                isInfoVisible = false;
            }
        }
    };

    /**
     * Starts true because the panel is visible when the layout inflates; only hideRunnable sets it
     * to false.
     */
    private boolean isInfoVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Pantalla completa
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        // The full-screen window flag is applied before any content view is attached.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fullscreen_player_netflix);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Find views
        playerView = findViewById(R.id.playerViewFull);
        infoPanel = findViewById(R.id.infoPanel);

        imagePoster = findViewById(R.id.imagePoster);
        textTitle = findViewById(R.id.textTitle);
        textGenre = findViewById(R.id.textGenre);
        textSinopsis = findViewById(R.id.textSinopsis);
        buttonVer = findViewById(R.id.buttonVer);

        // Recibir datos del Intent
        movieName = getIntent().getStringExtra("movieName");
        movieUrl = getIntent().getStringExtra("movieUrl");
        movieIcon = getIntent().getStringExtra("movieIcon");
        movieIconHorizontal = getIntent().getStringExtra("movieIconHorizontal");
        movieSinopsis = getIntent().getStringExtra("movieSinopsis");
        movieGenre = getIntent().getStringExtra("movieGenre");

        // Asignar al panel
        textTitle.setText(movieName != null ? movieName : "");
        textGenre.setText(movieGenre != null ? movieGenre : "");
        textSinopsis.setText(movieSinopsis != null ? movieSinopsis : "");

        // The poster loads only for a non-empty URL; otherwise the ImageView keeps whatever the
        // layout gives it.
        if (movieIcon != null && !movieIcon.isEmpty()) {
            Glide.with(this).load(movieIcon).into(imagePoster);
        }

        // Foco inicial en el botón "Ver"
        buttonVer.requestFocus();

        initPlayer();
        scheduleHidePanel();
    }

    /**
     * Builds a new player owned by this activity. With a null movieUrl the player is attached to
     * the view but never given media, so nothing plays.
     */
    private void initPlayer() {
        exoPlayer = new ExoPlayer.Builder(this).build();
        playerView.setPlayer(exoPlayer);

        if (movieUrl != null) {
            // prepare starts loading the media, and play sets it to start as soon as enough is
            // buffered.
            MediaItem mediaItem = MediaItem.fromUri(Uri.parse(movieUrl));
            exoPlayer.setMediaItem(mediaItem);
            exoPlayer.prepare();
            exoPlayer.play();
        }
    }

    /**
     * Cancels any pending hide before posting a new one, so a call restarts the 3000 ms window
     * instead of queuing a second hide. For example, a key pressed at 10 s after the panel hid
     * shows it until 13 s.
     */
    private void scheduleHidePanel() {
        hideHandler.removeCallbacks(hideRunnable);
        hideHandler.postDelayed(hideRunnable, 3000); // 3 segundos
        isInfoVisible = true;
    }

    /**
     * Reached only from onKeyDown, and only while the panel is hidden.
     */
    private void showPanelAgain() {
        infoPanel.setVisibility(View.VISIBLE);
        isInfoVisible = true;
        scheduleHidePanel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While hidden, the first key of any kind is consumed only to reshow the panel; while
        // visible, keys go to the default handling.
        if (!isInfoVisible) {
            // Si no estaba visible, lo vuelve a mostrar y no pasa la tecla al player
            showPanelAgain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        // On first launch this follows initPlayer's own play call; later it resumes what onStop
        // paused.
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
        // Dropping pending callbacks keeps hideRunnable from touching the panel after destruction.
        // Nulling the player makes the onStart and onStop checks skip it.
        hideHandler.removeCallbacksAndMessages(null);
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }
}
