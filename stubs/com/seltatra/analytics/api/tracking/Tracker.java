package com.seltatra.analytics.api.tracking;

/**
 * Stand-in for an analytics service's tracker API: the gallery config only holds one, so it has no
 * members here.
 */
public interface Tracker {
}
