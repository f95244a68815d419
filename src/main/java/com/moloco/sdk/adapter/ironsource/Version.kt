/*
 * Holds this adapter's fixed version and reads ironSource's SDK version on every access.
 */
package com.moloco.sdk.adapter.ironsource

import com.ironsource.mediationsdk.utils.IronSourceUtils

object Version {
    const val ironsourceAdapterVersion: String = "2.3.0.0"

    val ironsourceSdkVersion: String
        get() = IronSourceUtils.getSDKVersion()
}
