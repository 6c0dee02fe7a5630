/* 替身：穿山甲聚合信息流管理器；替身广告都是模板广告。 */
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationNativeManager extends MediationBaseManager {
    public boolean isExpress() {
        return true;
    }
}
