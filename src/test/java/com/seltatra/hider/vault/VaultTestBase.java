/*
 * Sets up each Robolectric test with the vault guard started afresh on the test application and a
 * callback that appends "verified", "dismissed" or "certified" to events, so subclasses can assert
 * which callbacks fired and in what order. startVault runs before every test: it clears the saved
 * PIN, the certificate and VaultRegistry.taskInfo, and only then calls start. The static helpers
 * build a resumed host Activity, click views by id and drain the main looper, so work posted by
 * clicks and broadcasts has run before a test asserts.
 */
package com.seltatra.hider.vault;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.seltatra.hider.vault.guard.PinCodeManager;
import com.seltatra.hider.vault.guard.VaultCallback;
import com.seltatra.hider.vault.guard.VaultGuard;
import com.seltatra.hider.vault.guard.VaultRegistry;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The guard as the app starts it, with a callback that records what it is told. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class VaultTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final VaultGuard vault = VaultProvider.getVault();
    protected final List<String> events = new ArrayList<>();

    @Before
    public void startVault() {
        // The guard and PinCodeManager are singletons that outlive a test.
        PinCodeManager.getInstance(app).clearPinCode(app);
        vault.releaseCertificate();
        // Reset together with the PIN and the certificate, so no registry state from an earlier
        // test is left.
        VaultRegistry.taskInfo = null;
        vault.start(app, new VaultCallback() {
            @Override
            public void onVerified(Context context) {
                events.add("verified");
            }

            @Override
            public void onDismissed(Context context) {
                events.add("dismissed");
            }

            @Override
            public void onCertified(Context context) {
                events.add("certified");
            }
        });
    }

    protected Activity host() {
        // setup() takes the activity through create, start and resume, so it can start other
        // screens and show dialogs.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * All clicks run before the single idle, so work they post runs together afterwards.
     */
    public static void press(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The label that the recent-apps screen shows for the activity's task. */
    public static CharSequence recentLabel(Activity activity) {
        // Read by reflection from Activity's private mTaskDescription field, which
        // setTaskDescription fills.
        return ReflectionHelpers.<ActivityManager.TaskDescription>getField(activity, "mTaskDescription").getLabel();
    }
}
