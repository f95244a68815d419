// Stand-in for the ironSource Mediation SDK, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.ironsource.mediationsdk.impressionData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shown ad: its ad unit, placement and network (always "ironSource" here, there is no
 * mediation). No revenue is known.
 */
public class ImpressionData {

    private final String mAdUnit;
    private final String mPlacement;
    private final String mAdNetwork;

    public ImpressionData(String adUnit, String placement, String adNetwork) {
        mAdUnit = adUnit;
        mPlacement = placement;
        mAdNetwork = adNetwork;
    }

    public String getAdUnit() {
        return mAdUnit;
    }

    public String getPlacement() {
        return mPlacement;
    }

    public String getAdNetwork() {
        return mAdNetwork;
    }

    /** A new object on every call, so callers may change it freely. */
    public JSONObject getAllData() {
        JSONObject json = new JSONObject();
        try {
            json.put("adUnit", mAdUnit);
            json.put("placement", mPlacement);
            json.put("adNetwork", mAdNetwork);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    @Override
    public String toString() {
        return getAllData().toString();
    }
}
