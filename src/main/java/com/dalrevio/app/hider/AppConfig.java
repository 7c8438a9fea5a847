/*
 * Holds build-time settings for the vault app as static fields: feature switches, version and
 * package identifiers, and ad network setup. The primitive and String fields are compile-time
 * constants, so code that reads them gets the value copied in and must be recompiled after a
 * change. Each ad table either pairs a provider class name with that provider's id string or maps
 * an initializer class name to its parameters. The tables are typed as Object, so readers cast
 * them back to the list or map type before use.
 */
package com.dalrevio.app.hider;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;

public final class AppConfig {

  public static final boolean enableTestMode = false;

  public static final boolean enableMock = false;

  public static final boolean enableBeta = false;

  public static final boolean enableLicenseCheck = true;

  public static final boolean enableTrace = false;

  public static final boolean enableNativeAds = true;

  public static final boolean enableInterstitial = true;

  public static final boolean enableAds = true;

  public static final boolean enableCrashReport = false;

  public static final boolean enableAnalytics = true;

  public static final boolean enableSync = true;

  public static final boolean enableBackup = true;

  public static final boolean enableExperimental = false;

  public static final boolean enableDevMenu = false;

  public static final boolean enableStrictMode = false;

  public static final boolean enableVerboseLog = false;

  public static final boolean enableDebugPrints = false;

  public static final boolean enableCache = true;

  public static final boolean enableRetry = true;

  /**
   * versionCode and versionName are separate values and nothing here keeps them in step, so a
   * release change needs both edited.
   */
  public static final int versionCode = 20811;

  public static final String versionName = "1.8.9";

  public static final int schemaVersion = 2;

  public static final String nativeAdTag = "Native_AD";

  public static final String galleryPath = "/valtGallery";

  public static final String applicationId = "com.app.calculator.vault.hider";

  public static final String buildType = "release";

  public static final String mainPackageName = "com.app.calculator.vault.hider";

  public static final String helperPackageName =
    "com.calculator.vault.hider.hider64helper";

  public static final String helperToken = "YOUR_HELPER_TOKEN";
  public static final String helperCode = "158441";

  public static final String flavorName = "vault";

  /**
   * An empty list; the anonymous subclass with no body still gives the ArrayList<Pair<String,
   * String>> type a reader casts to.
   */
  public static final Object reservedPlacements =
      new ArrayList<Pair<String, String>>() {
      };

  /**
   * Filled in an instance initializer of an anonymous ArrayList subclass; each Pair's first value
   * is a fully qualified class name, so the string must be kept in step with that class's name.
   */
  public static final Object nativeAdPlacements =
    new ArrayList<Pair<String, String>>() {
      {
        add(new Pair<>("com.seltatra.ads.admob2.AdAdmobCardNative",
                "YOUR_ADMOB_NATIVE_AD_UNIT_ID"));
      }
    };

  /**
   * The outer key is an initializer class name and the inner map holds named parameters for that
   * class.
   */
  public static final Object adInitializers = new HashMap<String,
    HashMap<String, String>>() {
    {
      put("com.seltatra.ads.admob2.AdAdmobInitializer", new HashMap<String,
        String>() {
        {
          put("admob_id", "YOUR_ADMOB_APP_ID");
        }
      });

      put("com.seltatra.ads.inmobi2.AdInMobiInitializer", new HashMap<String,
        String>() {
        {
          put("account_id", "YOUR_INMOBI_ACCOUNT_ID");
        }
      });
    }
  };

  /**
   * ArrayList keeps insertion order, so any use that walks this list sees the admob entry before
   * the inmobi one.
   */
  public static final Object interstitialPlacements = new ArrayList<Pair<String, String>>() {
    {
      add(new Pair<>("com.seltatra.ads.admob2" +
        ".AdAdmobInterstitial", "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID"));
      add(new Pair<>("com.seltatra.ads.inmobi2" +
        ".AdInmobiInterstitial", "1000000000001"));
    }
  };

  public static final Object nativeInterstitialPlacements = new ArrayList<Pair<String, String>>() {
    {
      add(new Pair<>("com.seltatra.ads.admob2" +
        ".AdAdmobNativeInterstitial", "YOUR_ADMOB_NATIVE_INTERSTITIAL_AD_UNIT_ID"));
      add(new Pair<>("com.seltatra.ads.inmobi2" +
        ".AdInmobiInterstitial", "1000000000001"));
    }
  };

  /**
   * A boxed Boolean, unlike the other switches, so it is not a compile-time constant and is
   * unboxed when read as a boolean.
   */
  public static final Boolean enableMonetization = true;

}
