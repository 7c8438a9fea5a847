/*
 * Stand-in for the InMobi SDK, an ad service that is not served here: init records the account,
 * and every ad request answers no fill unless a test's own call (fillForTest) makes its placement
 * fill.
 */
package com.inmobi.sdk;

import android.content.Context;

import com.inmobi.ads.InMobiAdRequestStatus;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public final class InMobiSdk {

    public enum LogLevel { DEBUG }

    private static String accountId;
    private static final Set<Long> filledPlacements = new HashSet<>();

    public static void init(Context context, String accountId, JSONObject consent) {
        InMobiSdk.accountId = accountId;
    }

    /**
     * Ignored here; the SDK uses it to set how much it writes to the log.
     */
    public static void setLogLevel(LogLevel level) {
    }

    /**
     * Test hook: from now on the given placements fill and all others answer no fill; called with
     * no placement, every request answers no fill again.
     */
    public static void fillForTest(long... placementIds) {
        filledPlacements.clear();
        for (long id : placementIds) {
            filledPlacements.add(id);
        }
    }

    /**
     * The answer to an ad request for a placement: null when it fills, else a no-fill status.
     */
    public static InMobiAdRequestStatus request(long placementId) {
        // A placement not set by fillForTest answers no fill, where the real SDK asks its ad
        // server.
        if (filledPlacements.contains(placementId)) {
            return null;
        }
        return new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL,
                "no ad for placement " + placementId + " of account " + accountId);
    }
}
