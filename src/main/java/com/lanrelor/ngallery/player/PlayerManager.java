/*
 * Owns the single video player of the process. play releases any old player and starts a new one
 * on the file, and a player view attaches to whichever player is current. release ends playback
 * and clears the playing file. The orientation passed to play is kept so a screen reopened on the
 * playing file can use it.
 */
package com.lanrelor.ngallery.player;

import android.app.Activity;
import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.lanrelor.ngallery.model.AlbumFile;

import java.io.IOException;

/**
 * The one video player of the process. Playback outlives the player screen, so the screen can be
 * reopened on the playing file; only release() ends it.
 */
public class PlayerManager {

    private static PlayerManager instance;

    private SimpleExoPlayer player;
    private AlbumFile playingFile;
    private int orientation;

    /**
     * Created on first use, under the class lock, so two threads cannot make two instances. The
     * context is not used.
     */
    public static synchronized PlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    /**
     * Replaces any current playback with the file; orientation 1 is landscape, 2 portrait.
     */
    public void play(Activity activity, AlbumFile file, int orientation) throws IOException {
        // Releasing first ensures at most one player exists at a time.
        release();
        player = new SimpleExoPlayer();
        player.setPlayWhenReady(true);
        // If prepare throws, the new player stays set, but playingFile is still null from release,
        // so hasPlayingFile reports false.
        player.prepare(file.getAbsolutePath());
        this.playingFile = file;
        this.orientation = orientation;
    }

    public void attachPlayerView(SimpleExoPlayerView playerView) {
        // Call this after play. Before play, or after release, the view is given a null player.
        playerView.setPlayer(player);
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        // The orientation is kept after release.
        playingFile = null;
    }

    public boolean hasPlayingFile() {
        return playingFile != null;
    }

    public AlbumFile getPlayingFile() {
        return playingFile;
    }

    public int getOrientation() {
        return orientation;
    }

    public long getDuration() {
        // Gives 0 when there is no player.
        return player == null ? 0 : player.getDuration();
    }

    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }
}
