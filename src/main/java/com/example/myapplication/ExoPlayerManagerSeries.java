package com.example.myapplication;

import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;

public class ExoPlayerManagerSeries {

    private static ExoPlayer seriesPlayer;

    /**
     * Obtiene la instancia única de ExoPlayer para el modo serie.
     * Si aún no existe, la crea.
     * @param context El contexto de la aplicación.
     * @return La instancia de ExoPlayer para series.
     */
    public static ExoPlayer getSeriesPlayer(Context context) {
        if (seriesPlayer == null) {
            // The player is built from the application context so the static instance never holds
            // an Activity.
            seriesPlayer = new ExoPlayer.Builder(context.getApplicationContext()).build();
        }
        return seriesPlayer;
    }

    /**
     * Libera los recursos de la instancia de ExoPlayer para series.
     */
    public static void releaseSeriesPlayer() {
        if (seriesPlayer != null) {
            seriesPlayer.release();
            // Nulling after release makes the next getSeriesPlayer call build a fresh player.
            seriesPlayer = null;
        }
    }
}
