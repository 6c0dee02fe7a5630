package com.jalbedor.lib.ui.splash;

import com.jalbedor.baselibrary.utils.SmReport;

/**
 * 广告行为上报
 */
public class AdHttpHolderUtils {
    /**
     * @param sdkType    1 SM, 2 GDT, 3 CSJ, 6 KS
     * @param adType     广告类型（2 插屏）
     * @param returnType 0 请求, 1 成功, 2 失败, 5 展示, 7 关闭, 9 点击 ...
     */
    public static void report(int sdkType, int adType, int returnType) {
        new SmReport().snmiReport("ad", sdkType + "_" + adType + "_" + returnType);
    }
}
