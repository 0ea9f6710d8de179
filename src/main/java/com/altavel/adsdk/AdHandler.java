/*
 * Drives an AdView from messages on its handler thread: code 257 renders an AdEntity's HTML into a
 * web view and sends its impression URLs, and code 259 runs the periodic ad refresh. It reads and
 * replaces the AdView's fields directly, sharing the view's single web client, listener, interval
 * and handler.
 */
package com.altavel.adsdk;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

final class AdHandler extends Handler {
    private AdView adView;

    AdHandler(AdView adView) {
        this.adView = adView;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            // Show a loaded ad in the front web view, or in the back one if the front is already in use
            case 257:
                AdEntity adEntity = (AdEntity) message.obj;
                String html = adEntity.htmlContent;
                // The first ad builds the front view; every later ad goes to the back view, which
                // is created once and then reused for each load.
                if (this.adView.frontWebView == null) {
                    this.adView.frontWebView = new AdWebView(this.adView.context);
                    this.adView.frontWebView.setAd(adEntity);
                    this.adView.frontWebView.getSettings().setSupportZoom(false);
                    this.adView.frontWebView.setBackgroundColor(Color.TRANSPARENT);
                    this.adView.frontWebView.setWebViewClient(this.adView.webClient);
                    // The shared client's ad is switched before loading, so click tracking and
                    // download data in onPageStarted refer to the ad now being loaded.
                    this.adView.webClient.adEntity = adEntity;
                    this.adView.frontWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                    if (this.adView.adListener != null) {
                        this.adView.frontWebView.setBannerListener(this.adView.adListener);
                        this.adView.adListener.onAdShow();
                    }
                } else {
                    if (this.adView.backWebView == null) {
                        this.adView.backWebView = new AdWebView(this.adView.context);
                        this.adView.backWebView.setBackgroundColor(Color.TRANSPARENT);
                        this.adView.backWebView.getSettings().setSupportZoom(false);
                    }
                    this.adView.backWebView.setWebViewClient(this.adView.webClient);
                    this.adView.webClient.adEntity = adEntity;
                    this.adView.backWebView.setAd(adEntity);
                    this.adView.backWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                    if (this.adView.adListener != null) {
                        this.adView.backWebView.setBannerListener(this.adView.adListener);
                        this.adView.adListener.onAdShow();
                    }
                }
                this.adView.sendShowTrack(adEntity.impUrls);
                return;
            // Periodic refresh: request a new ad and schedule the next one
            case 259:
                // An interval of -1 turns refresh off; returning here without rescheduling ends
                // the loop.
                if (this.adView.requestInterval == -1) {
                    return;
                }
                // Without window focus no request is made, but the next tick is still scheduled,
                // so refreshing resumes when focus returns.
                if (this.adView.hasWindowFocus()) {
                    this.adView.sendADRequest();
                }
                // Clearing pending 259 messages first keeps at most one refresh queued; the
                // interval is in seconds, so 20 gives a 20000 ms delay.
                this.adView.mHandler.removeMessages(259);
                this.adView.mHandler.sendEmptyMessageDelayed(259, this.adView.requestInterval * 1000);
                return;
            default:
                return;
        }
    }
}
