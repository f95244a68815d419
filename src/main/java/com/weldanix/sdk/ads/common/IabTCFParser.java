/*
 * Answers purpose and vendor consent queries from the IAB TCF string stored under IABTCF_TCString
 * in the app's default shared preferences. The string is decoded with the iabtcf decoder on each
 * call, with no caching.
 */
package com.weldanix.sdk.ads.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.iabtcf.decoder.TCString;
import com.unity3d.player.UnityPlayer;

public class IabTCFParser {
    private static IabTCFParser _instance;

    public static IabTCFParser getInstance() {
        if (_instance == null) {
            _instance = new IabTCFParser();
        }
        return _instance;
    }

    public boolean canUse() {
        String tcfString = getTCFString();
        return tcfString != null && !tcfString.isEmpty();
    }

    public String getTCFString() {
        // Requires a current Unity Activity; a missing key yields the empty string.
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        if (sharedPref == null)
            return "";
        return sharedPref.getString("IABTCF_TCString", "");
    }

    public boolean isPurposeConsentGivenFor(int purpose) {
        String tcfString = getTCFString();
        // Without a stored string, every purpose counts as not consented.
        if (tcfString == null || tcfString.isEmpty())
            return false;
        TCString tcfData = TCString.decode(tcfString);
        // For example, isPurposeConsentGivenFor(4) is true only when purpose 4 is in the decoded
        // purpose-consent set.
        return tcfData.getPurposesConsent().contains(purpose);
    }

    public boolean isVendorConsentGivenFor(int vendorId) {
        String tcfString = getTCFString();
        if (tcfString == null || tcfString.isEmpty())
            return false;
        TCString tcfData = TCString.decode(tcfString);
        return tcfData.getVendorConsent().contains(vendorId);
    }
}
