/*
 * Holds the shared lock logic for vault guards: one certified flag records whether the user has
 * passed verification, and entry is refused while it is false and a PIN exists. start registers a
 * receiver that clears the flag on home or recent-apps presses, then asks the subclass to certify.
 * onScreenOff and the verified and dismissed callbacks clear the flag too. setTaskDescription
 * prepares a real and a disguised recent-apps entry, which tryEnter applies to each activity it
 * checks.
 */
package com.seltatra.hider.vault.guard;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.seltatra.commons.utils.BitmapUtils;

public abstract class BaseVaultGuard implements VaultGuard {

    private static final String TAG = "a";

    /**
     * Stays null until setTaskDescription runs on API 21 or later; tryEnter skips applying it
     * while null.
     */
    private LockListener taskInfo;

    /**
     * Set to true only by the onCertified callback. Cleared by releaseCertificate, by the home-key
     * receiver and by screen off.
     */
    private boolean certified = false;

    private HomeKeyReceiver homeKeyReceiver;

    @Override
    public void start(final Context context, final VaultCallback callback) {

        homeKeyReceiver = new HomeKeyReceiver();
        // Registered on the given context, so stop must get a context that can unregister it.
        context.registerReceiver(homeKeyReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));


        // Wraps the caller's callback so the flag changes before the caller is notified: verifying
        // or dismissing ends the session, and certifying opens it.
        VaultCallback requestCallback = new VaultCallback() {
            @Override
            public void onVerified(Context context) {
                releaseCertificate();
                callback.onVerified(context);
            }

            @Override
            public void onDismissed(Context context) {
                releaseCertificate();
                callback.onDismissed(context);
            }

            @Override
            public void onCertified(Context context) {
                certified = true;
                callback.onCertified(context);
            }
        };
        requestCertify(context, requestCallback);

    }

    /**
     * 改变应用在最近应用界面的icon和名字
     *
     * @param context  上下文环境
     * @param labelRes 名字id
     * @param iconRes  icon id
     */
    @Override
    public void setTaskDescription(Context context, int labelRes, int iconRes) {

        // TaskDescription exists only from API 21. Below that nothing is prepared and taskInfo
        // stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            String ownLabel = context.getString(labelRes);
            Bitmap ownIcon = BitmapUtils.drawableToBitmap(ContextCompat.getDrawable(context, iconRes));
            ActivityManager.TaskDescription ownDescription = new ActivityManager.TaskDescription(ownLabel, ownIcon);

            String disguiseLabel = context.getString(getLabelRes());
            Bitmap disguiseIcon = BitmapUtils.drawableToBitmap(ContextCompat.getDrawable(context, getIconRes()));
            ActivityManager.TaskDescription disguiseDescription = new ActivityManager.TaskDescription(disguiseLabel, disguiseIcon);

            boolean isPinSet = isPinSet(context);
            // The third argument is 1 when a PIN is set and 0 otherwise. It is captured now and
            // not refreshed when the PIN later changes.
            taskInfo = new LockListener(ownDescription, disguiseDescription, isPinSet ? 1 : 0);

            applyTaskDescription(taskInfo);

        }
    }

    /**
     * try to enter to vault
     *
     * @param activity
     * @return yes or no
     */
    @Override
    public boolean tryEnter(Activity activity) {
        // Entry is refused only when the user is not certified and a PIN exists. For example,
        // certified false with no PIN set still returns true.
        boolean enter = true;
        Log.d(TAG, "TRYENTER2 haveCertifyPass:" + certified + " activity:" + activity);
        if (!certified) {
            if (isPinSet(activity)) {
                Log.d(TAG, "try to enter false, start calculator");
                enter = false;
                // Instead of entering, the subclass shows its calculator screen to this activity.
                startCalculator(activity);
            }
        }

        // Applied whether or not entry was allowed.
        if (taskInfo != null) {
            taskInfo.applyTo(activity);
        }
        return enter;
    }

    @Override
    public void releaseCertificate() {
        Log.d(TAG, "releaseCertificate");
        this.certified = false;
    }

    @Override
    public void stop(Context context) {
        if (homeKeyReceiver != null) {
            context.unregisterReceiver(homeKeyReceiver);
        }
    }

    @Override
    public void onScreenOff(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive takes the place of isScreenOn from API 20.
        boolean isScreenOn = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? powerManager.isInteractive() : powerManager.isScreenOn();
        // The session ends only when the screen is really off; a still-interactive device keeps
        // the flag.
        if (!isScreenOn) {
            releaseCertificate();
        }
    }

    @Override
    public boolean isScreenSecure(Context context) {
        return isPinSet(context);
    }

    protected abstract int getIconRes();

    protected abstract int getLabelRes();

    protected abstract void startCalculator(Context context);

    protected abstract void requestCertify(Context context, VaultCallback callback);

    protected abstract void applyTaskDescription(LockListener info);

    /**
     * Listens for the system close-dialogs broadcast. The reason extra "homekey" or "recentapps"
     * clears the flag, while other reasons or a missing extra leave it unchanged.
     */
    class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "HomeKeyRecevier.onReceive");
            if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(intent.getAction())) {
                String reason = intent.getStringExtra(REASON_KEY);
                if (reason != null) {
                    if (reason.equals(HOME_KEY_VALUE)) {
                        certified = false;
                    } else if (reason.equals(RECENT_APPS_VALUE)) {
                        certified = false;
                    }
                }
            }
        }

        final String REASON_KEY = "reason";
        final String RECENT_APPS_VALUE = "recentapps";
        final String HOME_KEY_VALUE = "homekey";

    }
}
