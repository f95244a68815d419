package com.weldanix.sdk.framework;

public final class R {
    private R() {
    }
}
