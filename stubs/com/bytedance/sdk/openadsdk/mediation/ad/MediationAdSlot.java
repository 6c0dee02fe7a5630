/* 替身：穿山甲聚合（GroMore）请求参数。 */
package com.bytedance.sdk.openadsdk.mediation.ad;

public class MediationAdSlot {
    public static class Builder {
        public Builder setExtraObject(String key, Object value) { return this; }
        public Builder setMediationSplashRequestInfo(MediationSplashRequestInfo info) { return this; }
        public MediationAdSlot build() { return new MediationAdSlot(); }
    }
}
