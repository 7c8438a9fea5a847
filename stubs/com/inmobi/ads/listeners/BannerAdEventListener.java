/*
 * Stand-in for the InMobi SDK (not served here): a banner's callbacks, each empty.
 */
package com.inmobi.ads.listeners;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;

import java.util.Map;

public abstract class BannerAdEventListener {
    /** Loaded. */
    public void onAdLoadSucceeded(InMobiBanner banner) {
    }

    /** Clicked. */
    public void onAdClicked(InMobiBanner banner, Map<Object, Object> params) {
    }

    public void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status) {
    }

    /** Displayed. */
    public void onAdDisplayed(InMobiBanner banner) {
    }

    /** Dismissed. */
    public void onAdDismissed(InMobiBanner banner) {
    }

    /** User left the application. */
    public void onUserLeftApplication(InMobiBanner banner) {
    }

    public void onRequestPayloadCreated(byte[] payload) {
    }

    public void onRequestPayloadCreationFailed(InMobiAdRequestStatus status) {
    }

    /** Rewards unlocked. */
    public void onRewardsUnlocked(InMobiBanner banner, Map<Object, Object> rewards) {
    }
}
