/*
 * Keeps one process-wide ExoPlayer for movies, built lazily on the application context.
 * releaseMoviePlayer frees it, and the next get builds a new one.
 */
package com.example.myapplication;

import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;

public class ExoPlayerManagerMovies {

    private static ExoPlayer moviePlayer;
    private static Context applicationContext;

    public static ExoPlayer getMoviePlayer(Context context) {
        // Only the first caller's context is used to get the stored application context.
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
        }
        if (moviePlayer == null) {
            moviePlayer = new ExoPlayer.Builder(applicationContext).build();
        }
        return moviePlayer;
    }

    public static void releaseMoviePlayer() {
        if (moviePlayer != null) {
            moviePlayer.release();
            moviePlayer = null;
        }
    }
}
