/*
 * Prints a text sketch of the app's first screens. It asks the package manager for this package's
 * launcher activity and prints the Application class with the entry's name and target. It then
 * builds that target activity and dumps every visible, non-empty TextView beneath its decor view.
 * If the first screen starts another activity, that screen is built and printed too, one step
 * only.
 */
package com.seltatra.hide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would — the manifest's Application, then the launcher entry — and
 * prints what each screen shows. Run it with the README's start command; `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first matching entry; an empty result throws IndexOutOfBoundsException.
        ResolveInfo entry = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Launcher entry: " + entry.activityInfo.name + " -> " + entry.activityInfo.targetActivity);
        // The entry is treated as an activity alias: its targetActivity is the class that gets
        // built.
        Class<? extends Activity> target = Class.forName(entry.activityInfo.targetActivity).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(target, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print(screen);
        // Only the first activity that the screen started is followed.
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null) {
            print(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of nesting adds two spaces of indent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
