package com.jalbedor.login.ui.interFace;

/**
 * 会员页按类名反射调用：打开激励视频
 */
public interface SlVideoSDKInterface {
    void openSlVideo();
}
