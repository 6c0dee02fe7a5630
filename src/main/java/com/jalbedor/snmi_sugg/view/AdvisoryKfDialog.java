package com.jalbedor.snmi_sugg.view;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ToastUtils;

/**
 * 人工客服弹窗：显示客服号，可复制
 */
public class AdvisoryKfDialog {
    private String kfNumber;

    public AdvisoryKfDialog(String kfNumber) {
        this.kfNumber = kfNumber;
    }

    public void showDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("人工客服")
                .setMessage("客服微信：" + kfNumber)
                .setPositiveButton("复制", (dialog, which) -> {
                    ClipboardUtils.copyText(kfNumber);
                    ToastUtils.showShort("已复制客服号");
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
