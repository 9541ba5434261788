/*
 * Stand-in for libVLC's org.videolan.libvlc.Media (libvlc-all is served, but its Java calls into
 * native libvlc, which can't load on the JVM), compiled into the app in place of the AAR. Only the
 * members ExoPlayerActivity calls: it carries the Uri that MediaPlayer.setMedia hands on to
 * media3's ExoPlayer.
 */
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
    final Uri uri;

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    /** The player took the Uri in setMedia, so there is nothing left to free. */
    public void release() {
    }
}
