/*
 * Lets a FrameLayout act as an AdContainer; it starts empty for each card ad.
 */
package com.seltatra.ads.commons2.container;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A plain frame for one card ad; prepare clears the previous card.
 */
public class DefaultAdContainer extends FrameLayout implements AdContainer {

    public DefaultAdContainer(Context context) {
        super(context);
    }

    @Override
    public void prepare() {
        removeAllViews();
    }
}
