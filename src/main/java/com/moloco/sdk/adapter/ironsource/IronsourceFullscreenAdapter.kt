/*
 * Runs a single Moloco interstitial or rewarded ad through ironSource's load, availability, show
 * and destroy calls. adFormatType decides which Moloco ad is created. The created ad is kept in
 * fullscreenAd, which showAd, isAdAvailable and destroy all read. So loadAd must run first: before
 * it, showAd does nothing and isAdAvailable returns false. In official mode a bid token is fetched
 * before the ad loads. Results go back to ironSource through listeners built by
 * IronsourceCallbacks.
 */
package com.moloco.sdk.adapter.ironsource

import android.content.Context

import com.ironsource.adapters.custom.moloco.MolocoCustomAdapter
import com.ironsource.mediationsdk.adunit.adapter.internal.listener.AdapterAdInteractionListener
import com.ironsource.mediationsdk.adunit.adapter.internal.listener.AdapterAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.moloco.sdk.adapter.AdapterLogger
import com.moloco.sdk.adapter.loadAd
import com.moloco.sdk.adapter.mediation.MediationType
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.publisher.AdFormatType
import com.moloco.sdk.publisher.FullscreenAd
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.RewardedInterstitialAdShowListener

/**
 * One instance serves one ad format for its whole life. isOfficialMode selects the bid-token load
 * path.
 */
class IronsourceFullscreenAdapter(private val logger: AdapterLogger, private val adFormatType: AdFormatType, private val isOfficialMode: Boolean) {
    /**
     * Interstitial and rewarded ads are both stored under this one type, so a single show path
     * handles both formats.
     */
    private var fullscreenAd: FullscreenAd<in RewardedInterstitialAdShowListener>? = null

    /**
     * Silences the warning for the unchecked generic cast that assigns the created ad to
     * fullscreenAd.
     */
    @Suppress("UNCHECKED_CAST")
    fun loadAd(
        adData: AdData,
        context: Context,
        listener: AdapterAdListener
    ) {
        // A missing key becomes the text "null" through Kotlin's toString on null.
        val adUnitId = adData.configuration["adUnitId"].toString()
        MolocoLogger.adapter(logger.TAG, logger.isDebugBuild, "${adFormatType.toTitlecase()} ${MolocoAd("Moloco", adUnitId).adUnitId} ")

        // Only INTERSTITIAL and REWARDED create an ad. Any other format, such as a banner format,
        // yields null and fails below with code 1002.
        val ad = when (adFormatType) {
            AdFormatType.INTERSTITIAL -> {
                Moloco.createInterstitial(adUnitId = adUnitId)
            }
            AdFormatType.REWARDED -> {
                Moloco.createRewardedInterstitial(adUnitId = adUnitId)
            }
            else -> {
                null
            }
        }

        // A null ad, from an unsupported format or from Moloco's create call, fails with code 1002
        // and leaves any earlier fullscreenAd in place.
        if (ad == null) {
            listener.onAdLoadFailed(
                AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                1002,
                "Ad Unit id '$adUnitId' is wrong"
            )
            return
        }

        // Type arguments are erased at runtime, so this cast checks only that the object is a
        // FullscreenAd.
        fullscreenAd = ad as FullscreenAd<RewardedInterstitialAdShowListener>

        if (fullscreenAd == null) {
            listener.onAdLoadFailed(
                AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                1002,
                "ad unit id '$adUnitId' or adFormat ${adFormatType} is wrong"
            )
        } else {
            // If the value is missing or not a String, userId is null.
            val userId = adData.configuration["userId"] as? String
            if (isOfficialMode) {
                // The load runs inside this asynchronous callback, so no load starts until a token
                // or an error arrives.
                Moloco.getBidToken { bidToken, error ->
                    MolocoLogger.adapter(logger.TAG, logger.isDebugBuild, "${adFormatType.toTitlecase()} Fetched bidToken with error: ${error.toString()}")
                    // If the getBidToken function returned a non-null error, exit load request
                    if (error != null) {
                        // A token error ends the request with code 1000. The ad stays stored but
                        // unloaded, so isAdAvailable reports false.
                        listener.onAdLoadFailed(
                            AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                            1000,
                            "Failed to retrieve bid token for $adUnitId [${adFormatType}]"
                        )
                        return@getBidToken
                    }
                    // Unlike the banner adapter, the load listener here is built without the ad
                    // instance.
                    ad.loadAd(
                        context = context,
                        adFormatType = adFormatType,
                        adUnitId = adUnitId,
                        userId = userId,
                        mediator = MolocoCustomAdapter.DISPLAY_MANAGER,
                        networkSdkVersion = MolocoCustomAdapter.SDK_VERSION,
                        callback = IronsourceCallbacks.createLoadListener(
                            logger,
                            listener,
                            adFormatType
                        ),
                        mediationType = MediationType.LEVELPLAY_OFFICIAL,
                        bidToken = bidToken,
                    )
                }
            } else {
                // The custom path leaves mediationType and bidToken to the loadAd extension's
                // default values.
                ad.loadAd(
                    context = context,
                    adFormatType = adFormatType,
                    adUnitId = adUnitId,
                    userId = userId,
                    mediator = MolocoCustomAdapter.DISPLAY_MANAGER,
                    networkSdkVersion = MolocoCustomAdapter.SDK_VERSION,
                    callback = IronsourceCallbacks.createLoadListener(
                        logger,
                        listener,
                        adFormatType
                    )
                )
            }
        }
    }

    /**
     * If no ad was stored, the safe call skips show and this listener is never called.
     */
    fun showAd(
        adData: AdData,
        listener: AdapterAdInteractionListener
    ) {
        // The ad unit id is read here only for the log line. The ad shown is always the stored
        // one.
        val adUnitId = adData.configuration["adUnitId"].toString()

        MolocoLogger.adapter(logger.TAG, logger.isDebugBuild, "${adFormatType.toTitlecase()} ${MolocoAd("Moloco", adUnitId).adUnitId} ")
        fullscreenAd?.show(
            callback = IronsourceCallbacks.createFullscreenAdShowListener(logger, listener, adFormatType)
        )
    }

    fun isAdAvailable(adData: AdData): Boolean {
        val adUnitId = adData.configuration["adUnitId"].toString()
        MolocoLogger.adapter(logger.TAG, logger.isDebugBuild, "${adFormatType.toTitlecase()} ${MolocoAd("Moloco", adUnitId).adUnitId} ")

        // Returns true only when an ad is stored and Moloco reports it loaded. If no ad is stored,
        // the comparison with true gives false.
        return fullscreenAd?.isLoaded() == true
    }

    /**
     * Frees the stored ad but leaves the field set. Does nothing if no ad was ever created.
     */
    fun destroy() {
        MolocoLogger.adapter(logger.TAG, logger.isDebugBuild, "${adFormatType.toTitlecase()} ${MolocoAd("Moloco", "").adUnitId} ")
        fullscreenAd?.destroy()
    }
}
