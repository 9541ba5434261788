/*
 * Plays live channels full screen, taking the channel list from DataHolder and the starting
 * channel from the globalIndex extra. playChannel builds each stream with the channel's headers
 * through ConditionalHttpDataSourceFactory, adds a Widevine DRM configuration when a license URI
 * is set, and records the channel's place in globalChannels in currentPosition. Remote keys either
 * step through that list with wrap-around or open the floating OverlayManager list, which holds
 * the same list and calls back into playChannel. The player is built here rather than taken from a
 * manager, and onDestroy releases it.
 */
package com.example.myapplication;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Reproductor de canales en vivo, con la lista flotante de canales (OverlayManager).
 */
public class PlayerActivity extends AppCompatActivity {

    private PlayerView playerView;
    private ExoPlayer player;

    private TextView textViewChannelName;
    private ImageView imageViewChannelIcon;
    private View overlayContainer;
    private OverlayManager overlayManager;

    private final ArrayList<ChannelItem> globalChannels = new ArrayList<>();
    /**
     * Stays -1 until a channel has played; currentChannel returns null for it.
     */
    private int currentPosition = -1; // Posición del canal actual en globalChannels

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Configuración de pantalla completa
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        playerView = findViewById(R.id.playerView);
        imageViewChannelIcon = findViewById(R.id.imageViewChannelIcon);
        textViewChannelName = findViewById(R.id.textViewChannelName);
        overlayContainer = findViewById(R.id.floatingChannelListContainer);
        RecyclerView recyclerViewCategories = findViewById(R.id.recyclerViewFloatingCategories);
        RecyclerView recyclerViewChannels = findViewById(R.id.recyclerViewFloatingChannels);

        String globalChannelsJson = DataHolder.getGlobalChannelsJson();
        // Without stored JSON globalChannels stays empty, and the lookup below then finds no
        // channel.
        if (globalChannelsJson != null) {
            ArrayList<ChannelItem> loaded = new Gson().fromJson(globalChannelsJson, new TypeToken<ArrayList<ChannelItem>>() {}.getType());
            if (loaded != null) {
                globalChannels.addAll(loaded);
            }
        }

        player = new ExoPlayer.Builder(this).build();
        // No on-screen controls: onKeyDown drives channel changes.
        playerView.setUseController(false);
        playerView.setPlayer(player);

        // The overlay receives the same list instance that switchChannel walks.
        overlayManager = new OverlayManager(this, overlayContainer, recyclerViewCategories, recyclerViewChannels, globalChannels);
        overlayManager.setOverlayListener(new OverlayManager.OverlayListener() {
            @Override
            public void onChannelSelectedInOverlay(ChannelItem channel) {
                playChannel(channel);
                overlayManager.hideOverlay();
            }

            @Override
            public void onOverlayHidden() {
                // Nada más: las teclas vuelven a onKeyDown (cambio de canal)
            }
        });

        // Channel numbers start at 1, so the default 0 matches nothing and shows the not-found
        // toast.
        int globalIndex = getIntent().getIntExtra("globalIndex", 0);
        ChannelItem channel = null;
        for (ChannelItem item : globalChannels) {
            if (item.getGlobalIndex() == globalIndex) {
                channel = item;
                break;
            }
        }
        if (channel == null) {
            Toast.makeText(this, "Canal no encontrado", Toast.LENGTH_SHORT).show();
        } else {
            playChannel(channel);
        }
    }

    /**
     * Reproduce el canal con sus headers (y su licencia DRM si tiene) y muestra su nombre e icono.
     * Un canal WEBVIEW2 se abre en el reproductor web.
     */
    private void playChannel(ChannelItem channel) {
        // Player2.open ends this process, so nothing below runs for these channels.
        if ("WEBVIEW2".equals(channel.getType())) {
            Player2.open(this, channel);
            return;
        }
        // Matched by number, not by reference; if no entry matches, currentPosition keeps its
        // previous value.
        for (int i = 0; i < globalChannels.size(); i++) {
            if (globalChannels.get(i).getGlobalIndex() == channel.getGlobalIndex()) {
                currentPosition = i;
                break;
            }
        }

        textViewChannelName.setText(channel.getName());
        Glide.with(this)
                .load(channel.getIcono())
                .placeholder(android.R.drawable.ic_menu_gallery)
                .into(imageViewChannelIcon);

        MediaItem.Builder builder = new MediaItem.Builder().setUri(channel.getUrl());
        // DRM is set only for a non-empty license URI and always uses the Widevine scheme.
        if (!TextUtils.isEmpty(channel.getDrm_license_uri())) {
            builder.setDrmConfiguration(new MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
                    .setLicenseUri(channel.getDrm_license_uri())
                    .build());
        }
        // Los headers del canal solo se envían en las peticiones de la playlist (ver la fábrica).
        ConditionalHttpDataSourceFactory dataSourceFactory = new ConditionalHttpDataSourceFactory(channel.getHeaders());
        // A new factory per call means each channel's own headers are used, and the new media
        // source replaces the previous one.
        player.setMediaSource(new DefaultMediaSourceFactory(dataSourceFactory).createMediaSource(builder.build()));
        player.prepare();
        player.play();
    }

    // Canal siguiente (+1) o anterior (-1) de la lista global, dando la vuelta en los extremos
    private void switchChannel(int step) {
        if (globalChannels.isEmpty()) return;
        // Adding the size keeps the sum non-negative for step -1. With 10 channels, position 0 and
        // step -1 give 9, and position 9 and step +1 give 0. From -1 the two steps give 8 or 0.
        int next = (currentPosition + step + globalChannels.size()) % globalChannels.size();
        playChannel(globalChannels.get(next));
    }

    private ChannelItem currentChannel() {
        return currentPosition >= 0 ? globalChannels.get(currentPosition) : null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Overlay visibility decides where the key goes: to the overlay's own lists when shown, to
        // channel changes when hidden.
        boolean overlayShown = overlayContainer.getVisibility() == View.VISIBLE;
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            // Atrás oculta la lista flotante; si no está visible, cierra el reproductor
            if (overlayShown) {
                overlayManager.hideOverlay();
            } else {
                finish();
            }
            // The key is consumed so the default back handling does not also run.
            return true;
        }
        // Con la lista flotante visible, las teclas son para navegar por ella
        if (!overlayShown) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // Before any channel has played this passes null.
                    overlayManager.showOverlay(currentChannel());
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up moves to the next channel in the list, down to the previous one.
                    switchChannel(1);
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    switchChannel(-1);
                    return true;
            }
        }
        // Other keys, and the arrow and center keys while the overlay is shown, get the default
        // Activity handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reanuda lo que onStop pausó
        if (player != null) player.play();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // En segundo plano no sigue sonando
        if (player != null) player.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Liberar recursos del reproductor al cerrar
        if (player != null) {
            // Released and cleared here so the null checks in onStart and onStop skip it
            // afterwards.
            player.release();
            player = null;
        }
    }
}
