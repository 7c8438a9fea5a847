package com.seltatra.commons.utils;

/**
 * Shared helpers. Its class object is the lock that FingerprintPreferences creates its
 * preferences under.
 */
public class CommonUtils {
}
