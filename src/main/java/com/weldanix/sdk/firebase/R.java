package com.weldanix.sdk.firebase;

public final class R {
    private R() {
    }
}
