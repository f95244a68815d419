// Stand-in for Google UMP (User Messaging Platform), which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** Entry point: one ConsentInformation per process; the consent form is never answered here. */
public class UserMessagingPlatform {
    private static final String TAG = "UMP";
    private static ConsentInformation consentInformation;

    private UserMessagingPlatform() {
    }

    /** Called when the consent form is closed; the error is null when nothing went wrong. */
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            Context app = context.getApplicationContext();
            consentInformation = new ConsentInformation(app != null ? app : context);
        }
        return consentInformation;
    }

    /** Nobody answers a form here: posts onConsentFormDismissed(null) and changes nothing. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        Log.i(TAG, "loadAndShowConsentFormIfRequired");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onConsentFormDismissed(null);
        });
    }
}
