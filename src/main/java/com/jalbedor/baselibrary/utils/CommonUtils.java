package com.jalbedor.baselibrary.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.jalbedor.login.ui.utils.LoginUtils;

public class CommonUtils {

    public static String getAndroidID() {
        return DeviceUtils.getAndroidID();
    }

    /**
     * 隐私弹窗：已同意过直接走 onRight；同意后记下 KEY_IS_SHOW_PRIVACYDIALOG
     */
    public static void startPrivacyDialog(Activity activity, OnClick onClick) {
        if (SPStaticUtils.getBoolean("KEY_IS_SHOW_PRIVACYDIALOG", false)) {
            onClick.onRight();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("用户协议和隐私政策")
                .setMessage("请您务必审慎阅读、充分理解《用户协议》和《隐私政策》各条款。如您同意，请点击“同意”开始接受我们的服务。")
                .setCancelable(false)
                .setNegativeButton("不同意", (dialog, which) -> onClick.onLeftClick())
                .setPositiveButton("同意", (dialog, which) -> {
                    SPStaticUtils.put("KEY_IS_SHOW_PRIVACYDIALOG", true);
                    onClick.onRight();
                })
                .show();
    }

    public static void startPrivacyActivity(Context context, String title) {
        LoginUtils.startPrivacyActivity(context, title);
    }

    public interface OnClick {
        void onLeftClick();

        void onRight();
    }
}
