/*
 * Wires the gallery into the host app through static state and opens its screen. initialize stores
 * the first config and the vault guard, registers two broadcast receivers and starts network-state
 * tracking. The launch methods then start GalleryActivity with a command number in the intent.
 * Both receivers pause the player from PlayerManager when audio turns noisy or the home or
 * recent-apps key closes system dialogs, and other classes read the stored config through
 * getConfig.
 */
package com.lanrelor.ngallery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

import com.lanrelor.ngallery.network.NetworkState;
import com.lanrelor.ngallery.player.PlayerManager;
import com.lanrelor.ngallery.ui.GalleryActivity;
import com.lanrelor.ngallery.util.AppLog;
import com.seltatra.hider.vault.guard.VaultGuard;

public final class GalleryManager {

  /**
   * 过滤输入
   */
  public static final String inputFilterVisibilityKey =
    "KEY_INPUT_FILTER_VISIBILITY";
  private static final String logTag = AppLog.getTag(GalleryManager.class);
  private static GalleryConfig config;
  private static VaultGuard listener;

  public static void initialize(Context context, GalleryConfig config,
                                VaultGuard listener) {
    // Only the first config is kept; a later initialize keeps the old one but still replaces the
    // listener and registers the receivers again.
    if (GalleryManager.config == null) {
      GalleryManager.config = config;// 保存配置信息
    }

    GalleryManager.listener = listener;

    registerReceivers(context);// 注册2个广播监听

    NetworkState.getInstance().register(context);
  }

  public static VaultGuard getListener() {
    return listener;
  }

  public static GalleryConfig getConfig() {
    // If reached before initialize, this builds a default config with a null context and caches
    // it, so a later initialize cannot replace it.
    if (config == null) {// 如果为null 使用默认值
      config = GalleryConfig.newBuilder(null).build();
    }

    return config;
  }

  /**
   * Opens the album grid.
   */
  public static void show(Context context) {
    // Passes the same command, 10, as launchImport, so the two open the activity the same way.
    startGallery(context, 10);
  }

  /**
   * The vault asks for the PIN again before the gallery is next entered.
   */
  public static void lock(Context context) {
    // Needs initialize to have run first, since the listener is null until then.
    listener.releaseCertificate();
  }

  /**
   * The gallery leaves the screen: playback pauses, as on the home key.
   */
  public static void hide(Context context) {
    PlayerManager.getInstance(context).pause();
  }

  public static void launchGallery(Context context) {
    startGallery(context, 4);
  }

  public static void launchCamera(Context context) {
    startGallery(context, 3);
  }

  public static void launchImport(Context context) {
    startGallery(context, 10);
  }

  /**
   * The command travels as an int extra under the key KEY_START_GALLEY_CMD; callers here pass 3, 4
   * or 10.
   */
  private static void startGallery(Context context, int cmd) {
    Intent intent = new Intent(context, GalleryActivity.class);
    intent.putExtra("KEY_START_GALLEY_CMD", cmd);
    context.startActivity(intent);
  }

  /**
   * Each call registers fresh receiver instances on the given context and keeps no reference to
   * them.
   */
  private static void registerReceivers(Context context) {
    IntentFilter noisyFilter = new IntentFilter(
      AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    BroadcastReceiver noisyReceiver = new NoisyAudioReceiver();
    context.registerReceiver(noisyReceiver, noisyFilter);

    IntentFilter homeKeyFilter = new IntentFilter(
      Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    BroadcastReceiver homeKeyReceiver = new HomeKeyReceiver();
    context.registerReceiver(homeKeyReceiver, homeKeyFilter);
  }

  /**
   * AUDIO_BECOMING_NOISY 将在这些事件发送 拔掉有限线耳机 拔掉蓝牙耳机
   */
  private static class NoisyAudioReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      Log.d(logTag, "onReceive  " + intent);
      PlayerManager.getInstance(context).pause();
    }

  }

  /**
   * HOME键 同时在按下“最近任务”按钮时
   */
  private static class HomeKeyReceiver extends BroadcastReceiver {

    private static final String extraReasonKey = "reason";
    private static final String homeKeyReason = "homekey";
    private static final String recentAppsReason = "recentapps";

    @Override
    public void onReceive(Context context, Intent intent) {
      Log.d(logTag, "HomeKeyRecevier.onReceive");
      String action = intent.getAction();
      // Rechecks the action, then pauses only for the home and recent-apps reasons; a missing
      // reason or any other reason is ignored.
      if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
        String reason = intent.getStringExtra(extraReasonKey);
        if (reason != null) {
          if (reason.equals(homeKeyReason) || reason.equals
            (recentAppsReason)) {
            PlayerManager.getInstance(context).pause();
          }
        }
      }
    }

  }

}
