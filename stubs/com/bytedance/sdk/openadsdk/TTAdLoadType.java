/* 替身：穿山甲（CSJ）广告 SDK 的加载类型枚举。 */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    PRELOAD
}
