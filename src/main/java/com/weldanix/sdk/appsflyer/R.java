package com.weldanix.sdk.appsflyer;

public final class R {
    private R() { /* cannot be instantiated */ }
}
