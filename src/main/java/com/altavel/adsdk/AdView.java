/*
 * Banner frame that holds up to two AdWebViews: the front one on screen and a back one for the
 * next ad. The constructor runs the SDK start-up, sends the first request and queues AdHandler
 * message 259 for the refresh interval. A successful answer goes to the handler as message 257
 * with its AdEntity, and a failure goes to the listener. When a page finishes, onLoadAdFinish
 * attaches the first view, or fades in the back view once it holds the client's newest ad;
 * switchAdView then swaps the two roles.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.altavel.adsdk.net.HttpResult;
import com.altavel.adsdk.net.ResponseCallback;

import java.util.ArrayList;

public class AdView extends FrameLayout implements ResponseCallback {
    Context context;
    AdWebView frontWebView;
    AdWebView backWebView;
    AdWebClient webClient;
    AdCallback adListener;
    int requestInterval;
    AdHandler mHandler;
    private String appId;

    public AdView(Context context, String appId) {
        super(context);
        this.context = context;
        // Normalizes the id, so " Demo App " becomes "demoapp"; the raw id still goes to
        // initAdManager.
        this.appId = appId.replace(" ", "").toLowerCase();
        AdManager.getInstance().initAdManager(context, appId);
        this.webClient = new AdWebClient(context);
        this.webClient.pageListener = new StartUpAlarmReceiver(this);
        this.mHandler = new AdHandler(this);
        Object interval = ConfigManager.getConfigValue("banner", "intervaltime");
        // A missing or non-integer "intervaltime" gives -1.
        this.requestInterval = interval instanceof Integer ? (Integer) interval : -1;
        sendADRequest();
        // With an interval of 30 the delay is 30000 ms; with -1 it is -1000 ms, which Handler
        // treats as 0, so the message is due at once.
        this.mHandler.sendEmptyMessageDelayed(259, this.requestInterval * 1000);
    }

    public void setAdListener(AdCallback adListener) {
        this.adListener = adListener;
    }

    void sendADRequest() {
        // No request is sent unless the banner "adswitch" config value is true.
        if (Boolean.TRUE.equals(ConfigManager.getConfigValue("banner", "adswitch"))) {
            AdManager.requestAd(this.appId, "banner", 257, this);
        }
    }

    void sendShowTrack(ArrayList impUrls) {
        AdWebClient.sendTracks(impUrls);
    }

    // Called when a page has finished: show the first ad, or bring in the back view once it holds the newest ad
    void onLoadAdFinish() {
        // First ad: the front view exists but has not been attached yet.
        if (this.frontWebView != null && this.frontWebView.getParent() == null) {
            addView(this.frontWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (this.backWebView != null && this.backWebView.getParent() == null
                && this.backWebView.adEntity == this.webClient.adEntity) {
            // The back view comes in only when it holds the same AdEntity object the client last
            // received, so a page from an older answer is not shown.
            addView(this.backWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            // A 500 ms fade from transparent to opaque; SwitchAnimationListener gets the end of
            // it.
            animation.setDuration(500);
            animation.setAnimationListener(new SwitchAnimationListener(this));
            this.backWebView.startAnimation(animation);
        }
    }

    void switchAdView() {
        // After the swap the detached old front view becomes the back view, ready for the next
        // load.
        AdWebView oldFront = this.frontWebView;
        this.frontWebView = this.backWebView;
        this.backWebView = oldFront;
        removeView(oldFront);
    }

    @Override
    public void onResult(Object result) {
        AdEntity adEntity = (AdEntity) ((HttpResult) result).content;
        // resultCode 0 is success: the entity goes to the handler as message 257; any other code
        // reports failure to the listener, if one is set.
        if (adEntity.resultCode == 0) {
            this.mHandler.obtainMessage(257, adEntity).sendToTarget();
        } else if (this.adListener != null) {
            this.adListener.onAdFailed();
        }
    }

    @Override
    public void onError(Object error) {
        if (this.adListener != null) {
            this.adListener.onAdFailed();
        }
    }
}
