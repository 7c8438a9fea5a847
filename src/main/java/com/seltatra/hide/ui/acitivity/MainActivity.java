/*
 * The home screen: buttons open the gallery and settings, and a banner is loaded into its slot.
 * FLAG_SECURE keeps the screen out of screenshots and the recent-apps preview. On every resume the
 * vault's tryEnter runs and ForegroundWatcher hears of the resume, and on every pause the watcher
 * hears of the pause. The watcher calls come in pairs, so it can tell when the app leaves the
 * foreground.
 */
package com.seltatra.hide.ui.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.app.calculator.vault.hider.R;
import com.seltatra.hide.ad.BannerAdManager;
import com.seltatra.hider.gallery.GalleryHelper;
import com.seltatra.hider.vault.VaultProvider;
import com.seltatra.lifecycle.ForegroundWatcher;

/**
 * The vault's home: opens the gallery and the settings, with a banner slot below.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is added before setContentView, so no frame of the content is drawn without it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_main);

        VaultProvider.getVault().setTaskDescription(this, R.string.app_name, R.mipmap.ic_launcher);

        findViewById(R.id.main_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery is opened through GalleryHelper with this activity rather than by an
                // intent built here.
                GalleryHelper.showGallery(MainActivity.this);
            }
        });
        findViewById(R.id.main_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        });

        // The banner slot must be a ViewGroup, since the manager places the ad inside it.
        BannerAdManager.getInstance().loadBanner(this, null, (ViewGroup) findViewById(R.id.main_banner));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only at creation, so returning to the screen goes through
        // the vault check again.
        VaultProvider.getVault().tryEnter(this);
        ForegroundWatcher.getInstance(this).onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ForegroundWatcher.getInstance(this).onActivityPaused(this);
    }
}
