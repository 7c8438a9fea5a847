/*
 * Sets up the gallery for Robolectric tests that need it running. Before each test it clears
 * process-wide singletons, writes four small files under a root folder in emulated external
 * storage, and only then calls GalleryHelper.openGallery. Subclasses then drive the main looper
 * through the helpers: await polls a condition while idling, click presses a dialog button and
 * flushes the result, showGrid follows the intent from a host activity into GalleryActivity and
 * waits for the grid to fill, and cell lays out a row before fetching its holder.
 */
package com.lanrelor.ngallery;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanrelor.ngallery.cache.AlbumManager;
import com.lanrelor.ngallery.ui.GalleryActivity;
import com.seltatra.hider.gallery.GalleryHelper;
import com.seltatra.hider.vault.VaultProvider;
import com.seltatra.hider.vault.guard.PinCodeManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The gallery as the app sets it up (GalleryHelper.openGallery), over a root holding "main album"
 * with a.jpg and b.jpg, and "Trips" with c.jpg and d.mp4.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class GalleryTestBase {
    /**
     * Shared with subclasses, which pass it as the context for singletons, permissions and
     * broadcasts.
     */
    protected final Application app = RuntimeEnvironment.getApplication();
    protected File root;

    @Before
    public void openGallery() throws IOException {
        // The config, the album cache and the vault are singletons that outlive a test.
        ReflectionHelpers.setStaticField(GalleryManager.class, "config", null);
        AlbumManager.getInstance().getAlbums().clear();
        PinCodeManager.getInstance(app).clearPinCode(app);
        VaultProvider.getVault().releaseCertificate();
        // write creates the missing parent folders, so the two album folders need no separate
        // mkdirs.
        root = new File(Environment.getExternalStorageDirectory(), "valtGallery");
        write(new File(root, "main album/a.jpg"));
        write(new File(root, "main album/b.jpg"));
        write(new File(root, "Trips/c.jpg"));
        write(new File(root, "Trips/d.mp4"));
        // Runs last so that anything openGallery reads under the root already holds both albums.
        GalleryHelper.openGallery(app);
    }

    protected static void write(File file) throws IOException {
        // The mkdirs result is ignored: a folder left from an earlier write is fine.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each file holds its own name, for example "a.jpg", so a test can read a file back
            // and tell which one arrived.
            out.write(file.getName().getBytes());
        }
    }

    /** Runs the main looper until the background work has called back. */
    protected static void await(BooleanSupplier done) {
        // At most 500 rounds of about 10 ms, so roughly five seconds; each round flushes callbacks
        // that background threads posted to the main looper, and the sleep gives those threads
        // time to run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of letting the wait continue with the flag
                // lost.
                throw new AssertionError(e);
            }
        }
        // One last idle handles a callback posted during the final sleep; if the condition still
        // fails, assertTrue fails the test.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** Clicks a dialog button as a user would; the dialog hands the click on through the looper. */
    protected static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The grid as GalleryHelper.showGallery opens it, storage granted, albums loaded. */
    protected GalleryActivity showGrid() {
        // A plain activity is the caller, so its shadow records the intent that showGallery starts
        // instead of launching it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GalleryHelper.showGallery(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Granted before GalleryActivity is built, so its setup already sees storage access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        // Returns only once the adapter holds at least one item.
        await(() -> grid(activity).getAdapter().getItemCount() > 0);
        return activity;
    }

    protected static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    /** The cell at position, laid out. */
    protected static View cell(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and
        // reading itemView on null then throws.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
