/*
 * Shows a landing URL in a full-screen AdWebView, or, for the "b" action, hands download record
 * "id" to DownloadService and finishes at once. Click trackers from the "track" extra are sent in
 * both cases. Back is ignored until the static canClose turns true; onCreate resets it and queues
 * AdActivityHandler message 0 for CLOSE_DELAY_MS later.
 */
package com.altavel.adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.altavel.adsdk.utils.DownloadHelper;
import com.altavel.adsdk.utils.DownloadRequest;

import java.util.ArrayList;

public class AdActivity extends Activity {
    static final long CLOSE_DELAY_MS = 3000L;
    /**
     * Static, so every AdActivity shares it; each onCreate that shows a page sets it back to
     * false.
     */
    static boolean canClose;
    Context context = this;
    FrameLayout rootLayout;
    Button closeButton;

    /**
     * Builds a download request holding only the landing page URL and returns the id that
     * DownloadHelper gives for it.
     */
    static long addDownload(Context context, String url) {
        DownloadRequest downloadRequest = new DownloadRequest();
        downloadRequest.landingPage = url;
        return DownloadHelper.download(context, downloadRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A raw list read from the "track" extra; it is null when the intent has no such extra.
        ArrayList clickUrls = (ArrayList) intent.getSerializableExtra("track");
        if ("b".equals(intent.getStringExtra("action"))) {
            // The record id defaults to 0 when the intent carries none.
            DownloadService.sendCommand(this, "b", intent.getLongExtra("id", 0L));
            AdWebClient.sendTracks(clickUrls);
            finish();
            return;
        }
        this.rootLayout = new FrameLayout(this);
        AdWebView webView = new AdWebView(this);
        webView.setWebViewClient(new AdWebViewClient(this));
        webView.setWebChromeClient(new AdWebChromeClient(this));
        this.rootLayout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(this.rootLayout);
        webView.loadUrl(intent.getStringExtra("url"));
        AdWebClient.sendTracks(clickUrls);

        this.closeButton = new Button(this);
        this.closeButton.setText("关闭");
        this.closeButton.setOnClickListener(new CloseButtonListener(this));
        canClose = false;
        AdActivityHandler handler = new AdActivityHandler(this);
        handler.sendEmptyMessageDelayed(0, CLOSE_DELAY_MS);

        HideSystemUiRunnable hideSystemUi = new HideSystemUiRunnable(this);
        hideSystemUi.run();
        // The listener gets the handler and the same runnable, so it can hide the system UI again
        // when its visibility changes.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this, handler, hideSystemUi));
    }

    @Override
    public void onBackPressed() {
        // Until canClose is true, pressing back does nothing.
        if (canClose) {
            super.onBackPressed();
        }
    }
}
