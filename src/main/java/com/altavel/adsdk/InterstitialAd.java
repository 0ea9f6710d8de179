/*
 * Loads one interstitial HTML ad into a single reused AdWebView and shows it through
 * InterstitialAdActivity. adViewState is 1 while a request is in flight, and the static
 * AdManager.interstLastUpdate timestamps it, so loadAd skips new requests until
 * AdCallback.TIMEOUT_MS_LONG has passed. An answer with gotomi 1 instead loads the static miAd,
 * and showAd prefers it. When showAd runs before the ad is loaded, it makes
 * InterstitialAdController the page listener, so the page finish can finish the job.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.graphics.Color;

import com.altavel.adsdk.net.HttpResult;
import com.altavel.adsdk.net.ResponseCallback;
import com.xiaomi.ad.MiInterstitialStandIn;

public class InterstitialAd implements ResponseCallback {
    Context context;
    AdWebView frontWebView;
    /**
     * Index into AdSize, which the content wrappers use to size the view on screen.
     */
    int adSize = AdSize.INTERSTITIAL_300X250;
    boolean isLoaded;
    int adViewState;
    InterstitialAdListener interstitialAdListener;
    /**
     * Static, so shared by every InterstitialAd in the process.
     */
    static boolean isMiAdLoaded;
    private static MiInterstitialStandIn miAd;
    private String appId;
    private AdWebClient webClient;

    public InterstitialAd(Context context, String appId) {
        this.context = context;
        // Normalizes the id, so " Demo App " becomes "demoapp".
        this.appId = appId.replace(" ", "").toLowerCase();
        AdManager.getInstance().initAdManager(context, appId);
        this.webClient = new AdWebClient(context);
    }

    public void setInterstitialAdListener(InterstitialAdListener interstitialAdListener) {
        this.interstitialAdListener = interstitialAdListener;
    }

    public void loadAd() {
        // a load still in flight is not asked again until it times out
        if (this.adViewState == 1 && System.currentTimeMillis() - AdManager.interstLastUpdate < AdCallback.TIMEOUT_MS_LONG) {
            return;
        }
        // Each load makes a fresh InterstitialAdCallback the page listener, replacing any
        // controller that showAd set.
        this.webClient.pageListener = new InterstitialAdCallback(this);
        requestAd();
    }

    public void showAd() {
        if (isMiAdLoaded) {
            // The flag is cleared before show, so one loaded miAd is shown once.
            isMiAdLoaded = false;
            miAd.show(new MiAdEventListener(this));
        } else if (this.isLoaded) {
            // No extras are passed; impressions are sent right after the activity is asked to
            // start.
            InterstitialAdActivity.show(this.context, new InterstitialContentWrapper(this), null);
            showTrack();
        } else {
            this.webClient.pageListener = new InterstitialAdController(this, this.context);
            // A new request goes out only when none is already in flight.
            if (this.adViewState != 1) {
                requestAd();
            }
        }
    }

    private void requestAd() {
        // Nothing is requested unless the interstitial "adswitch" config value is true; otherwise
        // the state stays as it was.
        if (Boolean.TRUE.equals(ConfigManager.getConfigValue("interst", "adswitch"))) {
            this.isLoaded = false;
            this.adViewState = 1;
            AdManager.interstLastUpdate = System.currentTimeMillis();
            AdManager.requestAd(this.appId, "interst", 259, this);
        }
    }

    void showTrack() {
        AdWebClient.sendTracks(this.webClient.adEntity.impUrls);
    }

    @Override
    public void onResult(Object result) {
        AdEntity adEntity = (AdEntity) ((HttpResult) result).content;
        // gotomi is checked before resultCode, so a gotomi answer takes that path whatever its
        // code.
        if (adEntity.gotomi == 1) {
            miAd = new MiInterstitialStandIn(this.context);
            miAd.load(AltavelConfig.getMiAppId(), AltavelConfig.getMiInterst(), new MiAdLoadListener(this));
        } else if (adEntity.resultCode != 0) {
            onFailed(adEntity.msg);
        } else {
            // The web view is created on the first successful answer and reused by later ones,
            // with a transparent background and the shared client.
            if (this.frontWebView == null) {
                this.frontWebView = new AdWebView(this.context);
                this.frontWebView.getSettings().setSupportZoom(false);
                this.frontWebView.setBackgroundColor(Color.TRANSPARENT);
                this.frontWebView.setWebViewClient(this.webClient);
            }
            // The client gets the entity before the load starts, so the page listener reads the ad
            // that is loading.
            this.webClient.adEntity = adEntity;
            this.frontWebView.setAd(adEntity);
            // The HTML is loaded with an empty base URL and no history URL.
            this.frontWebView.loadDataWithBaseURL("", adEntity.htmlContent, "text/html", "UTF-8", "");
        }
    }

    @Override
    public void onError(Object error) {
        // The error's content is cast to a String and passed on as the failure message.
        onFailed((String) ((HttpResult) error).content);
    }

    private void onFailed(String msg) {
        // Clearing the state lets the next loadAd or showAd request at once.
        this.adViewState = 0;
        if (this.interstitialAdListener != null) {
            this.interstitialAdListener.onInterstitialAdFailed(msg);
        }
    }
}
