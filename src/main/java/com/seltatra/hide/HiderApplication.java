/*
 * Application class that boots the Gaia client and then runs setup that depends on which process
 * is starting. attachBaseContext runs first and attaches the client. onCreate then runs
 * AppInitializer and passes a process callback to the client. On the main process that callback
 * sets up the server manager, gallery, ad networks and vault; the server process gets only the
 * server manager. Both lifecycle steps store any failure in initError, and onCreate acts on it
 * after logging timings, so a failure in attachBaseContext also surfaces in onCreate. onTerminate
 * stops the vault that onMainProcess started.
 */
package com.seltatra.hide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import com.seltatra.gaia.GaiaTags;
import com.seltatra.gaia.PerfTimer;
import com.seltatra.gaia.client.core.ErrorListener;
import com.seltatra.gaia.client.core.GaiaClient;
import com.seltatra.gaia.client.core.ProcessInfo;
import com.seltatra.gaia.client.report.CrashReporter;
import com.seltatra.gaia.helper.utils.Logger;
import com.seltatra.gaia.server.ServerManager;
import com.seltatra.hide.ad.AdNetworkManager;
import com.seltatra.hide.ad.SplashAdManager;
import com.seltatra.hide.delegate.DeviceDelegate;
import com.seltatra.hide.delegate.HostDelegate;
import com.seltatra.hide.delegate.TaskDelegate;
import com.seltatra.hide.ui.acitivity.SplashActivity;
import com.seltatra.hide.util.AppInitializer;
import com.seltatra.hide.util.Launcher;
import com.seltatra.hide.utils.ProtectUtils;
import com.seltatra.hider.gallery.GalleryHelper;
import com.seltatra.hider.gallery.GalleryInitializer;
import com.seltatra.hider.gallery.ProcessConfig;
import com.seltatra.hider.vault.VaultProvider;
import com.seltatra.hider.vault.guard.VaultCallback;

public class HiderApplication extends MultiDexApplication {
    private static final String TAG = GaiaTags.tagOf(HiderApplication.class);
    /**
     * Set by either lifecycle step when its setup throws. If it is non-null at the end of
     * onCreate, the process either exits or throws a RuntimeException.
     */
    private Throwable initError = null;

    @Override
    protected void attachBaseContext(Context base) {
        long time = System.currentTimeMillis();

        Logger.debug(TAG, "Gaia process attachBaseContext begin");
        // super stores the base context before GaiaClient is handed the same context.
        super.attachBaseContext(base);

        // The failure is reported and kept rather than thrown here; onCreate rethrows it later,
        // once logging has finished.
        try {
            GaiaClient.getInstance().attachBaseContext(base);
        } catch (Throwable e) {
            Logger.error(TAG, "attachBaseContext", e);
            initError = e;
            CrashReporter.getInstance().report(e, "unknown", "unknown", "ON_ATTACHBASECONTEXT", null);
        }

        Logger.debug(TAG, "Gaia process attachBaseContext finished in " + (System.currentTimeMillis() - time) + "(ms)");
    }

    @Override
    public void onCreate() {
        // Each mark splits the elapsed time into a named stage, and each stage is logged below.
        PerfTimer timeLog = new PerfTimer("onCreate");
        timeLog.start();

        Logger.debug(TAG, "Gaia process onCreate begin");

        super.onCreate();

        try {
            AppInitializer.init(this);
            GaiaClient gaiaClient = GaiaClient.getInstance();

            Logger.log(TAG, "onCreate performance ", timeLog.mark("Preferences."
                    + "init Analytics.init").describe());

            // The callback branches by process kind: the main process gets the full setup, the
            // server process only the server manager, and other processes nothing.
            gaiaClient.initialize(new GaiaClient.ProcessCallback() {
                @Override
                public void onMainProcess() {
                    // Main and server processes both set up the server manager with a config built
                    // from this application.
                    ServerManager.getInstance().setup(HiderApplication.this, ProcessConfig.create(HiderApplication.this));

                    GalleryInitializer.init(HiderApplication.this);
                    AdNetworkManager.getInstance().initAdNetworks(HiderApplication.this);
                    GalleryHelper.openGallery(HiderApplication.this);
                    // Activation and deactivation flip the protect flag and refresh the launcher,
                    // so the launcher reflects the vault state.
                    VaultProvider.getVault().start(HiderApplication.this.getApplicationContext(), new VaultCallback() {
                        @Override
                        public void onVerified(Context context) {
                            ProtectUtils.setProtectEnabled(true);
                            Launcher.refreshLauncher(context);
                        }

                        @Override
                        public void onDismissed(Context context) {
                            ProtectUtils.setProtectEnabled(false);
                            Launcher.refreshLauncher(context);
                        }

                        @Override
                        public void onCertified(Context context) {
                            // Show the splash screen (without opening the main activity) when an ad is due
                            if (SplashAdManager.getInstance().shouldLoadWhenUnlock()) {
                                Intent intent = new Intent(context, SplashActivity.class);
                                intent.putExtra(SplashActivity.KEY_SKIP_MAIN_ACTIVITY, true);
                                context.startActivity(intent);
                            }
                        }
                    });
                }

                @Override
                public void onServerProcess() {
                    ServerManager.getInstance().setup(HiderApplication.this, ProcessConfig.create(HiderApplication.this));

                    Logger.debug(TAG, "onCreate server over");
                }

                @Override
                public void onOtherProcess() {
                    // donothing
                }
            }, new HostDelegate(), new DeviceDelegate(), new TaskDelegate());

            gaiaClient.setErrorListener(new ErrorListener() {
                @Override
                public void onError(String pkg, Exception e) {
                }
            });

        } catch (Throwable e) {
            // Any setup failure is reported with the current process type attached, so reports can
            // be told apart by process.
            initError = e;
            Bundle bundle = new Bundle();
            bundle.putString("PROCESS_TYPE", ProcessInfo.getInstance().getProcessType().name());
            CrashReporter.getInstance().report(e, "unknown", "unknown", "APPLICATION_ONCREATE_EXCEPTION", bundle);
        }

        // This mark covers everything since the previous mark, including the process callback and
        // the error listener.
        Logger.log(TAG, "onCreate performance ", timeLog.mark("APi.init").describe());
        Logger.log(TAG, "onCreate performance ", timeLog.markTotal().describe());

        // A failure from either attachBaseContext or the block above ends up here. The process
        // exits with status 0 when ProcessInfo asks for it; otherwise the error is rethrown
        // wrapped in a RuntimeException.
        if (initError != null) {
            if (ProcessInfo.getInstance().shouldExitOnError()) {
                System.exit(0);
            }

            Logger.log(TAG, "onCreate THROW EXCEPTION");
            throw new RuntimeException(initError);
        }
    }

    @Override
    public void onTerminate() {
        // Stops the vault that was started in onMainProcess, before the platform teardown runs.
        VaultProvider.getVault().stop(this);

        super.onTerminate();
    }

}
