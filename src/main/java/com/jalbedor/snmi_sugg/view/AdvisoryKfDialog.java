package com.jalbedor.snmi_sugg.view;

import android.app.Activity;

/**
 * 人工客服弹窗：与登录库的客服弹窗相同
 */
public class AdvisoryKfDialog {
    private String kfNumber;

    public AdvisoryKfDialog(String kfNumber) {
        this.kfNumber = kfNumber;
    }

    public void showDialog(Activity activity) {
        new com.jalbedor.login.ui.view.AdvisoryKfDialog(activity, kfNumber).showDialog(activity);
    }
}
