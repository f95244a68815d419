/*
 * Wraps AppLovin MAX mediation behind the IAdvertising interface for a Unity host activity.
 * initalize reads resource strings from UnityPlayer.currentActivity, builds the reward,
 * interstitial, banner and native wrappers, applies privacy flags and starts the SDK, whose
 * completion callback sets _isInitialized and loads each format whose auto-load flag is set. Until
 * then, load calls only raise those flags, show calls return without effect, loading queries
 * report true and ready queries report false. The blend and native show methods choose between the
 * manager's best native ad and a full-screen ad by comparing revenues. The country code is cached
 * and used to skip native loading when it contains "ru".
 */
package com.weldanix.sdk.ads.max;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.weldanix.sdk.ads.common.AdsCallback;
import com.weldanix.sdk.ads.common.IAdvertising;
import com.weldanix.sdk.framework.ILifeCycle;
import com.weldanix.sdk.framework.LifeCycle;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class MaxSDK extends ILifeCycle implements IAdvertising
{
    private final static String TAG = "MaxSDK";
    private boolean _isUseApsAdapter = false;
    /**
     * Set to true only inside the AppLovin initialization callback and never reset in this class;
     * nearly every public method checks it first.
     */
    private boolean _isInitialized = false;

    /**
     * Read by autoLoadAds when the SDK callback fires; load calls made before initialization set
     * these to true, so an early request is deferred rather than lost.
     */
    private boolean _autoLoadReward = false;
    private boolean _autoLoadInterstitial = false;
    private boolean _autoLoadBanner = false;
    private boolean _autoLoadNativeAd = false;

    private MaxRewardAds _rewardAds;
    private MaxInterstitial _interstitialAds;
    private MaxBanner _banner;
    private MaxManualNativeAdMgr _nativeMgr;
    private List<String> _nativeIds;
    /**
     * Empty means the country is not known yet, and getCountry queries the SDK again on each call
     * while it stays empty.
     */
    private String _country = "";

    @Override
    public void initalize(AdsCallback rewardCallback, AdsCallback interstitialCallback, AdsCallback bannerCallback, AdsCallback nativeAdCallback)
    {
        // Presets reward, interstitial and native loading; the banner flag is left false here and
        // is only raised by showBanner.
        if (MaxLib.AUTO_LOAD_MODEL_INIT)
        {
            _autoLoadReward = true;
            _autoLoadInterstitial = true;
            _autoLoadNativeAd = true;
        }
        // This must run before initializeMax, because RegisterListener passes _isUseApsAdapter to
        // every ad object. Only the exact string "1" turns the adapter on, and only with an activity.
        _isUseApsAdapter = UnityPlayer.currentActivity != null && UnityPlayer.currentActivity.getString(R.string.use_aps).equals("1");
        if (_isUseApsAdapter)
        {
            ApsAdapter.getInstance().initialize();
        }
        // Both configuration calls run before initializeMax, so they take effect before the
        // AppLovin SDK is started.
        ColumbusConfiguration.config(true);
        PubmaticConfiguration.config();

        initializeMax(rewardCallback, interstitialCallback, bannerCallback, nativeAdCallback);
        // Registration happens even when initializeMax returned early for lack of an activity.
        LifeCycle.getInstance().add(this);
    }

    private void initializeMax(AdsCallback rewardCallback, AdsCallback interstitialCallback, AdsCallback bannerCallback, AdsCallback nativeAdCallback)
    {
        Activity activity = UnityPlayer.currentActivity;
        // Without an activity no ad objects are built and _isInitialized stays false, so every
        // gated method stays a no-op.
        if (activity == null) return;
        Context context = activity.getApplicationContext();
        String appId = activity.getString(R.string.max_app_id);

        // Consent is granted and do-not-sell cleared before the initialize call below, so the SDK
        // starts with these privacy values.
        setHasUserConsent(true);
        setDoNotSell(false);
        // The ad objects must exist before initialize, because its completion callback calls
        // autoLoadAds, which uses them.
        RegisterListener(rewardCallback, interstitialCallback, bannerCallback, nativeAdCallback);

        final AppLovinSdkSettings appLovinSdkSettings = AppLovinSdk.getInstance(activity).getSettings();

        // The extra parameter is the reward id, the interstitial id and the native ids resource
        // joined with commas; the banner id is not included.
        if (MaxLib.DISABLE_B2B)
        {
            String disableB2BAdUnitIds = activity.getString(R.string.max_reward_ad_unit_id) + ","
                    + activity.getString(R.string.max_interstitial_ad_unit_id) + ","
                    + activity.getString(R.string.max_native_ad_unit_ids);

            // Set disable_b2b_ad_unit_ids
            appLovinSdkSettings.setExtraParameter("disable_b2b_ad_unit_ids", disableB2BAdUnitIds);
        }

        appLovinSdkSettings.setCreativeDebuggerEnabled(false);

        // Initialize the AppLovin SDK
        final AppLovinSdkInitializationConfiguration initializationConfiguration = AppLovinSdkInitializationConfiguration.builder(appId).setMediationProvider("max").build();
        // The callback runs later, once the SDK finishes; until then gated calls behave as
        // uninitialized.
        AppLovinSdk.getInstance(context).initialize(initializationConfiguration, sdkConfiguration ->
        {
            // AppLovin SDK is initialized, start loading ads
            _isInitialized = true;
            autoLoadAds();
        });

        // Read right after initialize is requested; if this yields an empty code, getCountry
        // repeats the lookup later.
        _country = AppLovinSdk.getInstance(context).getConfiguration().getCountryCode();
    }

    private void RegisterListener(AdsCallback rewardCallback, AdsCallback interstitialCallback, AdsCallback bannerCallback, AdsCallback nativeCallback)
    {
        // Only called from initializeMax after its null check, so the activity is assumed non-null
        // here.
        Activity activity = UnityPlayer.currentActivity;
        String rewardAdUnitId = activity.getString(R.string.max_reward_ad_unit_id);
        _rewardAds = new MaxRewardAds(rewardCallback, rewardAdUnitId).useAPS(_isUseApsAdapter);

        String interstitialAdUnitId = activity.getString(R.string.max_interstitial_ad_unit_id);
        // The interstitial wrapper also receives the reward callback, alongside its own.
        _interstitialAds = new MaxInterstitial(interstitialCallback, rewardCallback, interstitialAdUnitId).useAPS(_isUseApsAdapter);

        String bannerAdUnitId = activity.getString(R.string.max_banner_ad_unit_id);
        _banner = new MaxBanner(bannerCallback, bannerAdUnitId).useAPS(_isUseApsAdapter);

        // The native manager gets the reward and interstitial callbacks because its ads can be
        // shown in place of either format (virtualType RV or INS).
        _nativeMgr = new MaxManualNativeAdMgr().initialize(rewardCallback, interstitialCallback, nativeCallback);
        String nativeAdUnitIds = activity.getString(R.string.max_native_ad_unit_ids);
        // Units are set only from a non-empty resource; setNativeAdUnitId can supply them later.
        if (nativeAdUnitIds != null && !nativeAdUnitIds.isEmpty() && _nativeMgr != null)
        {
            _nativeMgr.setAdUnits(nativeAdUnitIds);
        }
    }

    private void autoLoadAds()
    {
        if (_autoLoadReward && _rewardAds != null)
        {
            _rewardAds.loadAd();
        }
        if (_autoLoadInterstitial && _interstitialAds != null)
        {
            _interstitialAds.loadAd();
        }
        if (_autoLoadBanner && _banner != null)
        {
            _banner.loadAd();
        }
        // Native loading is skipped when isRu is true; the native manager still exists and other
        // formats load normally.
        if (_autoLoadNativeAd && _nativeMgr != null && !isRu())
        {
            _nativeMgr.loadAds();
        }
    }

    @Override
    public void loadRewardAds()
    {
        if (!_isInitialized)
        {
            _autoLoadReward = true;
            return;
        }
        if (_rewardAds != null)
        {
            _rewardAds.loadAd();
        }
    }

    @Override
    public boolean isRewardAdLoading()
    {
        // Reports loading when not initialized or when no wrapper exists, so callers see a busy
        // state rather than a failed one.
        if(!_isInitialized)
        {
            return true;
        }
        if(_rewardAds == null)
        {
            return true;
        }
        return _rewardAds.isLoading();
    }

    @Override
    public void showRewardAds(String placement)
    {
        if (!_isInitialized) { return; }
        if (_rewardAds != null)
        {
            _rewardAds.show(placement);
        }
    }

    /**
     * Example trace: native revenue 0.05 against reward 0.03 shows the native ad as "bidding";
     * native 0.02 against 0.03 falls to showRewardOrIns; a zero-revenue native ad is shown as
     * "meta" whatever the reward revenue is. If _rewardAds is null the middle branch is skipped
     * and the native ad is shown as "bidding".
     */
    @Override
    public void showRewardBlendAds(String placement, boolean rvBlend) {
        if (!_isInitialized) { return; }
        if (_nativeMgr == null || _nativeMgr.isEmpty())
        {
            showRewardOrIns(placement);
        }
        else
        {
            MaxManualNativeAd nativeAd = _nativeMgr.getNativeAdByRevenue();
            if(nativeAd != null)
            {
                boolean isInsLoaded = false;
                // Despite its name, this flag is true when either the reward or the interstitial
                // ad is ready, and is passed on to the native ad.
                if((this._rewardAds != null && this._rewardAds.isReady()) || (this._interstitialAds != null && this._interstitialAds.isReady())) {
                    isInsLoaded = true;
                }

                if (nativeAd.isZeroRevenue()) {
                    nativeAd.showAd(MaxManualNativeAd.virtualType.RV, placement, "meta", isInsLoaded, rvBlend);
                } else if (_rewardAds != null && !(nativeAd.getRevenue() > _rewardAds.getRevenue())) {
                    showRewardOrIns(placement);
                } else {
                    nativeAd.showAd(MaxManualNativeAd.virtualType.RV, placement, "bidding", isInsLoaded, rvBlend);
                }

            }
            else
            {
                showRewardOrIns(placement);
            }
        }
    }

    /**
     * Ties go to the interstitial: with both revenues 0, or a missing reward wrapper counted as 0,
     * the interstitial is shown through showBlendAd.
     */
    private void showRewardOrIns(String placement) {
        double rvRevenue = (this._rewardAds != null ? this._rewardAds.getRevenue() : 0);
        double insRevenue = (this._interstitialAds != null ? this._interstitialAds.getRevenue() : 0);
        if(rvRevenue > insRevenue) {
            if (_rewardAds != null) {
                _rewardAds.show(placement);
            }
        } else{
            if (_interstitialAds != null) {
                _interstitialAds.showBlendAd(placement);
            }
        }
    }

    /**
     * Same choice as showRewardBlendAds, but every fallback shows only the reward ad, and the flag
     * passed to the native ad reflects reward readiness alone.
     */
    @Override
    public void showRewardAndNativeAd(String placement, boolean rvBlend) {
        if (!_isInitialized) { return; }
        if (_nativeMgr == null || _nativeMgr.isEmpty())
        {
            showRewardAds(placement);
        }
        else
        {
            MaxManualNativeAd nativeAd = _nativeMgr.getNativeAdByRevenue();
            if(nativeAd != null)
            {
                boolean isInsLoaded = (_rewardAds != null && _rewardAds.isReady()) ;

                if (nativeAd.isZeroRevenue()) {
                    nativeAd.showAd(MaxManualNativeAd.virtualType.RV, placement, "meta", isInsLoaded, rvBlend);
                } else if (_rewardAds != null && !(nativeAd.getRevenue() > _rewardAds.getRevenue())) {
                    showRewardAds(placement);
                } else {
                    nativeAd.showAd(MaxManualNativeAd.virtualType.RV, placement, "bidding", isInsLoaded, rvBlend);
                }

            }
            else
            {
                showRewardAds(placement);
            }
        }
    }

    /**
     * Returns the larger of the best native revenue and the reward revenue: native 0.04 with
     * reward 0.03 gives 0.04, equal values give the reward revenue. The double is narrowed to
     * float on return.
     */
    @Override
    public float getRewardRevenue()
    {
        if (!_isInitialized) { return 0; }
        double revenue = 0;
        if(_nativeMgr == null || _nativeMgr.isEmpty())
        {
            if(_rewardAds != null)
            {
                revenue = _rewardAds.getRevenue();
            }
        }
        else
        {
            MaxManualNativeAd nativeAd = _nativeMgr.getNativeAdByRevenue();
            if (nativeAd != null)
            {
                if(_rewardAds==null ||  nativeAd.getRevenue() > _rewardAds.getRevenue())
                {
                    revenue = nativeAd.getRevenue();
                }
                else if(_rewardAds!=null)
                {
                    revenue = _rewardAds.getRevenue();
                }
            }
            else if (_rewardAds != null) revenue = _rewardAds.getRevenue();
        }
        return (float)revenue;
    }

    @Override
    public void hideRewardAds()
    {
        if (!_isInitialized) { return; }
        if (_rewardAds != null)
        {
            _rewardAds.hideAd();
        }
    }

    @Override
    public boolean isReadyRewardAd()
    {
        if(!_isInitialized) return false;
        if(_rewardAds != null && _rewardAds.isReady()) return true;
        return false;
    }

    //Interstitial
    @Override
    public void loadInterstitial()
    {
        // Before initialization the request is only remembered and is served by autoLoadAds in the
        // SDK callback.
        if (!_isInitialized)
        {
            _autoLoadInterstitial = true;
            return;
        }
        if (_interstitialAds != null)
        {
            _interstitialAds.loadAd();
        }
    }

    @Override
    public boolean isInterstitialLoading()
    {
        if(!_isInitialized)
        {
            return true;
        }
        if(_interstitialAds == null)
        {
            return true;
        }
        return _interstitialAds.isLoading();
    }

    @Override
    public void showInterstitialAds(String placement)
    {
        if (!_isInitialized) { return; }
        if (_interstitialAds != null)
        {
            _interstitialAds.show(placement);
        }
    }

    /**
     * Mirrors showRewardAndNativeAd for interstitials: the native ad is shown as INS, and the
     * fallback is showInterstitialAds.
     */
    @Override
    public void showIntersAndNativeAd(String placement, boolean insBlend) {
        if (!_isInitialized) { return; }
        if (_nativeMgr == null || _nativeMgr.isEmpty())
        {
            showInterstitialAds(placement);
        }
        else
        {
            MaxManualNativeAd nativeAd = _nativeMgr.getNativeAdByRevenue();
            if(nativeAd != null)
            {
                boolean isInsLoaded = (_interstitialAds != null && _interstitialAds.isReady()) ;

                if (nativeAd.isZeroRevenue()) {
                    nativeAd.showAd(MaxManualNativeAd.virtualType.INS, placement, "meta", isInsLoaded, insBlend);
                } else if (_interstitialAds != null && !(nativeAd.getRevenue() > _interstitialAds.getRevenue())) {
                    showInterstitialAds(placement);
                } else {
                    nativeAd.showAd(MaxManualNativeAd.virtualType.INS, placement, "bidding", isInsLoaded, insBlend);
                }

            }
            else
            {
                showInterstitialAds(placement);
            }
        }
    }

    /**
     * Same comparison as getRewardRevenue, with the interstitial wrapper in place of the reward
     * one.
     */
    @Override
    public float getInterstitialRevenue() {
        if (!_isInitialized) { return 0; }
        double revenue = 0;
        if(_nativeMgr == null || _nativeMgr.isEmpty())
        {
            if(_interstitialAds != null)
            {
                revenue = _interstitialAds.getRevenue();
            }
        }
        else
        {
            MaxManualNativeAd nativeAd = _nativeMgr.getNativeAdByRevenue();
            if (nativeAd != null)
            {
                if(_interstitialAds==null ||  nativeAd.getRevenue() > _interstitialAds.getRevenue())
                {
                    revenue = nativeAd.getRevenue();
                }
                else if(_interstitialAds!=null)
                {
                    revenue = _interstitialAds.getRevenue();
                }
            }
            else if (_interstitialAds != null) revenue = _interstitialAds.getRevenue();
        }
        return (float)revenue;
    }

    @Override
    public void hideInterstitialAds()
    {
        if (!_isInitialized) { return; }
        if (_interstitialAds != null)
        {
            _interstitialAds.hideAd();
        }
    }

    @Override
    public boolean isReadyInterstitial()
    {
        if(!_isInitialized) return false;
        if(_interstitialAds != null && _interstitialAds.isReady()) return true;
        return false;
    }

    @Override
    public void setNativeAdUnitId(String adUnitIds)
    {
        // Works before SDK initialization completes, but does nothing if initialize never built
        // the manager.
        if (_nativeMgr != null)
        {
            _nativeMgr.setAdUnits(adUnitIds);
        }
    }

    @Override
    public void loadNativeAd()
    {
        if (!_isInitialized)
        {
            _autoLoadNativeAd = true;
            return;
        }
        // The country check runs on each load request and may call the SDK for the country code.
        if (_nativeMgr != null && !isRu())
        {
            _nativeMgr.loadAds();
        }
    }

    @Override
    public boolean isReadyNativeAd()
    {
        if(!_isInitialized) return false;
        if(_nativeMgr != null && _nativeMgr.isReady()) return true;
        return false;
    }

    //BANNER
    @Override
    public void showBanner()
    {
        // Unlike the other formats, the banner's show is called even before initialization with
        // the current flag, and _autoLoadBanner makes autoLoadAds load it once the SDK is ready.
        if (!_isInitialized)
        {
            _autoLoadBanner = true;
        }
        if (_banner != null)
        {
            _banner.show(_isInitialized);
        }
    }

    @Override
    public void hideBanner() {
        // Not gated on initialization, so hiding works at any time once the banner object exists.
        if (_banner != null) {
            _banner.hide();
        }
    }

    @Override
    public String getCountry() {
        // A non-empty code is cached for the life of this object.
        if(!"".equals(_country)){
            return _country;
        }

        Activity activity = UnityPlayer.currentActivity;
        // Returns empty without caching, so a later call retries.
        if (activity == null) return "";
        Context context = activity.getApplicationContext();
        _country = AppLovinSdk.getInstance(context).getConfiguration().getCountryCode();
        return _country;
    }

    public void setHasUserConsent(boolean hasUserConsent)
    {
        AppLovinPrivacySettings.setHasUserConsent(hasUserConsent);
    }

    /**
     * Has an empty body: the age-restriction value and context are ignored.
     */
    public void setIsAgeRestrictedUser(boolean ageRestrictedUser, Context context)
    {
    }

    public void setDoNotSell(boolean doNotSell)
    {
        AppLovinPrivacySettings.setDoNotSell(doNotSell);
    }

    /**
     * Lowercases the country code and tests for the substring "ru"; "RU" gives true, while null or
     * empty gives false.
     */
    private boolean isRu()
    {
        String country = getCountry();
        if(country == null) country = "";
        else country = country.toLowerCase();
        return country.contains("ru");
    }
}
