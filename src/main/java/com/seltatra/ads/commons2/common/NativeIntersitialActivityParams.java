/*
 * Carries the branding and skip-button options for the native interstitial screen. The brand and
 * skip fields are fixed at construction, while adKey and closeOnSystemDialog stay writable and are
 * set afterwards.
 */
package com.seltatra.ads.commons2.common;

import java.io.Serializable;

/**
 * How AbstractInterstitialActivity shows a cached native ad; the network that shows it sets adKey,
 * its key in AdCache.
 */
public class NativeIntersitialActivityParams implements Serializable {

    /**
     * Stays null until the showing network fills it in.
     */
    public String adKey;
    public final String brandName;
    public final int brandIconRes;
    public final boolean showBrand;
    public final boolean useBigSkip;
    public boolean closeOnSystemDialog;

    public NativeIntersitialActivityParams(String brandName, int brandIconRes, boolean showBrand, boolean useBigSkip) {
        this.brandName = brandName;
        this.brandIconRes = brandIconRes;
        this.showBrand = showBrand;
        this.useBigSkip = useBigSkip;
    }
}
