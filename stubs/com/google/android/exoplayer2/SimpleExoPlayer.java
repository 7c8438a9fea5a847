package com.google.android.exoplayer2;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer's player (ExoPlayer is not served by a registry): plays one local file
 * through the framework's android.media.MediaPlayer.
 */
public class SimpleExoPlayer {

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private SurfaceHolder surfaceHolder;
    private boolean prepared;
    private boolean released;
    private boolean playWhenReady;

    /**
     * Opens the file and prepares it in the background; playback starts once it is ready if
     * setPlayWhenReady(true) was called.
     */
    public void prepare(String path) throws IOException {
        // Takes a file path in this stub, where ExoPlayer's SimpleExoPlayer.prepare takes a
        // MediaSource.
        mediaPlayer.setDataSource(path);
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            setPlayWhenReady(playWhenReady);
        });
        mediaPlayer.prepareAsync();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (!prepared) {
            return;
        }
        if (playWhenReady) {
            mediaPlayer.start();
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(long positionMs) {
        if (prepared) {
            // After playback completes, MediaPlayer stays stopped across a seek; play on from the
            // new position as ExoPlayer does when play-when-ready is set.
            setPlayWhenReady(playWhenReady);
            mediaPlayer.seekTo((int) positionMs);
        }
    }

    public long getDuration() {
        // Gives 0 before preparation in this stub, where ExoPlayer gives C.TIME_UNSET while the
        // duration is unknown.
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        if (!released) {
            surfaceHolder = holder;
            mediaPlayer.setDisplay(holder);
        }
    }

    /**
     * Clears the display only when it is the given one, so a closing view leaves a newer one alone.
     */
    public void clearVideoSurfaceHolder(SurfaceHolder holder) {
        if (holder == surfaceHolder) {
            setVideoSurfaceHolder(null);
        }
    }

    public void release() {
        released = true;
        prepared = false;
        mediaPlayer.release();
    }
}
