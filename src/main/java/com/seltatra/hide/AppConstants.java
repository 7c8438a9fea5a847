/*
 * Compile-time constants shared across the app: guide messages and a guide count with an on
 * switch, a launcher tag, a debug switch, a helper package name and a six-second timeout in
 * milliseconds.
 */
package com.seltatra.hide;

public class AppConstants {

    public static final String FIRST_LAUNCH_VERSION_MESSAGE = "First launch new Version";

    public static final String ADD_APP_GUIDE_MESSAGE = "Should show add app guide";
    public static final int ADD_APP_GUIDE_COUNT = 5;
    public static final boolean SHOW_ADD_APP_GUIDE = true;
    public static final String LAUNCHER_NO_PROTECT_TAG = "tag_launcher_not_need_protect";
    public static final boolean DEBUG_FLAG = false;

    public static final String HELPER_PACKAGE_NAME = "com.calculator.vault.hider.hider64helper";

    public static final int TIMEOUT_MS = 6000;
}
