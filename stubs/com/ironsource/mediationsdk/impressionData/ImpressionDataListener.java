// Stand-in for the ironSource Mediation SDK, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {

    void onImpressionSuccess(ImpressionData impressionData);
}
