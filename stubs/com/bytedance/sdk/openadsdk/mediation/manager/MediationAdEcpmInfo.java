/* 替身：穿山甲聚合展示价格信息。 */
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationAdEcpmInfo {
    public String getEcpm() { return ""; }
    public String getSdkName() { return ""; }
    public String getSlotId() { return ""; }
}
