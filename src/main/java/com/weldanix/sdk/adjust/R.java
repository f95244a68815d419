package com.weldanix.sdk.adjust;

public final class R {
    private R() {
    }
}
