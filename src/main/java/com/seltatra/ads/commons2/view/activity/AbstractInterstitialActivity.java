/*
 * Shows a cached native ad in a full-screen activity that subclasses fill in through the abstract
 * bind methods. onCreate reads a NativeIntersitialActivityParams extra and uses its adKey to fetch
 * the ad and its listener from AdCache. It then inflates the ad view with wrapAdView and shows the
 * brand and a skip control. The skip control and the back key send onAdClosed and finish. A
 * close-system-dialogs broadcast, registered in onResume and unregistered in onPause when the
 * params ask for it, finishes without notifying. finish destroys the ad once and removes the
 * AdCache entry for the key.
 */
package com.seltatra.ads.commons2.view.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltatra.ads.commons2.R;
import com.seltatra.ads.commons2.cache.AdCache;
import com.seltatra.ads.commons2.common.AdListener;
import com.seltatra.ads.commons2.common.NativeIntersitialActivityParams;

public abstract class AbstractInterstitialActivity extends AppCompatActivity {

    /**
     * Intent extra key; onCreate casts its value to NativeIntersitialActivityParams, and later
     * methods read params, so launches must supply it.
     */
    public static final String EXTRA_AD_SHOW_PARAM = "extra_ad_show_param";

    private static final String TAG = "a";
    /**
     * Set in onCreate, so it holds the most recently created instance.
     */
    private static Activity currentActivity;

    private Object ad;
    private NativeIntersitialActivityParams params;
    protected AdListener listener;
    private boolean stopped = false;
    private boolean receiverFlag = false;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        stopped = false;

        super.onCreate(savedInstanceState);
        currentActivity = this;
        setContentView(R.layout.activity_brand_interstitial_acitivity);

        Intent intent = getIntent();
        params = (NativeIntersitialActivityParams) intent.getSerializableExtra(EXTRA_AD_SHOW_PARAM);
        // The ad and its listener are looked up under the same key; finish removes that key again.
        this.ad = AdCache.getAd(params.adKey);
        this.listener = AdCache.getListener(params.adKey);
        Log.d(TAG, "onCreate listener:" + this.listener + " mNativeAd:" + this.ad);
        
        // A missing ad is closed before attachAdView, so the listener gets onAdClosed alone.
        if (ad == null || !attachAdView()) {
            if (listener != null) {
                listener.onAdClosed();
            }
            finish();
            return;
        }

        View brand = findViewById(R.id.brand);
        brand.setVisibility(
                params.showBrand ?
                View.VISIBLE :
                View.GONE);

        View skip;
        // The params choose between the big and the normal skip view; only the chosen one is made
        // visible.
        if (params.useBigSkip) {
            skip = findViewById(R.id.nativeAdSkipBig);
        } else {
            skip = findViewById(R.id.nativeAdSkip);
        }
        skip.setVisibility(View.VISIBLE);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "SKIP clicked");
                if (listener != null) {
                    listener.onAdClosed();
                }
                finish();
            }
        });
    }

    /**
     * Finishes on ACTION_CLOSE_SYSTEM_DIALOGS. Unlike skip and back, this path does not call
     * onAdClosed.
     */
    private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mNavigationKeyEventReceiver.onReceive intent:" + intent);
            if (intent != null) {
                String action = intent.getAction();
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    finish();
                }
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering is guarded by the same flag as registering in onResume, so each pause
        // undoes exactly one registration.
        if (params.closeOnSystemDialog) {
            Log.d(TAG, "unregister receiver");
            unregisterReceiver(closeDialogReceiver);
        }
    }

    /**
     * Fills the brand name and icon when those views exist, then adds the wrapped ad view to the
     * container. Returns false when wrapAdView yields null, which makes onCreate close the
     * activity.
     */
    private boolean attachAdView() {
        TextView text = (TextView) findViewById(R.id.brand_name);
        if (text != null) {
            text.setText(getBrandName());
        }

        ImageView icon = (ImageView) findViewById(R.id.brand_icon);
        if (icon != null) {
            icon.setImageResource(getBrandIcon());
        }

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.ad_container);
        View view = wrapAdView(this, ad);
        if (view != null) {
            frameLayout.addView(view);
            return true;
        }

        return false;
    }

    /**
     * Returns the inflated ad view, or null after reporting onAdError if any binder throws; the
     * caller then treats the ad as not attachable.
     */
    protected View wrapAdView(Context context, Object ad) {
        try {
            // onCreate only reaches this after checking that ad is non-null.
            Log.d(TAG, "wrapAdView ad:" + ad.hashCode());
            LayoutInflater inflater = LayoutInflater.from(context);
            View adView = inflater.inflate(R.layout.splash_ad_native_comm_view, null, false);

            // Set the Image.
            ImageView nativeAdImg = (ImageView) adView.findViewById(R.id.nativeAdImg);
            bindImage(nativeAdImg, ad);

            // Set the Title.
            TextView nativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
            bindTitle(nativeAdTitle, ad);

            // Set the Icon.
            ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
            bindIcon(nativeAdIcon, ad);

            // Set the CTA.
            TextView nativeAdCallToAction = (TextView) adView.findViewById(R.id.nativeAdCallToAction);
            bindCallToAction(nativeAdCallToAction, ad);

            // Set the Body.
            TextView nativeAdBody = (TextView) adView.findViewById(R.id.nativeAdBody);
            bindBody(nativeAdBody, ad);

            // Runs after the five single-field binders, with every view they filled, so subclasses
            // can do work that needs the whole ad view.
            bindAllViews(ad, adView, nativeAdTitle, nativeAdIcon, nativeAdImg, nativeAdCallToAction, nativeAdBody);
            return adView;
        } catch (Exception e) {
            if (this.listener != null) {
                listener.onAdError(e);
            }
            Log.e(TAG, "interstitial ads error ", e);
        }
        return null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }


    /**
     * Every close path ends here. The ad is released first, and then its AdCache entry under
     * params.adKey is removed.
     */
    @Override
    public void finish() {
        releaseAd();
        AdCache.remove(this.params.adKey);
        super.finish();
    }

    /**
     * Clearing the field after destroyAd means repeated finish calls destroy the ad only once.
     */
    private void releaseAd() {
        if (this.ad != null) {
            destroyAd(ad);
            ad = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (params.closeOnSystemDialog) {
            Log.d(TAG, "register receiver");
            IntentFilter intentFilter = new IntentFilter(
                    Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(closeDialogReceiver, intentFilter);
        }

    }

    /**
     * Back is consumed (true is returned) after notifying and finishing; other keys get the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (listener != null) {
                listener.onAdClosed();
            }
            finish();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Overridable; by default taken from the launch params.
     */
    protected String getBrandName() {
        return params.brandName;
    }

    protected int getBrandIcon() {
        return params.brandIconRes;
    }

    /**
     * The binders are called by wrapAdView in the order image, title, icon, call-to-action, body.
     * Any exception they throw is caught there and reported as onAdError.
     */
    abstract protected void bindImage(ImageView iv, Object ad);
    abstract protected void bindTitle(TextView tv, Object ad);
    abstract protected void bindIcon(ImageView iv, Object ad);
    abstract protected void bindCallToAction(TextView tv, Object ad);
    abstract protected void bindBody(TextView tv, Object ad);
    /**
     * Called once from releaseAd when the activity finishes with an ad still held.
     */
    abstract protected void destroyAd(Object ad);
    abstract protected void bindAllViews(Object ad, View adView, TextView title, ImageView icon, ImageView cover, TextView callToAction, TextView body);
}
