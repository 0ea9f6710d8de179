// Stand-in for the Xiaomi ad SDK: only what this SDK calls, so that it builds and runs without it.
package com.xiaomi.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

/** An interstitial that "loads" when given an app id and a position id, and reports being shown. */
public class MiInterstitialStandIn {
    private final Context context;

    public MiInterstitialStandIn(Context context) {
        this.context = context;
    }

    public void load(String appId, String positionId, final AdListener listener) {
        final boolean ok = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(positionId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdError(AdError.MISSING_IDS);
                }
            }
        });
    }

    public void show(AdListener listener) {
        listener.onAdEvent(AdEvent.SHOWN);
    }
}
