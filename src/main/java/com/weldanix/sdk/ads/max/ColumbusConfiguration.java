/*
 * The config method ignores its testMode flag and does nothing.
 */
package com.weldanix.sdk.ads.max;

public class ColumbusConfiguration {
    public static void config(boolean testMode) {
    }
}
