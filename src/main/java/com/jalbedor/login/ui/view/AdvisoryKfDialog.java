package com.jalbedor.login.ui.view;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ToastUtils;

/**
 * 客服咨询弹窗：显示客服号，可复制
 */
public class AdvisoryKfDialog {
    private Context mContext;
    private String kfNumber;

    public AdvisoryKfDialog(Context context, String kfNumber) {
        this.mContext = context;
        this.kfNumber = kfNumber;
    }

    public void showDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("联系客服")
                .setMessage("客服微信：" + kfNumber)
                .setPositiveButton("复制", (dialog, which) -> {
                    ClipboardUtils.copyText(kfNumber);
                    ToastUtils.showShort("已复制客服号");
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
