/*
 * Collects each AdListener callback as a short string, in call order, so a test can compare a
 * whole event sequence with one assertEquals; an error appears as error: followed by the error's
 * string form.
 */
package com.seltatra.ads.commons2.common;

import java.util.ArrayList;
import java.util.List;

/** Records the events an ad request reports, in order; the loaded ad is kept. */
public class RecordingListener implements AdListener {
    public final List<String> events = new ArrayList<>();
    public Object ad;

    @Override public void onAdStarted() { events.add("started"); }
    /**
     * Only onAdLoaded keeps its ad argument, so ad holds the last loaded ad.
     */
    @Override public void onAdLoaded(Object ad) { this.ad = ad; events.add("loaded"); }
    @Override public void onAdShown(Object ad) { events.add("shown"); }
    @Override public void onAdClicked() { events.add("clicked"); }
    @Override public void onAdClosed() { events.add("closed"); }
    @Override public void onAdError(Object error) { events.add("error:" + error); }
    @Override public void onNoAd() { events.add("noAd"); }
}
