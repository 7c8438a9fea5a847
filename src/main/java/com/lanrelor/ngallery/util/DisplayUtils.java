/*
 * Reads display sizes from the context's current display metrics and converts dp values to pixels.
 */
package com.lanrelor.ngallery.util;

import android.content.Context;

public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        // The width and height follow the current orientation, so callers that need a fixed
        // portrait frame must order the two themselves.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(Context context, int dp) {
        // The value is rounded to the nearest pixel, so 80 dp at density 2.625 gives 210 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 0 when the system does not say.
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimen resource.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}
