package com.weldanix.sdk.thinkingAnalytics;

public final class R {
    private R() {
    }
}
