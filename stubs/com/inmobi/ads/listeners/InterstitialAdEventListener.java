/*
 * Stand-in for the InMobi SDK (not served here): an interstitial's callbacks, each empty.
 */
package com.inmobi.ads.listeners;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

public abstract class InterstitialAdEventListener {
    /** Loaded. */
    public void a(InMobiInterstitial ad) {
    }

    /** Clicked. */
    public void a(InMobiInterstitial ad, Map<Object, Object> params) {
    }

    public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
    }

    /** Received. */
    public void b(InMobiInterstitial ad) {
    }

    /** Rewards unlocked. */
    public void b(InMobiInterstitial ad, Map<Object, Object> rewards) {
    }

    /** Will display. */
    public void c(InMobiInterstitial ad) {
    }

    /** Displayed. */
    public void d(InMobiInterstitial ad) {
    }

    /** Display failed. */
    public void e(InMobiInterstitial ad) {
    }

    /** Dismissed. */
    public void f(InMobiInterstitial ad) {
    }

    /** User left the application. */
    public void g(InMobiInterstitial ad) {
    }

    public void onRequestPayloadCreated(byte[] payload) {
    }

    public void onRequestPayloadCreationFailed(InMobiAdRequestStatus status) {
    }
}
