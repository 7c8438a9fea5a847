/*
 * Stand-in for the InMobi SDK (not served here): an interstitial's callbacks, each empty.
 */
package com.inmobi.ads.listeners;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

public abstract class InterstitialAdEventListener {
    /** Loaded. */
    public void onAdLoadSucceeded(InMobiInterstitial ad) {
    }

    /** Clicked. */
    public void onAdClicked(InMobiInterstitial ad, Map<Object, Object> params) {
    }

    public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
    }

    /** Received. */
    public void onAdReceived(InMobiInterstitial ad) {
    }

    /** Rewards unlocked. */
    public void onRewardsUnlocked(InMobiInterstitial ad, Map<Object, Object> rewards) {
    }

    /** Will display. */
    public void onAdWillDisplay(InMobiInterstitial ad) {
    }

    /** Displayed. */
    public void onAdDisplayed(InMobiInterstitial ad) {
    }

    /** Display failed. */
    public void onAdDisplayFailed(InMobiInterstitial ad) {
    }

    /** Dismissed. */
    public void onAdDismissed(InMobiInterstitial ad) {
    }

    /** User left the application. */
    public void onUserLeftApplication(InMobiInterstitial ad) {
    }

    public void onRequestPayloadCreated(byte[] payload) {
    }

    public void onRequestPayloadCreationFailed(InMobiAdRequestStatus status) {
    }
}
