package com.weldanix.sdk.ads.common;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.unity3d.player.UnityPlayer;

/**
 * Runs the UMP consent flow and reports to Unity through OnConsentGatheringComplete. Codes: "0" a
 * form is about to be shown, "1" consent is not required or unknown, "2" TCF purpose 4 is
 * consented, "3" it is not, "5" the info update or the consent form failed.
 */
public class GoogleUserMessagingPlatform {
    private static GoogleUserMessagingPlatform _instance;

    // TCF purpose checked to choose between personalized ("2") and non-personalized ("3") ads
    private final static int _purpose4 = 4;
    private final ConsentInformation consentInformation;

    private GoogleUserMessagingPlatform(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public static GoogleUserMessagingPlatform getInstance() {
        if (_instance == null) {
            // The current Unity activity must be non-null on the first call.
            _instance = new GoogleUserMessagingPlatform(UnityPlayer.currentActivity.getApplicationContext());
        }
        return _instance;
    }

    public boolean canRequestAds() {
        return consentInformation != null && consentInformation.canRequestAds();
    }

    public boolean isPrivacyOptionsRequired() {
        return consentInformation != null && consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public void requestConsentInfo() {
        Activity activity = UnityPlayer.currentActivity;
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity.getApplicationContext())
                .build();
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .build();
        if (consentInformation == null) {
            sendRequestCompleteMsg("1");
            return;
        }

        consentInformation.requestConsentInfoUpdate(activity, params, () -> {
                    if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED || consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.UNKNOWN) {
                        // consent not required or status unknown
                        sendRequestCompleteMsg("1");
                    } else if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                        // consent already obtained, so the form is not shown again
                        sendRequestCompleteMsg(IabTCFParser.getInstance().isPurposeConsentGivenFor(_purpose4) ? "2" : "3");
                    } else
                        loadAndShowConsentFormIfRequired(activity);
                },
                formError -> sendRequestCompleteMsg("5"));
        // Consent has already been gathered.
        if (canRequestAds()) {
            // Reports from cached state right away, independent of the update callback, so Unity
            // can receive this message more than once. OBTAINED maps to "2" or "3", anything else
            // to "1".
            sendRequestCompleteMsg(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED ? IabTCFParser.getInstance().isPurposeConsentGivenFor(_purpose4) ? "2" : "3" : "1");
        }
    }

    private void loadAndShowConsentFormIfRequired(Activity activity) {
        // "0" tells Unity that a form may be pending before any final code arrives.
        sendRequestCompleteMsg("0");
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError
                -> consentGatheringComplete(formError, IabTCFParser.getInstance().isPurposeConsentGivenFor(_purpose4) ? "2" : "3"));
    }

    /**
     * While ads still cannot be requested, only a form error sends a result, "5".
     */
    private void consentGatheringComplete(FormError formError, String status) {
        //Consent has been gathered
        if (canRequestAds()) {
            sendRequestCompleteMsg(status);
        } else if (formError != null) {
            sendRequestCompleteMsg("5");
        }
    }

    private void sendRequestCompleteMsg(String msg) {
        // Unlike AdvertisingProxy, this is sent directly from the calling thread.
        UnityPlayer.UnitySendMessage("GoogleUserMessagingPlatform", "OnConsentGatheringComplete", msg);
    }
}
