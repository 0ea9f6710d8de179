/*
 * Shows a full-screen HTML splash ad over an app's container and ends it through message 258 on
 * SplashHandler. The constructor either requests an ad with this view as callback or, with the
 * splash switch off, sends 258 at once. A good answer loads the ad HTML into a new web view in
 * this frame. Once the page finishes, onLoadAdFinish attaches the frame, sends impressions and
 * schedules 258. A failed request or nonzero result code sends 258 straight away.
 */
package com.altavel.adsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.altavel.adsdk.net.HttpResult;
import com.altavel.adsdk.net.ResponseCallback;

public class SplashAdView extends FrameLayout implements ResponseCallback {
    /**
     * onLoadAdFinish delays the ending message by this much, so the splash stays up 5000 ms.
     */
    static final long DISPLAY_TIME_MS = 5000L;
    SplashAdListener splashAdListener;
    private Activity activity;
    private ViewGroup container;
    private AdWebClient webClient;
    private SplashHandler handler;

    public SplashAdView(Activity activity, ViewGroup container, String appId, SplashAdListener splashAdListener) {
        super(activity);
        this.activity = activity;
        this.container = container;
        this.splashAdListener = splashAdListener;
        AdManager.getInstance().initAdManager(activity, appId);
        this.handler = new SplashHandler(this);
        this.webClient = new AdWebClient(activity);
        this.webClient.pageListener = new SplashAdCallback(this);
        // A missing or non-Boolean config value counts as switched off.
        if (Boolean.TRUE.equals(ConfigManager.getConfigValue("splash", "adswitch"))) {
            // For example, "Demo App" is sent as "demoapp".
            AdManager.requestAd(appId.replace(" ", "").toLowerCase(), "splash", 258, this);
        } else {
            this.handler.sendEmptyMessage(258);
        }
    }

    // The page has finished: show the splash over the container and dismiss it after the display time
    void onLoadAdFinish() {
        // Already attached, so a repeated page-finished call adds nothing, sends no second
        // impression and starts no second timer.
        if (getParent() != null) {
            return;
        }
        this.container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        animation.setAnimationListener(new SplashAnimationListener(this));
        startAnimation(animation);
        // Impressions go out only once the splash is actually on screen.
        AdWebClient.sendTracks(this.webClient.adEntity.impUrls);
        this.handler.sendEmptyMessageDelayed(258, DISPLAY_TIME_MS);
    }

    @Override
    public void onResult(Object result) {
        // The parser is expected to have turned the response into an AdEntity.
        AdEntity adEntity = (AdEntity) ((HttpResult) result).content;
        if (adEntity.resultCode != 0) {
            this.handler.sendEmptyMessage(258);
            return;
        }
        AdWebView webView = new AdWebView(this.activity);
        webView.getSettings().setSupportZoom(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(this.webClient);
        // Set before loading, so onLoadAdFinish can read impUrls from the client.
        this.webClient.adEntity = adEntity;
        addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadDataWithBaseURL("", adEntity.htmlContent, "text/html", "UTF-8", "");
    }

    @Override
    public void onError(Object error) {
        // Any request error ends the splash the same way a missing ad does.
        this.handler.sendEmptyMessage(258);
    }
}
