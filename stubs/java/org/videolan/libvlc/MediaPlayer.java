/*
 * Stand-in for libVLC's org.videolan.libvlc.MediaPlayer (libvlc-all is served, but its Java calls
 * into native libvlc, which can't load on the JVM), compiled into the app in place of the AAR.
 * Only the members ExoPlayerActivity calls. It hands the playing on to media3's ExoPlayer, so
 * play, pause, isPlaying, setTime, getTime, getLength and the Playing event come from real
 * playback of the media it is given.
 *
 * ExoPlayer must be used on the thread of the Looper it is built with. ExoPlayerActivity makes and
 * calls this player on the main thread, so the ExoPlayer is built on the main Looper; its listener,
 * and so the Playing event, runs there too, where the activity's listener touches its views.
 */
package org.videolan.libvlc;

import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

public class MediaPlayer {
    private final ExoPlayer player;
    private final VLCVout vout = new VLCVout();
    private boolean hasMedia;
    private EventListener eventListener;

    public MediaPlayer(LibVLC libVLC) {
        player = new ExoPlayer.Builder(libVLC.context).setLooper(Looper.getMainLooper()).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                if (isPlaying && eventListener != null) eventListener.onEvent(new Event(Event.Playing));
            }
        });
    }

    public static class Event {
        public static final int Playing = 0x104;
        public int type;

        Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    /** The video output: the SurfaceHolder given here is attached to the ExoPlayer. */
    public class VLCVout {
        private SurfaceHolder holder;

        public void setVideoSurface(Surface surface, SurfaceHolder holder) {
            this.holder = holder;
        }

        public void attachViews() {
            player.setVideoSurfaceHolder(holder);
        }
    }

    public VLCVout getVLCVout() {
        return vout;
    }

    public void setMedia(Media media) {
        player.setMediaItem(MediaItem.fromUri(media.uri));
        player.prepare();
        hasMedia = true;
    }

    public void play() {
        player.play();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /** In milliseconds, like every time here. */
    public void setTime(long time) {
        player.seekTo(time);
    }

    /** -1 without media, as libVLC answers. */
    public long getTime() {
        return hasMedia ? player.getCurrentPosition() : -1;
    }

    /** -1 without media and 0 while the length is not known, as libVLC answers. */
    public long getLength() {
        if (!hasMedia) return -1;
        long duration = player.getDuration();
        return duration == C.TIME_UNSET ? 0 : duration;
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public void detachViews() {
        player.clearVideoSurface();
    }

    public void release() {
        player.release();
    }
}
