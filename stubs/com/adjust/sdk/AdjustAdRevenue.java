// Stand-in for the Adjust SDK, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.adjust.sdk;

/** One ad impression's revenue, from a named source. */
public class AdjustAdRevenue {
    final String source;
    Double revenue;
    String currency;
    String network;
    String unit;
    String placement;

    public AdjustAdRevenue(String source) {
        this.source = source;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setAdRevenueNetwork(String network) {
        this.network = network;
    }

    public void setAdRevenueUnit(String unit) {
        this.unit = unit;
    }

    public void setAdRevenuePlacement(String placement) {
        this.placement = placement;
    }

    @Override
    public String toString() {
        return "source=" + source + " revenue=" + revenue + " " + currency + " network=" + network
                + " unit=" + unit + " placement=" + placement;
    }
}
