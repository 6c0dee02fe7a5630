/* 替身：穿山甲聚合管理器。 */
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationBaseManager {
    public MediationAdEcpmInfo getShowEcpm() {
        return null;
    }
}
