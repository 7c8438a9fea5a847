/*
 * Starts the InMobi SDK with the "account_id" string from config and a consent object stating that
 * GDPR applies and consent is not available. It then sets SDK logging to DEBUG.
 */
package com.seltatra.ads.inmobi2;

import android.content.Context;
import android.util.Log;

import com.inmobi.sdk.InMobiSdk;
import com.seltatra.ads.commons2.common.AdInitializer;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdInMobiInitializer implements AdInitializer {

    private static final String TAG = AdInMobiInitializer.class.getSimpleName();

    @Override
    public void initialize(Context context, Map<String, Object> config) {
        JSONObject consentObject = new JSONObject();
        try {
            consentObject.put("gdpr_consent_available", false);
            consentObject.put("gdpr", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // config must hold "account_id" as a String; any other type fails the cast.
        InMobiSdk.init(context, (String) config.get("account_id"), consentObject);
        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
        Log.d(TAG, "initial inmobi succ, account_id:" + config.get("account_id"));
    }
}
