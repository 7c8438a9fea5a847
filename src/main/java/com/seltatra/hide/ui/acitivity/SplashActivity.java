/*
 * A launch screen that passes through the vault PIN check and then shows a splash ad before
 * opening MainActivity. onCreate reads whether the caller asked to skip the main screen, and it
 * starts ad network setup and preloading. onResume either starts PIN creation or tries to enter
 * the vault, and only a true result from tryEnter loads the ad. The ad callbacks set adFinished,
 * which a background progress thread polls so it can stop. The callbacks that end the ad lead to
 * finishSplash, which closes this activity and opens MainActivity once per load.
 */
package com.seltatra.hide.ui.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.calculator.vault.hider.R;
import com.seltatra.ads.commons2.common.AdListener;
import com.seltatra.ads.commons2.common.AdNetwork;
import com.seltatra.ads.commons2.common.NativeIntersitialActivityParams;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.hide.ad.AdNetworkManager;
import com.seltatra.hide.ad.SplashAdManager;
import com.lanrelor.ngallery.util.AppLog;
import com.seltatra.hider.vault.VaultProvider;
import com.seltatra.lifecycle.ForegroundWatcher;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends AppCompatActivity {

    /**
     * A boolean extra. When it is true, the splash closes without opening MainActivity.
     */
    public static final String KEY_SKIP_MAIN_ACTIVITY = "KEY_DONOT_START_MAIN_ACTIVITY";

    public static final String KEY_ORIGIN_INTENT = "key_origin_intent";

    private static final String logTag = AppLog.getTag(SplashActivity.class);
    /**
     * Set by the ad callbacks and read by the progress thread. It is reset to false at the start
     * of each load.
     */
    private boolean adFinished = false;

    private boolean startMainAfterAd = true;


    /**
     * Stops MainActivity being started twice when more than one path reaches finishAfterAd.
     */
    private boolean mainStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_splash_with_progress);

        AppLog.debug(SplashActivity.logTag, "in splash activity onCreate");

        if (getIntent().getBooleanExtra(KEY_SKIP_MAIN_ACTIVITY, false)) {
            startMainAfterAd = false;
        }

        // Network setup and preloading run once per creation, while loadSplashAd may run again on
        // a later resume.
        AdNetworkManager.getInstance().initAdNetworks(this);
        SplashAdManager.getInstance().preLoad(this);
    }

    private void loadSplashAd() {

        // Resetting both flags lets a later load run the progress thread again and open
        // MainActivity again.
        adFinished = false;
        mainStarted = false;
        startProgressAnimation();

        SplashAdManager.getInstance().loadAd(this, new AdListener() {

            @Override
            public void onAdClosed() {
                adFinished = true;
                AppLog.debug(logTag, "onAdClosed splash ad closed");
                finishSplash();
            }

            @Override
            public void onAdLoaded(Object splashAD) {
                // A loaded ad also stops the progress bar. The splash then closes through
                // onAdClosed, or at once when there is no ad to show.
                adFinished = true;
                if (splashAD != null) {
                    AppLog.debug(logTag, "onAdLoaded show ad SplashAD:" + splashAD);
                    NativeIntersitialActivityParams params = new NativeIntersitialActivityParams(getString(R
                            .string.app_name), R.mipmap.ic_launcher, true, false);

                    ((AdNetwork) splashAD).show(SplashActivity.this, params);

                } else {
                    finishSplash();
                }
            }

            @Override
            public void onAdError(Object error) {
                adFinished = true;
                AppLog.debug(logTag, "onAdLoadFailed onAdLoadFailed: " + error);
                finishSplash();
            }

            @Override
            public void onNoAd() {
                adFinished = true;
                AppLog.debug(logTag, "onAdLoadCanceled");
                finishSplash();
            }

            @Override
            public void onAdStarted() {
                // Only logs; opening the ad neither stops the progress bar nor finishes the
                // splash.
                AppLog.debug(logTag, "onAdOpened");
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdShown(Object ad) {

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        boolean passVaultSilently = false;

        // With no PIN yet, PIN creation starts with false and passVaultSilently stays false, so no
        // ad loads on this resume.
        if (!VaultProvider.getVault().isPinSet(this)) {
            VaultProvider.getVault().resetPin(SplashActivity.this, false);
        } else {
            passVaultSilently = VaultProvider.getVault().tryEnter(this);
        }

        Log.d(logTag, "onResume passVaultSilently:" + passVaultSilently);
        // The ad load starts only when tryEnter returned true on this resume.
        if (passVaultSilently) {
            loadSplashAd();
        }

        ForegroundWatcher.getInstance(this).onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ForegroundWatcher.getInstance(this).onActivityPaused(this);
    }

    private void finishAfterAd() {

        Log.d(logTag, "afterAd: startMainActivityAfterAd:" + startMainAfterAd + " this:" + this);

        // finish only schedules the close, so the startActivity call below it still runs.
        finish();

        // With the skip extra the splash just closes. Otherwise MainActivity opens unless this
        // load has already opened it.
        if (startMainAfterAd) {
            if (!mainStarted) {
                Intent intent = new Intent(this, MainActivity.class);
                GaiaLog.debug(logTag, "afterAd intent:" + intent);
                this.startActivity(intent);
                mainStarted = true;
            }
        }
    }

    private void finishSplash() {
        finishAfterAd();
        finish();
    }


    /**
     * Opens MainActivity with the FLAG_SHOW_ADS extra set to the given value and closes the
     * splash.
     */
    private void launchMainActivity(boolean showAds) {
        Intent intent = new Intent(this, MainActivity.class);
        GaiaLog.debug(logTag, "adLaunch intent:" + intent);
        intent.putExtra("FLAG_SHOW_ADS", showAds);
        this.startActivity(intent);
        finish();
    }

    private void startProgressAnimation() {

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.splash_progress);
        final TextView percentView = (TextView) findViewById(R.id.splash_progress_percent);
        final TextView statusView = (TextView) findViewById(R.id.splash_progress_status);

        final List<String> progressTexts = new ArrayList<>();
        progressTexts.add(getString(R.string.splash_progress_text_1));
        progressTexts.add(getString(R.string.splash_progress_text_2));
        progressTexts.add(getString(R.string.splash_progress_text_3));
        progressTexts.add(getString(R.string.splash_progress_text_4));
        progressTexts.add(getString(R.string.splash_progress_text_5));
        progressTexts.add(getString(R.string.splash_progress_text_6));
        progressTexts.add(getString(R.string.splash_progress_text_7));

        // With seven texts, each covers 100 / 7 ≈ 14.29 percent. The bar moves 1 percent per 50 ms
        // pass, so a full run takes about 100 passes, roughly five seconds.
        final float step = 100.0f / progressTexts.size();
        final float increment = 100.0f / 100;

        progressBar.setProgress(0);

        new Thread() {
            @Override
            public void run() {
                // Stops when an ad callback sets adFinished or the bar reaches 100.
                while (!adFinished) {

                    // The value is read back from the bar, not kept in a counter, so each step
                    // builds on the UI update posted by the previous pass.
                    int progress = progressBar.getProgress();

                    GaiaLog.log(logTag,"startUpdateSplashProgress process:", progress);
                    if (progress >= 100) {
                        break;
                    }

                    final float values = progress + increment;

                    SplashActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            progressBar.setProgress((int) values);
                            percentView.setText(((int) values) + "%");

                            // Example: at 50 percent, 50 / 14.29 = 3.5, which truncates to index
                            // 3, the fourth text. At 100 the index would be 7, one past the end,
                            // so it is clamped to 6, the last text.
                            float floatIndex = values / step;
                            int currentStatusIndex = (int) floatIndex;
                            GaiaLog.log(logTag,"startUpdateSplashProgress percent:",values," floatIndex:",floatIndex, " currentStatusIndex：",currentStatusIndex);

                            if (currentStatusIndex >= progressTexts.size()) {
                                currentStatusIndex = progressTexts.size() - 1;
                            }
                            String text = progressTexts.get(currentStatusIndex);
                            statusView.setText(text);
                        }
                    });

                    // The 50 ms sleep sets the tick rate. An interruption is only printed, and the
                    // loop goes on.
                    try {
                        sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }.start();

    }

}
