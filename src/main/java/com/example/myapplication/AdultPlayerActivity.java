package com.example.myapplication;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.bumptech.glide.Glide;

/**
 * Actividad dedicada a la reproducción de canales HLS para adultos.
 */
public class AdultPlayerActivity extends AppCompatActivity {

    private PlayerView playerView;
    private ExoPlayer player;

    private String channelUrl;
    private String channelName;
    private String channelIcon;

    private TextView textViewChannelName;
    private ImageView imageViewIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Configuración de pantalla completa
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The fullscreen flag is set on the window before super.onCreate and setContentView run.
        super.onCreate(savedInstanceState);

        // Cargar el layout del reproductor
        setContentView(R.layout.activity_player);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Obtener datos pasados por Intent
        channelName = getIntent().getStringExtra("channelName");
        // Missing extras come back as null. A null URL fails the HLS check below, so no player is
        // built.
        channelUrl = getIntent().getStringExtra("channelUrl");
        channelIcon = getIntent().getStringExtra("channelIcon");

        playerView = findViewById(R.id.playerView);
        imageViewIcon = findViewById(R.id.imageViewChannelIcon);
        textViewChannelName = findViewById(R.id.textViewChannelName);

        // Configurar nombre y icono del canal
        textViewChannelName.setText(channelName != null ? channelName : "Canal");

        Glide.with(this)
                .load(channelIcon)
                .placeholder(android.R.drawable.ic_menu_gallery)
                .into(imageViewIcon);

        // Validar URL: solo se reproducen streams HLS
        if (channelUrl == null || !channelUrl.endsWith(".m3u8")) {
            // The check is a case-sensitive suffix match, so a URL with a query string after
            // ".m3u8" is rejected. The activity stays open without a player, and player stays
            // null.
            Toast.makeText(this, "URL no es HLS (.m3u8)", Toast.LENGTH_SHORT).show();
        } else {
            initializePlayer();
        }
    }

    /**
     * Called only after channelUrl has passed the ".m3u8" check in onCreate.
     */
    private void initializePlayer() {
        // Inicialización del player
        player = new ExoPlayer.Builder(this).build();
        playerView.setPlayer(player);

        // Configurar el MediaItem desde la URL del stream
        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(channelUrl));

        player.setMediaItem(mediaItem);
        player.prepare();
        player.play();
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
            // The null check covers the rejected-URL case, where no player was ever created.
            // Nulling after release keeps a second call harmless.
            player.release();
            player = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Cerrar la actividad con el botón atrás o la tecla Escape
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            finish();
            // Returning true consumes the key, so it is not passed on after finish().
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
