package com.weldanix.sdk.ads.max;

public class PubmaticConfiguration {
    /**
     * Has an empty body, like ColumbusConfiguration.config.
     */
    public static void config() {
    }
}
