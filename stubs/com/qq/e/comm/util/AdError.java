/* 替身：广点通（GDT）广告错误。 */
package com.qq.e.comm.util;

public class AdError {
    public int getErrorCode() {
        return 0;
    }

    public String getErrorMsg() {
        return "";
    }
}
