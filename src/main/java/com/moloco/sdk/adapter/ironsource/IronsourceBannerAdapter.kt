/*
 * Loads and releases one Moloco banner for an ironSource banner request. loadAd takes the ad unit
 * and user id from the ad data configuration and creates the banner. It attaches a show listener
 * and stores the banner so destroyAd can free it later. In official mode it fetches a bid token
 * before loading. Otherwise it loads at once. Load and show results reach ironSource through
 * listeners built by IronsourceCallbacks.
 */
package com.moloco.sdk.adapter.ironsource

import android.content.Context

import com.ironsource.adapters.custom.moloco.MolocoCustomAdapter
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.moloco.sdk.adapter.AdapterLogger
import com.moloco.sdk.adapter.loadAd
import com.moloco.sdk.adapter.mediation.MediationType
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.publisher.AdFormatType
import com.moloco.sdk.publisher.Banner
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.publisher.MolocoAd

/**
 * Keeps only the banner from the latest loadAd call. isOfficialMode selects the bid-token load
 * path.
 */
class IronsourceBannerAdapter(private val logger: AdapterLogger, private val adFormatType: AdFormatType, private val isOfficialMode: Boolean) {
    private var _bannerAd: Banner? = null

   fun loadAd(
        adData: AdData,
        context: Context,
        bannerSize: ISBannerSize,
        listener: BannerAdListener
    ) {
        // If the key is missing, Kotlin's toString on null yields the text "null", and that text
        // is passed to Moloco as the ad unit id.
        val adUnitId = adData.configuration["adUnitId"].toString()
        MolocoLogger.adapter(logger.TAG, logger.isDebugBuild, "${adFormatType.toTitlecase()} ${MolocoAd("Moloco", adUnitId).adUnitId} ")
        val banner  = Moloco.createBanner(
                adUnitId = adUnitId
        )
        // If createBanner returns null, the request fails with code 1002 and nothing is stored.
        if (banner == null) {
            listener.onAdLoadFailed(
                AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                1002,
                "Ad Unit id '$adUnitId' is wrong"
            )
            return
        }

        // If the value is missing or not a String, userId is null rather than an error.
        val userId = adData.configuration["userId"] as? String
        banner.setAdShowListener(IronsourceCallbacks.createBannerShowListener(logger, listener, adFormatType))
        // The banner is stored before loading starts, so destroyAd can release it even while a
        // load or token fetch is still pending.
        _bannerAd = banner
        if (isOfficialMode) {
            // The load runs inside this asynchronous callback, so nothing is loaded until Moloco
            // hands back a token or an error.
            Moloco.getBidToken { bidToken, error ->
                MolocoLogger.adapter(logger.TAG, logger.isDebugBuild, "${adFormatType.toTitlecase()} Fetched bidToken with error: ${error.toString()}")
                // If the getBidToken function returned a non-null error, exit load request
                if (error != null) {
                    // A token error ends the request with code 1000, and the stored banner is
                    // never loaded.
                    listener.onAdLoadFailed(
                        AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                        1000,
                        "Failed to retrieve bid token for $adUnitId [${adFormatType}]"
                        )
                    return@getBidToken
                }
                // Same load as the custom path, plus the LEVELPLAY_OFFICIAL mediation type and the
                // fetched bid token.
                banner.loadAd(
                    context = context,
                    adFormatType = adFormatType,
                    adUnitId = adUnitId,
                    userId = userId,
                    mediator = MolocoCustomAdapter.DISPLAY_MANAGER,
                    networkSdkVersion = MolocoCustomAdapter.SDK_VERSION,
                    callback = IronsourceCallbacks.createLoadListener(logger, listener, adFormatType, banner),
                    mediationType = MediationType.LEVELPLAY_OFFICIAL,
                    bidToken = bidToken,
                )
            }
        } else {
            // The mediationType and bidToken arguments are omitted here, so the loadAd extension's
            // default values for them apply.
            banner.loadAd(
                context = context,
                adFormatType = adFormatType,
                adUnitId = adUnitId,
                userId = userId,
                mediator = MolocoCustomAdapter.DISPLAY_MANAGER,
                networkSdkVersion = MolocoCustomAdapter.SDK_VERSION,
                callback = IronsourceCallbacks.createLoadListener(logger, listener, adFormatType, banner)
            )
        }
    }

    /**
     * adData is not used. After the first call the field is null, so a second call only logs.
     */
    fun destroyAd(adData: AdData) {
        MolocoLogger.adapter(logger.TAG, logger.isDebugBuild, "${adFormatType.toTitlecase()} ${MolocoAd("Moloco", "").adUnitId} ")
        _bannerAd?.destroy()
        _bannerAd = null
    }
}
