/*
 * A full-screen video player screen. It takes a video from the launch intent, or else from the
 * shared PlayerManager's current playback, and locks the screen orientation. It then binds the
 * player view and treats touches as either a tap that toggles the controls or a horizontal swipe
 * that seeks. The seekGesture field is shared by the touch listener and hideControlsTask. Home and
 * back shrink the player view toward the mini-player position before finishing, while the close
 * menu item is the only path that calls release on the manager.
 */
package com.lanrelor.ngallery.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrelor.ngallery.R;
import com.lanrelor.ngallery.GalleryManager;
import com.lanrelor.ngallery.media.MediaTypes;
import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.player.PlayerManager;
import com.lanrelor.ngallery.ui.layout.MiniPlayerLayout;
import com.lanrelor.ngallery.util.AppLog;
import com.lanrelor.ngallery.util.DisplayUtils;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import java.io.File;

/**
 * 视频播放
 */
public class VideoPlayActivity extends AppCompatActivity {
	private static final String TAG = AppLog.getTag(VideoPlayActivity.class);
	/**
	 * Orientation values are 1 for landscape and 2 for portrait; when the extra is absent, -1 is
	 * read and setPlayerOrientation only logs it.
	 */
	public static final String EXTRA_PLAYER_ORIENTATION = "EXTRA_KEY_PLAYER_ORIENTATION"; // intent
	public static final String EXTRA_ALBUM_FILE = "PLAY_ALBUM_FILE"; // intent
	private static final int ANIMATION_DURATION_MS = 200;

	/**
	 * Used both for time formatting and as the seek span covered by a swipe across the full
	 * screen.
	 */
	private static final long MILLIS_PER_MINUTE = 60 * 1000;

	// PlayerView
	private SimpleExoPlayerView playerView;
	private PlayerManager playerManager;
	private Toolbar toolbar;

	/**
	 * Mirrors the controller visibility reported by the listener set in setupPlayer;
	 * togglePlayerControls reads it to decide between show and hide.
	 */
	private boolean controlsVisible;

	private RelativeLayout swipeControls;
	private ImageView fastForwardIcon;
	private ImageView fastRewindIcon;
	private TextView seekToText;
	private TextView seekTotalText;
	private View rootView;
	private boolean isRotating = false;
	/**
	 * Non-null only from the first move past the swipe threshold until UP or CANCEL;
	 * hideControlsTask checks it so the overlay is not hidden during a swipe.
	 */
	private SeekGesture seekGesture;

