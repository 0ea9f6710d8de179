// Stand-in for the Xiaomi ad SDK: only what this SDK calls, so that it builds and runs without it.
package com.xiaomi.ad.common.pojo;

public enum AdEvent {
    SHOWN
}
