/* 替身：广点通（GDT）下载确认策略。 */
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    NOConfirm
}
