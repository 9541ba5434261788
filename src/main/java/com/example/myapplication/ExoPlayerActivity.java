/*
 * Plays one video from a URL full screen with LibVLC on a SurfaceView, taking title, URL, icons
 * and start position from the launching Intent. A VPN check at start, and a default-network
 * callback registered only while resumed, close the task when the connection uses a VPN;
 * forceCloseApp releases the player before finishing. The D-pad center or Enter key toggles pause,
 * and the Playing event applies the pending resume position once. On destroy the last position and
 * length go to WatchProgressManager with the movie fields so playback can resume later.
 */
package com.example.myapplication;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class ExoPlayerActivity extends AppCompatActivity {

    /**
     * Its holder becomes the VLC video output in initializePlayer, so it must be looked up before
     * that call.
     */
    private SurfaceView playerView;

    /**
     * Null before initializePlayer and after release; the lifecycle methods and forceCloseApp
     * check for null, so releasing twice is avoided whichever runs first.
     */
    private LibVLC libVLC = null;
    private MediaPlayer vlcMediaPlayer = null;

    private TextView textViewTitle;
    private ImageView imageViewPause;

    /**
     * Used only for the delayed title hide; onDestroy removes its pending callbacks so the hide
     * does not run after the activity is gone.
     */
    private final Handler handler = new Handler();

    private String movieTitle, movieUrl, movieIcon, movieIconHorizontal;
    /**
     * Start position in milliseconds from the Intent; reset to 0 after the first seek so later
     * Playing events, such as after a pause, do not jump back.
     */
    private long resumePos = 0;

    private ConnectivityManager connectivityManager;
    /**
     * Built in onCreate but registered in onResume and unregistered in onPause, so it only listens
     * while the activity is in the foreground. It stays null when the start-up VPN check closes
     * the activity.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The VPN check runs right after super.onCreate. When it triggers, no layout or player is
        // created.
        if (isVpnActive(this)) {
            forceCloseApp("Conexión no permitida.");
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exoplayer);

        if (getSupportActionBar() != null) getSupportActionBar().hide();
        hideSystemUI();

        playerView = findViewById(R.id.playerViewFull);
        textViewTitle = findViewById(R.id.textViewTitle);
        imageViewPause = findViewById(R.id.imageViewPause);

        Intent intent = getIntent();
        movieTitle = intent.getStringExtra("title");
        movieUrl = intent.getStringExtra("videoUrl");
        movieIcon = intent.getStringExtra("movieIcon");
        movieIconHorizontal = intent.getStringExtra("movieIconHorizontal");
        resumePos = intent.getLongExtra("resumePos", 0);

        if (movieTitle != null) {
            textViewTitle.setText(movieTitle);
            // The title shows for 4000 ms, then is removed from the layout with GONE.
            handler.postDelayed(() -> textViewTitle.setVisibility(View.GONE), 4000);
        }

        // initializePlayer needs playerView and movieUrl, which are set above.
        initializePlayer();
        setupInstantVpnListener();
    }

    // Listener de VPN instantáneo
    private void setupInstantVpnListener() {
        // Only builds the callback; registration waits for onResume.
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                super.onCapabilitiesChanged(network, capabilities);
                // Default-network callbacks arrive off the main thread, so the close is posted
                // with runOnUiThread before the Toast and finish run.
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    runOnUiThread(() -> forceCloseApp("VPN detectada. Saliendo."));
                }
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                // When a network is lost, the new active network is checked again in case traffic
                // moved to a VPN.
                if (isVpnActive(ExoPlayerActivity.this)) {
                    runOnUiThread(() -> forceCloseApp("Actividad de red sospechosa."));
                }
            }
        };
    }

    /**
     * No active network or no capabilities returns false, so being offline does not count as a
     * VPN.
     */
    private boolean isVpnActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network activeNetwork = cm.getActiveNetwork();
        if (activeNetwork == null) return false;
        NetworkCapabilities caps = cm.getNetworkCapabilities(activeNetwork);
        if (caps == null) return false;
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    /**
     * Also called from onCreate before the player exists, so both releases are null-guarded.
     * Because the player is nulled here, the later onDestroy records no progress. finishAffinity
     * finishes this activity and those below it with the same affinity.
     */
    private void forceCloseApp(String message) {
        if (vlcMediaPlayer != null) {
            vlcMediaPlayer.stop();
            vlcMediaPlayer.detachViews();
            vlcMediaPlayer.release();
            vlcMediaPlayer = null;
        }
        if (libVLC != null) {
            libVLC.release();
            libVLC = null;
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        finishAffinity();
    }

    private void hideSystemUI() {
        View decorView = getWindow().getDecorView();
        // Sticky immersive mode lets a swipe show the bars briefly before they hide again;
        // onResume reapplies the flags since returning to the activity can clear them.
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private void initializePlayer() {
        ArrayList<String> options = new ArrayList<>();
        // "-vvv" asks LibVLC for its most verbose logging.
        options.add("-vvv");
        libVLC = new LibVLC(this, options);
        vlcMediaPlayer = new MediaPlayer(libVLC);
        final SurfaceHolder holder = playerView.getHolder();
        // The output surface is attached before play so decoded frames have somewhere to go.
        vlcMediaPlayer.getVLCVout().setVideoSurface(holder.getSurface(), holder);
        vlcMediaPlayer.getVLCVout().attachViews();
        if (movieUrl != null) {
            // setMedia keeps its own reference to the media, so the local handle is released right
            // after. With no URL, play() runs with no media set.
            Media media = new Media(libVLC, Uri.parse(movieUrl));
            vlcMediaPlayer.setMedia(media);
            media.release();
        }
        vlcMediaPlayer.play();
        // Only the Playing event is handled, and it hides the pause icon. The seek is requested
        // at the first one, once the media plays and can seek. A resumePos of 0 or less starts
        // from the beginning.
        vlcMediaPlayer.setEventListener(event -> {
            if (event.type == MediaPlayer.Event.Playing) {
                if (resumePos > 0) {
                    vlcMediaPlayer.setTime(resumePos);
                    resumePos = 0;
                }
                if (imageViewPause != null) {
                    imageViewPause.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before the player is built or after forceCloseApp, keys fall through to the default
        // handling.
        if (vlcMediaPlayer == null) {
            return super.onKeyDown(keyCode, event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // For example, a press while playing pauses and shows the pause icon; the next
                // press resumes and hides it. Returning true keeps the key from also reaching the
                // default handling.
                if (vlcMediaPlayer.isPlaying()) {
                    vlcMediaPlayer.pause();
                    if (imageViewPause != null) imageViewPause.setVisibility(View.VISIBLE);
                } else {
                    vlcMediaPlayer.play();
                    if (imageViewPause != null) imageViewPause.setVisibility(View.GONE);
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (connectivityManager != null && networkCallback != null) {
            // Registering here and unregistering in onPause keeps the calls paired across each
            // resume and pause.
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        }
        hideSystemUI();
        // On the first start play() was already called in initializePlayer; here it also resumes
        // after onPause paused playback.
        if (vlcMediaPlayer != null) vlcMediaPlayer.play();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (connectivityManager != null && networkCallback != null) {
            try {
                // A failure to unregister is swallowed so the player below is still paused.
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (Exception e) {
                // Ignorar error
            }
        }
        if (vlcMediaPlayer != null) vlcMediaPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (vlcMediaPlayer != null) {
            // Time and length are read before stop and release, because the player cannot report
            // them once released.
            long position = vlcMediaPlayer.getTime();
            long duration = vlcMediaPlayer.getLength();

            vlcMediaPlayer.stop();
            vlcMediaPlayer.detachViews();
            vlcMediaPlayer.release();
            vlcMediaPlayer = null;

            // Nothing is stored when the title is missing or the length is not positive. Past 95%
            // of the length counts as finished and removes the saved progress instead.
            if (movieTitle != null) {
                WatchProgressManager.recordProgress(this, movieTitle, position, duration, movieUrl, movieIcon, movieIconHorizontal);
            }
        }
        // LibVLC is released only after the player built from it.
        if (libVLC != null) {
            libVLC.release();
            libVLC = null;
        }
        // A null token removes every pending runnable, including the title hide.
        handler.removeCallbacksAndMessages(null);
    }
}
