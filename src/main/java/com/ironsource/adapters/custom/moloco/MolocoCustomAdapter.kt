/*
 * Initializes the Moloco SDK for ironSource mediation and reports this adapter's versions. A
 * process-wide flag in the companion records a successful init, so later init calls skip straight
 * to success. Official mode is read from a system property. It changes the reported display
 * manager and attaches a LevelPlay MediationInfo to the init parameters. The banner and fullscreen
 * adapters read DISPLAY_MANAGER and SDK_VERSION from this companion when they load ads.
 */
package com.ironsource.adapters.custom.moloco

import android.content.Context

import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.moloco.sdk.adapter.ironsource.Version
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.publisher.Initialization
import com.moloco.sdk.publisher.MediationInfo
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.publisher.init.MolocoInitParams

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Moloco ironSource custom adapter
 */
class MolocoCustomAdapter: BaseAdapter() {

    companion object {
        const val TAG = "IronsourceAdapter"
        /**
         * Shared by every adapter instance and set only on an SUCCESS status, so a failed init
         * leaves it false and the next init call tries again.
         */
        private val isMolocoSdkInitialized: AtomicBoolean = AtomicBoolean(false)

        /**
         * Display manager reported to Moloco; the official integration reports the LevelPlay one
         */
        internal val DISPLAY_MANAGER: String = "MOLOCO_SDK_IRONSOURCE"
            get() = if (getOfficialMode()) "MOLOCO_SDK_LEVELPLAY_MEDIATION" else field

        /**
         * Holds the value the Version getter returned when the companion was first initialized,
         * not a fresh read on each access.
         */
        internal val SDK_VERSION = Version.ironsourceSdkVersion

        /**
         * Whether the adapter runs as the official LevelPlay integration,
         * read from the OFFICIAL_ADAPTER system property
         */
        internal fun getOfficialMode() = System.getProperty("OFFICIAL_ADAPTER", "false").toBoolean()
    }

    /**
     * Takes the init flag first, so once Moloco has succeeded the listener gets success without
     * another Moloco.initialize call.
     */
    override fun init(adData: AdData, context: Context, listener: NetworkInitializationListener?) {
        if (isMolocoSdkInitialized.get()) {
            listener?.onInitSuccess()
            return
        }

        MolocoLogger.adapter(logger.TAG, logger.isDebugBuild, "Initialization start, configuration:")
        adData.configuration.forEach { (key, value) ->
            MolocoLogger.adapter(logger.TAG, logger.isDebugBuild, "${key} = ${value}")
        }
        // Retrieve application key specified by mediation platform
        val applicationKey = adData.configuration["appKey"].toString()

        // Official mode: Specify a LevelPlay MediationInfo instance
        val mediationInfo = if (getOfficialMode()) {
            // Official mode identifies the mediator to Moloco as LevelPlay through this
            // MediationInfo.
            MediationInfo("LevelPlay")
        } else {
            // In custom mode no mediation info is sent with the init parameters.
            null
        }

        // Once set, initialize the MolocoSDK
        Moloco.initialize(
            MolocoInitParams(
                context,
                applicationKey,
                mediationInfo
            )
        ) { status ->
            val message = status.description
            // Any status other than SUCCESS goes to the failure branch and leaves the flag unset.
            if (status.initialization == Initialization.SUCCESS) {
                isMolocoSdkInitialized.set(true)
                listener?.onInitSuccess()
                MolocoLogger.adapter(logger.TAG, logger.isDebugBuild, "Initialization success. $message")
            } else {
                // The failure is reported to ironSource with code 1002 and Moloco's status
                // description as the message.
                listener?.onInitFailed(1002, message)
                MolocoLogger.adapter(logger.TAG, logger.isDebugBuild, "Initialization failed. $message")
            }
        }
    }

    override fun getAdapterVersion(): String {
        return "${getNetworkSDKVersion()}.0"
    }

    override fun getNetworkSDKVersion(): String {
        // A fixed string, not read from the Moloco SDK at runtime.
        return "2.3.0"
    }
}
