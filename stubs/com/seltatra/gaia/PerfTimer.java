/*
 * Stand-in for the Gaia host engine, which is not served here: times the steps of a start-up.
 */
package com.seltatra.gaia;

import android.os.SystemClock;

public class PerfTimer {
    private final String name;
    private long start;
    private long last;
    private String step = "";
    private long stepMs;

    public PerfTimer(String name) {
        this.name = name;
    }

    public void start() {
        start = last = SystemClock.elapsedRealtime();
    }

    /** Ends a step: the time since the previous mark (or the start). */
    public PerfTimer mark(String step) {
        long now = SystemClock.elapsedRealtime();
        this.step = step;
        stepMs = now - last;
        last = now;
        return this;
    }

    /** The time since the start. */
    public PerfTimer markTotal() {
        step = "total";
        stepMs = SystemClock.elapsedRealtime() - start;
        return this;
    }

    public String describe() {
        return name + " " + step + " " + stepMs + "ms";
    }
}
