package org.videolan.libvlc;

import android.view.Surface;
import android.view.SurfaceHolder;

public class MediaPlayer {
    public MediaPlayer(LibVLC libVLC) {
    }

    public static class Event {
        public static final int Playing = 0x104;
        public int type;
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public class VLCVout {
        public void setVideoSurface(Surface surface, SurfaceHolder holder) {
        }

        public void attachViews() {
        }
    }

    public VLCVout getVLCVout() { return new VLCVout(); }
    public void setMedia(Media media) { }
    public void play() { }
    public void pause() { }
    public void stop() { }
    public boolean isPlaying() { return false; }
    public void setTime(long time) { }
    public long getTime() { return 0; }
    public long getLength() { return 0; }
    public void setEventListener(EventListener listener) { }
    public void detachViews() { }
    public void release() { }
}
