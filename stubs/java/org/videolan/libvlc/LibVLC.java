/*
 * Stand-in for libVLC's org.videolan.libvlc.LibVLC (libvlc-all is served, but its Java calls into
 * native libvlc, which can't load on the JVM), compiled into the app in place of the AAR. Only the
 * members ExoPlayerActivity calls. The playing itself is handed on to media3's ExoPlayer by
 * MediaPlayer; this instance only carries the Context.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC {
    final Context context;

    /** The options are libvlc command-line flags; ExoPlayer has no use for them. */
    public LibVLC(Context context, List<String> options) {
        this.context = context.getApplicationContext();
    }

    public void release() {
    }
}
