package com.jalbedor.lib.ad;

/**
 * 新插屏（全屏视频形式）的开关与广告位
 */
public class NewADConstant {
    public static boolean NEW_INTERACTION_AD = true;
    public static String CSJ_NEW_INTERACTIONEXPRESS_ID = "880000007";
}
