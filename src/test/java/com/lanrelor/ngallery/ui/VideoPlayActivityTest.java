/*
 * Tests VideoPlayActivity together with the shared PlayerManager singleton. Setup registers a
 * 120000 ms duration for d.mp4 with ShadowMediaPlayer, releases the player, and builds a plain
 * host activity. launch goes through VideoPlayActivity.launch and builds the intent it starts; a
 * null file reopens whatever the player already holds. The clock moves only when a test calls
 * idleFor, so positions are checked against elapsed looper time within a tolerance of FRAMES
 * milliseconds. Seek and shrink values follow from the fixed 1080 px portrait screen.
 */
package com.lanrelor.ngallery.ui;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanrelor.ngallery.GalleryTestBase;
import com.lanrelor.ngallery.R;
import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.player.PlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

/** The player on a portrait screen 1080 px wide, playing Trips/d.mp4 (2 minutes). */
@Config(qualifiers = "w1080dp-h1920dp-port-mdpi")
public class VideoPlayActivityTest extends GalleryTestBase {
    /** Drawing frames move the clock on a few milliseconds. */
    private static final double FRAMES = 50;
    private AlbumFile clip;
    private PlayerManager player;
    private Activity host;

    @Before
    public void video() {
        File file = new File(root, "Trips/d.mp4");
        // Registers a duration of 120000 ms, two minutes, for that path, which gives the "02:00"
        // totals and the clamp at the end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(120000, 0));
        clip = new AlbumFile(file);
        player = PlayerManager.getInstance(app);
        // Released so that no file playing in an earlier test carries into this one.
        player.release();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private VideoPlayActivity launch(AlbumFile file, int orientation) {
        VideoPlayActivity.launch(host, new View(host), file, orientation);
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Runs what is due now without moving the clock, so playback position starts near 0.
        idleFor(0);
        return activity;
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void touch(View view, int action, float x) {
        // Only x varies; y is fixed at 800, and the event times and meta state are 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 800, 0));
    }

    private static void swipe(View view, float from, float to) {
        touch(view, MotionEvent.ACTION_DOWN, from);
        touch(view, MotionEvent.ACTION_MOVE, to);
        // The up event is at the same x as the move, so calling swipe with from equal to to acts
        // as a tap.
        touch(view, MotionEvent.ACTION_UP, to);
        idleFor(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTheFileTitledWithoutItsExtensionAndReopensOnWhatIsPlaying() {
        VideoPlayActivity activity = launch(clip, 1);
        assertEquals("d", activity.getSupportActionBar().getTitle());
        // An orientation argument of 1 ends up as landscape, and reopening with 0 keeps it.
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(clip, player.getPlayingFile());
        assertNull(ShadowToast.getTextOfLatestToast());
        idleFor(2000);
        // Two seconds of looper time give about 2000 ms of position.
        assertEquals(2000, player.getCurrentPosition(), FRAMES);

        VideoPlayActivity reopened = launch(null, 0);
        assertEquals("d", reopened.getSupportActionBar().getTitle());
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, reopened.getRequestedOrientation());
        // Reopening with a null file neither restarts nor jumps the playback.
        assertEquals(2000, player.getCurrentPosition(), FRAMES);
    }

    @Test
    public void aFileThatIsNotAVideoFinishesUnplayedAndWithNothingPlayingReopeningFails() {
        launch(clip, 2);
        VideoPlayActivity photo = launch(new AlbumFile(new File(root, "Trips/c.jpg")), 2);
        assertTrue(photo.isFinishing());
        // The player keeps the clip it was playing before the photo was opened.
        assertEquals(clip, player.getPlayingFile());
        player.release();
        // With nothing playing, reopening with a null file throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> launch(null, 0));
    }

    @Test
    public void aSwipeSeeksFromWhereItBeganAndATapTogglesControlsAndToolbar() {
        VideoPlayActivity activity = launch(clip, 2);
        View view = activity.findViewById(R.id.player_view);
        View overlay = activity.findViewById(R.id.player_swipe_controls);
        // 540 px is half of the 1080 px width and moves playback from 0 to 30000 ms, so a
        // full-width swipe is 60 seconds.
        swipe(view, 100, 640);
        assertEquals(30000, player.getCurrentPosition(), FRAMES);
        assertEquals("00:30", text(activity, R.id.tv_seek_to));
        assertEquals("02:00", text(activity, R.id.tv_seek_total));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        idleFor(3000);
        // The seek overlay hides by itself after 3000 ms.
        assertEquals(View.GONE, overlay.getVisibility());

        View toolbar = activity.findViewById(R.id.toolbar);
        swipe(view, 500, 500);
        swipe(view, 500, 500);
        // Each tap toggles the toolbar: after two taps it is invisible, and a third brings it
        // back.
        assertEquals(View.INVISIBLE, toolbar.getVisibility());
        swipe(view, 500, 500);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
    }

    @Test
    public void seeksStopAtTheStartAndTheEndAndPlayOnAfterTheEnd() {
        VideoPlayActivity activity = launch(clip, 2);
        View view = activity.findViewById(R.id.player_view);
        // A 900 px swipe back is worth 50 s, so from 0 it stops at 0.
        swipe(view, 900, 0);
        assertEquals(0, player.getCurrentPosition());
        assertEquals("00:00", text(activity, R.id.tv_seek_to));
        // A 3000 px swipe forward is worth about 167 s, so it stops at the 120000 ms end.
        swipe(view, 0, 3000);
        assertEquals(120000, player.getCurrentPosition());
        assertEquals("02:00", text(activity, R.id.tv_seek_to));
        swipe(view, 540, 0);
        idleFor(1000);
        // 540 px back from 120000 gives 90000, and one second of play then reaches about 91000, so
        // playback goes on after reaching the end.
        assertEquals(91000, player.getCurrentPosition(), FRAMES);
    }

    @Test
    public void backShrinksTowardsTheMiniPlayerAndPlaybackGoesOnUntilClosed() {
        VideoPlayActivity activity = launch(clip, 2);
        View view = activity.findViewById(R.id.player_view);
        activity.onBackPressed();
        // 300 ms lets the shrink finish before its end values are read.
        idleFor(300);
        assertTrue(activity.isFinishing());
        // The view ends scaled to 80/1080 of the screen width and moved to 96 px inside the right
        // and bottom edges.
        assertEquals(80f / 1080, view.getScaleX(), 0.001);
        assertEquals(1080 - 96, view.getTranslationX(), 0.5);
        assertEquals(1920 - 96, view.getTranslationY(), 0.5);
        long position = player.getCurrentPosition();
        idleFor(1000);
        // The activity has finished, yet the position still moves on by about 1000 ms.
        assertEquals(position + 1000, player.getCurrentPosition(), FRAMES);

        VideoPlayActivity reopened = launch(null, 0);
        shadowOf(reopened).clickMenuItem(R.id.menu_close_player);
        assertTrue(reopened.isFinishing());
        // The close item stops playback entirely, so the player no longer has a file.
        assertFalse(player.hasPlayingFile());
    }

    @Test
    public void unpluggedHeadphonesAndTheHomeKeyPausePlayback() {
        // The two broadcasts are headphones becoming noisy and a close-system-dialogs intent whose
        // reason is the home key.
        for (Intent intent : new Intent[]{new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY),
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey")}) {
            launch(clip, 2);
            idleFor(1000);
            app.sendBroadcast(intent);
            idleFor(1000);
            // Position stays near 1000 after a further second, so the broadcast paused playback;
            // the second round expects the same, so relaunching the clip starts it from the
            // beginning.
            assertEquals(1000, player.getCurrentPosition(), FRAMES);
        }
    }
}
