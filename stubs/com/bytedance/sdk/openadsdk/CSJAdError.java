/* 替身：穿山甲（CSJ）广告错误。 */
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
    public int getCode() {
        return 0;
    }

    public String getMsg() {
        return "";
    }
}
