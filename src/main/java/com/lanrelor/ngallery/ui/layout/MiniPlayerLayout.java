/*
 * Computes the top-left corner of the mini player's square from the screen size, density and
 * status bar height. Taking the smaller side as the width and the larger as the height gives the
 * same point in either orientation.
 */
package com.lanrelor.ngallery.ui.layout;

import android.app.Activity;
import android.graphics.PointF;

import com.lanrelor.ngallery.util.DisplayUtils;

/**
 * The mini player's place: an 80 dp square 16 dp from the bottom-right corner of the content
 * area (below the status bar), in portrait coordinates.
 */
public class MiniPlayerLayout {

    private static final int SIZE_DP = 80;
    private static final int MARGIN_DP = 16;

    public static PointF getPosition(Activity activity) {
        int width = DisplayUtils.getScreenWidth(activity);
        int height = DisplayUtils.getScreenHeight(activity);
        // Subtracting size plus margin from an edge puts the square's far side one margin from
        // that edge. For example, 1080x1920 px at density 3 with a 72 px status bar gives an
        // offset of 288, so the point is (792, 1560).
        int offset = DisplayUtils.dpToPx(activity, SIZE_DP + MARGIN_DP);
        return new PointF(Math.min(width, height) - offset,
                Math.max(width, height) - DisplayUtils.getStatusBarHeight(activity) - offset);
    }
}
