package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Stand-in for ExoPlayer's player view (ExoPlayer is not served by a registry): a surface the
 * player draws on, with the playback controls along the bottom.
 */
public class SimpleExoPlayerView extends FrameLayout {

    private final SurfaceView surfaceView;
    private final PlaybackControlView controller;
    private SimpleExoPlayer player;

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        controller = new PlaybackControlView(context);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player != null) {
                    player.setVideoSurfaceHolder(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (player != null) {
                    player.clearVideoSurfaceHolder(holder);
                }
            }
        });
    }

    public void setPlayer(SimpleExoPlayer player) {
        // A previous player keeps this surface in this stub, while ExoPlayer's view first clears
        // the old player's video surface.
        this.player = player;
        controller.setPlayer(player);
        // Without a surface yet, surfaceCreated attaches the player later.
        Surface surface = surfaceView.getHolder().getSurface();
        if (player != null && surface != null && surface.isValid()) {
            player.setVideoSurfaceHolder(surfaceView.getHolder());
        }
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public View getVideoSurfaceView() {
        return surfaceView;
    }

    /**
     * Controls appear only through this call here, while ExoPlayer's view also shows them when
     * touched.
     */
    public void showController() {
        controller.show();
    }

    public void hideController() {
        controller.hide();
    }

    public void setControllerVisibilityListener(PlaybackControlView.VisibilityListener listener) {
        controller.setVisibilityListener(listener);
    }
}
