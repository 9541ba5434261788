package org.videolan.libvlc;

import android.net.Uri;

public class Media {
    public Media(LibVLC libVLC, Uri uri) {
    }

    public void release() {
    }
}
