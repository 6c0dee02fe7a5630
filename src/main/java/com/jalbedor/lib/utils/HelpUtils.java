package com.jalbedor.lib.utils;

import android.app.Activity;
import android.content.Intent;

public class HelpUtils {
    /**
     * 开屏“免广告”：打开应用的会员页
     */
    public static void onVipClick(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity, activity.getPackageName() + ".activity.MemberVipActivity");
        activity.startActivity(intent);
    }
}
