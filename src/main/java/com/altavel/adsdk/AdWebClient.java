/*
 * Handles navigation inside ad web views, treating any page start other than about:blank as a user
 * click. On such a click it notifies the page listener and sends the ad's click URLs once per ad.
 * It then routes http and https URLs: paths ending in .apk start a download through DownloadHelper
 * and DownloadService, and anything else opens AdActivity with the URL and style. AdHandler sets
 * adEntity before each load, and clickedAdEntity records which entity already had its clicks sent.
 * shouldOverrideUrlLoading returns false, so the WebView loads each navigation itself, and that
 * load is what reaches onPageStarted.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altavel.adsdk.net.HttpPoster;
import com.altavel.adsdk.utils.AdLogger;
import com.altavel.adsdk.utils.Base64Helper;
import com.altavel.adsdk.utils.DownloadHelper;
import com.altavel.adsdk.utils.DownloadRequest;

import java.util.ArrayList;
import java.util.Iterator;

final class AdWebClient extends WebViewClient {
    public AdEventCallback pageListener;
    AdEntity adEntity;
    /**
     * Compared by reference, so a newly parsed entity sends clicks again even if its URLs are
     * equal.
     */
    private AdEntity clickedAdEntity;
    private Context context;

    private void setContext(Context context) {
        this.context = context;
    }

    public final void setAd(AdEntity adEntity) {
        this.adEntity = adEntity;
    }

    public AdWebClient(Context context) {
        this.context = context;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (this.pageListener != null) {
            this.pageListener.onLoadFinish();
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        AdLogger.log("AdWebClient onPageStarted", " " + url);
        // Blank loads are skipped entirely: no listener call, no tracking, no routing.
        if (!url.equals("about:blank")) {
            if (this.pageListener != null) {
                this.pageListener.onAdClose();
            }
            try {
                // Click URLs once per ad: a redirect or a further page of the same ad starts a page again
                if (this.clickedAdEntity != this.adEntity) {
                    this.clickedAdEntity = this.adEntity;
                    sendTracks(this.adEntity.clickUrls);
                }
                Uri uri = Uri.parse(url);
                AdLogger.log("AdWebClient onPageStarted " + uri.getPath(), uri.getScheme() + " " + url);
                // A URL without a scheme gives null here; the resulting exception is caught and
                // printed after the click tracks were already sent.
                String scheme = uri.getScheme().toLowerCase();
                if (scheme.equals("http") || scheme.equals("https")) {
                    // APK links are downloaded, everything else opens in the ad activity
                    if (uri.getPath().toLowerCase().endsWith(".apk")) {
                        DownloadRequest downloadRequest = new DownloadRequest();
                        downloadRequest.landingPage = adEntity.landingPage;
                        downloadRequest.pkg = adEntity.pkg;
                        // List fields are packed into single strings with Base64Helper before they
                        // enter the download request.
                        downloadRequest.cname = Base64Helper.encode(adEntity.cname);
                        downloadRequest.iaction = adEntity.iaction;
                        downloadRequest.downSuccUrls = Base64Helper.encode(adEntity.downSuccUrls);
                        downloadRequest.installSuccUrls = Base64Helper.encode(adEntity.installSuccUrls);
                        downloadRequest.appActiveUrls = Base64Helper.encode(adEntity.appActiveUrls);
                        downloadRequest.md5 = adEntity.md5;
                        downloadRequest.sin = adEntity.sin;
                        downloadRequest.rpt = adEntity.rpt;
                        downloadRequest.appname = adEntity.appname;
                        downloadRequest.appicon = adEntity.appicon;
                        DownloadService.sendCommand(this.context, "b", DownloadHelper.download(context, downloadRequest));
                        Base64Helper.showToast(this.context, "正在下载中...请稍候!");
                    } else {
                        Intent intent = new Intent(this.context, AdActivity.class);
                        intent.putExtra("st", this.adEntity.style);
                        intent.putExtra("url", url);
                        // "kt" is added only when non-empty, so the activity sees the extra as
                        // absent rather than as an empty list.
                        if (this.adEntity.keyTracks.size() > 0) {
                            intent.putExtra("kt", this.adEntity.keyTracks);
                        }
                        this.context.startActivity(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPageStarted(webView, url, bitmap);
        }
    }

    /**
     * Same mapping as the .apk branch of onPageStarted, but it returns DownloadHelper's value
     * without a service command or toast.
     */
    static long startDownload(Context context, AdEntity adEntity) {
        DownloadRequest downloadRequest = new DownloadRequest();
        downloadRequest.landingPage = adEntity.landingPage;
        downloadRequest.pkg = adEntity.pkg;
        downloadRequest.cname = Base64Helper.encode(adEntity.cname);
        downloadRequest.iaction = adEntity.iaction;
        downloadRequest.downSuccUrls = Base64Helper.encode(adEntity.downSuccUrls);
        downloadRequest.installSuccUrls = Base64Helper.encode(adEntity.installSuccUrls);
        downloadRequest.appActiveUrls = Base64Helper.encode(adEntity.appActiveUrls);
        downloadRequest.md5 = adEntity.md5;
        downloadRequest.sin = adEntity.sin;
        downloadRequest.rpt = adEntity.rpt;
        downloadRequest.appname = adEntity.appname;
        downloadRequest.appicon = adEntity.appicon;
        return DownloadHelper.download(context, downloadRequest);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return false;
    }

    /**
     * Sends a GET per URL, parsing replies with ClickParser and passing no callback; an exception,
     * such as a non-String element or a null list, is printed and ends the remaining sends.
     */
    static void sendTracks(ArrayList urls) {
        try {
            Iterator it = urls.iterator();
            while (it.hasNext()) {
                HttpPoster.get((String) it.next(), 257, new ClickParser(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onLoadResource(WebView webView, String url) {
        super.onLoadResource(webView, url);
    }
}
