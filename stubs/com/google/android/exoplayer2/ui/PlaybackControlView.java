package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Stand-in for ExoPlayer's playback controls (ExoPlayer is not served by a registry): a bar with
 * a play/pause button, hidden until shown, that reports its visibility changes.
 */
public class PlaybackControlView extends FrameLayout {

    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }

    private final ImageButton playPauseButton;
    private SimpleExoPlayer player;
    private VisibilityListener visibilityListener;

    public PlaybackControlView(Context context) {
        super(context);
        playPauseButton = new ImageButton(context);
        addView(playPauseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        playPauseButton.setOnClickListener(v -> {
            if (player != null) {
                player.setPlayWhenReady(!player.getPlayWhenReady());
                updateButton();
            }
        });
        setVisibility(GONE);
    }

    void setPlayer(SimpleExoPlayer player) {
        this.player = player;
        updateButton();
    }

    void setVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    /**
     * Once shown, the bar stays up until hide in this stub, while ExoPlayer's controls hide
     * themselves after a timeout.
     */
    void show() {
        updateButton();
        changeVisibility(VISIBLE);
    }

    void hide() {
        changeVisibility(GONE);
    }

    private void changeVisibility(int visibility) {
        if (getVisibility() != visibility) {
            setVisibility(visibility);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(visibility);
            }
        }
    }

    private void updateButton() {
        boolean playing = player != null && player.getPlayWhenReady();
        playPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