	/**
	 * Returns true for every event so the view keeps receiving MOVE and UP after DOWN.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		private long downTime = -1;
		// -1 marks no gesture in progress; both coordinates are reset after each UP.
		private float downX = -1;
		private float downY = -1;

		@Override
		public boolean onTouch(View v, MotionEvent e) {
			float rawX = e.getRawX();
			float rawY = e.getRawY();
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downTime = System.currentTimeMillis();
				downX = rawX;
				downY = rawY;
				break;

			case MotionEvent.ACTION_MOVE:
				if (seekGesture != null) {
					seekGesture.updateSeek(rawX, rawY);
				} else if (Math.abs(rawX - downX) > 10) {
					// Begin Seek gesture
					seekGesture = new SeekGesture(downX, downY);
					seekGesture.updateSeek(rawX, rawY);
				}
				break;

			case MotionEvent.ACTION_UP:
				// An UP with no gesture means the finger never passed the threshold, so it counts
				// as a tap.
				if (seekGesture != null) {
					seekGesture.commitSeek(rawX, rawY);
					seekGesture = null;
				} else {
					// handle click
					togglePlayerControls();
				}

				// Clear Seek gesture data
				downTime = -1;
				downX = -1;
				downY = -1;

				break;

			case MotionEvent.ACTION_CANCEL:
				// A cancelled swipe seeks nowhere and its overlay goes.
				seekGesture = null;
				swipeControls.setVisibility(View.GONE);
				break;
			}
			return true;
		}
	};
	/**
	 * Posted 3 s after a committed seek and removed when a new gesture starts.
	 */
	private Runnable hideControlsTask = new Runnable() {
		@Override
		public void run() {
			if (seekGesture == null) {
				swipeControls.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// FLAG_SECURE keeps the window out of screenshots and non-secure displays.
		if (GalleryManager.getListener().isScreenSecure(this)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The manager comes from a shared getInstance, so launching without a file can reattach to
		// playback that is already running.
		if (playerManager == null) {
			playerManager = PlayerManager.getInstance(this);
		}

		AlbumFile file = getIntent().getParcelableExtra(EXTRA_ALBUM_FILE);

		// A non-video file ends the activity before any layout is set.
		if (file != null) {
			if (!MediaTypes.isVideo(file.getAbsolutePath())) {
				AppLog.error(TAG, file.getAbsolutePath() + " is not a video");
				finish();
				return;
			}
		}

		boolean loadFile = false;

		int videoOrientation = getIntent().getIntExtra(EXTRA_PLAYER_ORIENTATION, -1);

		Log.d(TAG, "onCreate albumFile:" + file + " videoOrientation:" + videoOrientation);

		if (file == null) {

			// With no file in the intent, the current playback and its stored orientation are
			// reused, and loadFile stays false so setupPlayer only attaches the view. If nothing
			// is playing, startup fails with an exception.
			if (playerManager.hasPlayingFile()) {

				file = playerManager.getPlayingFile();
				videoOrientation = playerManager.getOrientation();

			} else {
				throw new IllegalStateException("no video to play");
			}

		} else {
			loadFile = true;
		}

		// The orientation is requested before the layout is inflated.
		setPlayerOrientation(videoOrientation);

		setContentView(R.layout.activity_video_play);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(R.drawable.ic_minimize);

		swipeControls = (RelativeLayout) findViewById(R.id.player_swipe_controls);
		fastForwardIcon = (ImageView) findViewById(R.id.iv_fast_forward_ic);
		fastRewindIcon = (ImageView) findViewById(R.id.iv_fast_rewind_ic);
		seekToText = (TextView) findViewById(R.id.tv_seek_to);
		seekTotalText = (TextView) findViewById(R.id.tv_seek_total);

		rootView = findViewById(R.id.player_activity_root);

		// file is non-null here, because every null path above has either been replaced or thrown.
		setupPlayer(file, videoOrientation, loadFile);

		getSupportActionBar().setTitle(getFileNameWithoutExtension(file.getAbsolutePath()));

		isRotating = false;
	}

	@Override
	public void onBackPressed() {
		finishWithAnimation();
	}

	private void exitAfterRotating() {
		// In landscape, portrait is requested and finishWithAnimation runs 500 ms later, when
		// getRequestedOrientation already reports portrait, so the landscape point swap is
		// skipped.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			finishWithAnimation();
		} else {
			isRotating = true;

			// 2 requests portrait
			setPlayerOrientation(2);
			
			rootView.postDelayed(new Runnable() {
				@Override
				public void run() {
					finishWithAnimation();
				}
			}, 500);
		}
	}

	/**
	 * 1 requests landscape, 2 requests portrait.
	 */
	private void setPlayerOrientation(int videoOrientation) {
		// A change is requested only when it differs from the current request; any other value
		// leaves the orientation unchanged.
		if (videoOrientation == 1) {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else if (videoOrientation == 2) {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} else {
			Log.e(TAG, "no EXTRA_KEY_PLAYER_ORIENTATION found");
		}
	}

	/**
	 * Gets the filename without extension and path.
	 * 
	 * @param videoPath
	 * @return the file name, or the whole path if it has no extension after the last separator
	 */
	private String getFileNameWithoutExtension(String videoPath) {

		String videoLabel = "";

		// Example: "/sdcard/DCIM/clip.final.mp4" gives "clip.final" after the first cut and "clip"
		// after the second, so up to two extensions are stripped. "x.mp4" with no separator gives
		// "x", and "/a/.mp4" returns the whole path because the dot is not after the name start.
		int lastDotIndex = videoPath.trim().lastIndexOf('.');
		int pathIndex = videoPath.lastIndexOf(File.separator) + 1;

		if (pathIndex < lastDotIndex) {
			videoLabel = videoPath.substring(pathIndex, lastDotIndex);

			int lastDotPoint = videoLabel.lastIndexOf(".");
			// Requiring > 0 keeps a dot at the start of the remaining label.
			if (lastDotPoint > 0) {
				videoLabel = videoLabel.substring(0, lastDotPoint);
			}
		} else {
			videoLabel = videoPath;
		}

		return videoLabel;
	}

	private void releasePlayer() {
		if (playerManager != null) {
			this.playerManager.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		GalleryManager.getListener().tryEnter(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_video_player, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finishWithAnimation();
		} else if (id == R.id.menu_close_player) {
			// Closing releases the player and finishes without the shrink animation.
			releasePlayer();
			finish();
		}
		return true;
	}

	private void finishWithAnimation() {
		// withEndAction needs API 16; older versions just finish. The view shrinks from its
		// top-left corner to an 80dp thumbnail at the mini-player position, then finishes with the
		// default exit transition suppressed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			playerView.hideController();

			int videoWidth = playerView.getWidth();
			int videoHeigth = playerView.getHeight();

			int thumbWidth = DisplayUtils.dpToPx(this, 80);
			int thumbHeight = DisplayUtils.dpToPx(this, 80);

			// Example: a 1080 px wide view with an 80dp thumb at density 3 (240 px) gives xScale
			// 240/1080 ≈ 0.222.
			float xScale = (float) thumbWidth / videoWidth;
			float yScale = (float) thumbHeight / videoHeigth;

			PointF toPoint = MiniPlayerLayout.getPosition(this);
			// because of original point moved
			toPoint.y += DisplayUtils.getStatusBarHeight(this);

			// In landscape the target axes are swapped: the new x is the old y, and the new y is
			// the screen width minus the old x and the thumb width.
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				float x = toPoint.y;
				float y = DisplayUtils.getScreenWidth(this) - toPoint.x - thumbWidth;

				toPoint = new PointF(x, y);
			}

			Log.d(TAG, "topoint x:" + toPoint.x + " y:" + toPoint.y + " xScale:" + xScale + " yScale:" + yScale);

			// With the pivot at the origin, the translation places the scaled view's top-left
			// corner exactly on the target point.
			playerView.setPivotX(0f);
			playerView.setPivotY(0f);
			playerView.animate().scaleX(xScale).scaleY(yScale).translationX(toPoint.x).translationY(toPoint.y).setDuration(ANIMATION_DURATION_MS)
					.setInterpolator(new DecelerateInterpolator()).withEndAction(new Runnable() {
						@Override
						public void run() {
							finish();
							overridePendingTransition(0, 0);
						}
					}).start();
		} else {
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

	private void setupPlayer(AlbumFile file, int order, boolean loadFile) {
		// Initialize the player
		try {
			// Any exception during setup is caught and shown as a toast, and the activity stays
			// open.
			playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);

			if (loadFile) {
				playerManager.play(this, file, order);
			}

			playerView.setControllerVisibilityListener(new PlaybackControlView.VisibilityListener() {
				@Override
				public void onVisibilityChange(int visibility) {
					// The toolbar follows the controller; INVISIBLE keeps its layout space, so the
					// video does not shift.
					if (visibility == View.VISIBLE) {
						AppLog.debug(TAG, "controller visible");
						toolbar.setVisibility(View.VISIBLE);
						controlsVisible = true;
					} else {
						AppLog.debug(TAG, "controller invisible");
						toolbar.setVisibility(View.INVISIBLE);
						controlsVisible = false;
					}
				}
			});

			playerView.setKeepScreenOn(true);
			playerView.setOnTouchListener(touchListener);

			playerManager.attachPlayerView(playerView);

			Log.d(TAG, "onCreate VideoSurfaceView(:" + playerView.getVideoSurfaceView());
		} catch (Exception e) {
			Log.e(TAG, "loadGalleryAsync exoplayer exception", e);
			Toast.makeText(this, getString(R.string.video_unavailable), Toast.LENGTH_LONG).show();
		}
	}

	private String formatTime(long time) {
		StringBuffer sb = new StringBuffer();

		// Example: 3,725,000 ms gives 1 h, 2 min and 5 s, shown as "01:02:05". Under an hour the
		// hours field is dropped, so 65,000 ms shows "01:05"; leftover milliseconds are truncated.
		int hours = (int) (time / (60 * 60 * 1000));
		int minutes = (int) ((time % (60 * 60 * 1000)) / MILLIS_PER_MINUTE);
		int seconds = (int) ((time % MILLIS_PER_MINUTE) / 1000);

		if (hours > 0) {
			sb.append(String.format("%02d", hours));
			sb.append(":");
		}
		sb.append(String.format("%02d", minutes));
		sb.append(":");
		sb.append(String.format("%02d", seconds));

		return sb.toString();

	}

	private void togglePlayerControls() {
		Log.d(TAG, "togglePlayerControls isPlayControlsVisible:" + controlsVisible);
		if (controlsVisible) {
			playerView.hideController();
		} else {
			playerView.showController();
		}
	}

	/**
	 * Duration and start position are captured once at creation. Every update seeks to the start
	 * position plus the total horizontal travel, not the sum of step deltas.
	 */
	private class SeekGesture {
		private float lastRawX;
		private float lastRawY;
		private float startRawX;
		private float startRawY;
		private long duration;
		private long startPosition;
		private int screenSize;

		SeekGesture(float rawX, float rawY) {
			startRawX = rawX;
			startRawY = rawY;
			lastRawX = rawX;
			lastRawY = rawY;
			duration = playerManager.getDuration();
			startPosition = playerManager.getCurrentPosition();

			seekTotalText.setText(formatTime(duration));

			swipeControls.removeCallbacks(hideControlsTask);
			swipeControls.setVisibility(View.VISIBLE);

			// Portrait uses the screen width as the full-swipe span and any other request uses the
			// screen height.
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				screenSize = DisplayUtils.getScreenWidth(VideoPlayActivity.this);
			} else {
				screenSize = DisplayUtils.getScreenHeight(VideoPlayActivity.this);
			}
		}

		long updateSeek(float x, float y) {
			float moveX = (x - lastRawX);
			float totalMove = x - startRawX;

			// The icons follow the direction of the latest step, not the total travel; a zero step
			// leaves them as they are.
			if (moveX > 0) {
				// forward
				fastForwardIcon.setVisibility(View.VISIBLE);
				fastRewindIcon.setVisibility(View.INVISIBLE);
			} else if (moveX < 0) {
				fastRewindIcon.setVisibility(View.VISIBLE);
				fastForwardIcon.setVisibility(View.INVISIBLE);
			}

			// Example: start at 30 s with screenSize 1080 and a 540 px swipe gives 30,000 + 30,000
			// = 60,000 ms, clamped to [0, duration].
			long seekTime = startPosition + pixelsToMillis(totalMove);

			if (seekTime > duration) {
				seekTime = duration;
			} else if (seekTime < 0) {
				seekTime = 0;
			}

			seekToText.setText(formatTime(seekTime));

			lastRawX = x;
			lastRawY = y;

			return seekTime;
		}

		long pixelsToMillis(float pixel) {
			// A full-screen swipe equals one minute; leftward travel gives negative millis.
			return (long) ((pixel / screenSize) * MILLIS_PER_MINUTE);
		}

		void commitSeek(float x, float y) {
			// The final finger position gives the seek target, and the overlay hides 3 s later
			// unless a new gesture removes that task.
			long time = updateSeek(x, y);
			playerView.getPlayer().seekTo(time);
			swipeControls.postDelayed(hideControlsTask, 3000);
		}
	}

	public static void launch(Context context, View transitionView, AlbumFile file, int orientation) {
		Intent intent = new Intent(context, VideoPlayActivity.class);
		// The orientation is sent only with a file; without one, the activity resumes current
		// playback. On Lollipop and later, transitionView must be non-null because the scale-up
		// starts from its center.
		if (file != null) {
			intent.putExtra(EXTRA_ALBUM_FILE, file);
			intent.putExtra(EXTRA_PLAYER_ORIENTATION, orientation);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(transitionView, transitionView.getWidth() / 2, transitionView.getHeight() / 2, transitionView.getWidth(), transitionView.getHeight());
			context.startActivity(intent, options.toBundle());
		} else {
			context.startActivity(intent);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");

		// Called on every pause, including when finishing.
		GalleryManager.getListener().onScreenOff(this);
	}

}
