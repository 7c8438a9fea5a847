/*
 * Stand-in for the InMobi SDK (not served here): a banner's callbacks, each empty.
 */
package com.inmobi.ads.listeners;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;

import java.util.Map;

public abstract class BannerAdEventListener {
    /** Loaded. */
    public void a(InMobiBanner banner) {
    }

    /** Clicked. */
    public void a(InMobiBanner banner, Map<Object, Object> params) {
    }

    public void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status) {
    }

    /** Displayed. */
    public void b(InMobiBanner banner) {
    }

    /** Dismissed. */
    public void c(InMobiBanner banner) {
    }

    /** User left the application. */
    public void d(InMobiBanner banner) {
    }

    public void onRequestPayloadCreated(byte[] payload) {
    }

    public void onRequestPayloadCreationFailed(InMobiAdRequestStatus status) {
    }

    /** Rewards unlocked. */
    public void b(InMobiBanner banner, Map<Object, Object> rewards) {
    }
}
