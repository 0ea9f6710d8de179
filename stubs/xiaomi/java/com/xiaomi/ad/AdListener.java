// Stand-in for the Xiaomi ad SDK: only what this SDK calls, so that it builds and runs without it.
package com.xiaomi.ad;

import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

public interface AdListener {
    void onAdError(AdError error);

    void onAdLoaded();

    void onAdEvent(AdEvent event);
}
