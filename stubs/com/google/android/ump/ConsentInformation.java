// Stand-in for Google UMP (User Messaging Platform), which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Consent state. UNKNOWN (and no ads) until requestConsentInfoUpdate's answer is posted: then
 * OBTAINED when a TC string is stored, REQUIRED in the EEA and the UK, else NOT_REQUIRED.
 * Privacy options are UNKNOWN until then, then REQUIRED in the EEA and the UK, else NOT_REQUIRED.
 */
public class ConsentInformation {
    private static final String TAG = "UMP";
    private static final Set<String> EEA_AND_UK = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB"));

    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus() {
        }
    }

    public static final class PrivacyOptionsRequirementStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;

        private PrivacyOptionsRequirementStatus() {
        }
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private final Context context;
    private int consentStatus = ConsentStatus.UNKNOWN;
    private int privacyOptionsStatus = PrivacyOptionsRequirementStatus.UNKNOWN;

    ConsentInformation(Context context) {
        this.context = context;
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    /** UNKNOWN before the first update's answer, then REQUIRED where the form applies, else NOT_REQUIRED. */
    public int getPrivacyOptionsRequirementStatus() {
        return privacyOptionsStatus;
    }

    public boolean canRequestAds() {
        return consentStatus == ConsentStatus.NOT_REQUIRED || consentStatus == ConsentStatus.OBTAINED;
    }

    @SuppressWarnings("deprecation")
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        Log.i(TAG, "requestConsentInfoUpdate country=" + Locale.getDefault().getCountry());
        new Handler(Looper.getMainLooper()).post(() -> {
            String tcString = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("IABTCF_TCString", null);
            boolean formApplies = EEA_AND_UK.contains(Locale.getDefault().getCountry().toUpperCase(Locale.ROOT));
            privacyOptionsStatus = formApplies
                    ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
            if (tcString != null && !tcString.isEmpty()) {
                consentStatus = ConsentStatus.OBTAINED;
            } else if (formApplies) {
                consentStatus = ConsentStatus.REQUIRED;
            } else {
                consentStatus = ConsentStatus.NOT_REQUIRED;
            }
            if (success != null) success.onConsentInfoUpdateSuccess();
        });
    }
}
