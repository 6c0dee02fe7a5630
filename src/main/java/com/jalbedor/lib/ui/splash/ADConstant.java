package com.jalbedor.lib.ui.splash;

/**
 * 广告位与开屏配置
 */
public class ADConstant {
    // 开屏第二个按钮的类型
    public static final int STARTACTION_TYPE_AD = 0;
    public static final int STARTACTION_TYPE_TASK = 1;
    public static final int STARTACTION_TYPE_FULI = 2;
    public static final int STARTACTION_TYPE_NO_AD = 3;
    public static final int STARTACTION_TYPE_CUSTOM = 4;
    public static int startActionType = STARTACTION_TYPE_AD;
    public static String startActionString = "";

    public static boolean USE_TAKU_AD = false;
    /** 大于0时所有广告都用该 sdktype（测试） */
    public static int ad_type_test = 0;
    public static boolean ad_type_no_ad = false;

    public static String GDT_APPID = "1200000001";
    public static String GDT_POSID = "1000000001";
    public static String GDT_INTERACTION_ID = "1000000002";

    public static String CSJ_APPID = "5000001";
    public static String CSJ_CODEID = "880000001";
    public static String CSJ_MEDIATION_SPLASH_ID = "880000002";
    public static String CSJ_FEED_ID = "880000003";
    public static String CSJ_BANNER_ID = "880000004";
    public static String CSJ_INTERACTIONEXPRESS_ID = "880000005";
    public static String CSJ_REWARD_ID = "880000006";

    public static long KS_SPLASH_POSID = 0;
    public static long KS_INTERACTIONEXPRESS_ID = 0;

    /** 插屏：过了审核期每次都可展示；审核期内每天只展示一次 */
    public static final boolean AD_MIN_DURATION = false;
    public static final boolean AD_AUDITING_DURATION = true;
}
