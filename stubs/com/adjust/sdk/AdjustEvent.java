// Stand-in for the Adjust SDK, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/** An event token with partner parameters and an optional revenue. */
public class AdjustEvent {
    final String eventToken;
    final Map<String, String> partnerParameters = new LinkedHashMap<>();
    Double revenue;
    String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void addPartnerParameter(String key, String value) {
        partnerParameters.put(key, value);
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    @Override
    public String toString() {
        return "token=" + eventToken + " partnerParameters=" + partnerParameters
                + (revenue == null ? "" : " revenue=" + revenue + " " + currency);
    }
}
