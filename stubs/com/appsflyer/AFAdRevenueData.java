// Stand-in for the AppsFlyer SDK, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.appsflyer;

/** One ad impression's revenue. */
public class AFAdRevenueData {
    private final String monetizationNetwork;
    private final MediationNetwork mediationNetwork;
    private final String currency;
    private final double revenue;

    public AFAdRevenueData(String monetizationNetwork, MediationNetwork mediationNetwork, String currency, double revenue) {
        this.monetizationNetwork = monetizationNetwork;
        this.mediationNetwork = mediationNetwork;
        this.currency = currency;
        this.revenue = revenue;
    }

    public String getMonetizationNetwork() {
        return monetizationNetwork;
    }

    public MediationNetwork getMediationNetwork() {
        return mediationNetwork;
    }

    public String getCurrency() {
        return currency;
    }

    public double getRevenue() {
        return revenue;
    }

    @Override
    public String toString() {
        return "monetizationNetwork=" + monetizationNetwork + " mediationNetwork=" + mediationNetwork
                + " revenue=" + revenue + " " + currency;
    }
}
