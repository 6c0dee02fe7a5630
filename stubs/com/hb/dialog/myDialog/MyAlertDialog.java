/* 替换：com.hb.dialog 的 MyAlertDialog（标题、内容、确定/取消两个按钮），建在 Android Dialog 之上。 */
package com.hb.dialog.myDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyAlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private TextView txtMsg;
    private Button btnNeg;
    private Button btnPos;

    public MyAlertDialog(Context context) {
        this.context = context;
    }

    public MyAlertDialog builder() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        txtTitle = new TextView(context);
        txtMsg = new TextView(context);
        btnNeg = new Button(context);
        btnPos = new Button(context);
        btnNeg.setVisibility(View.GONE);
        btnPos.setVisibility(View.GONE);
        layout.addView(txtTitle);
        layout.addView(txtMsg);
        layout.addView(btnNeg);
        layout.addView(btnPos);
        dialog = new Dialog(context);
        dialog.setContentView(layout);
        return this;
    }

    public MyAlertDialog setTitle(String title) {
        txtTitle.setText(title);
        return this;
    }

    public MyAlertDialog setMsg(String msg) {
        txtMsg.setText(msg);
        return this;
    }

    public MyAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public MyAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setPositiveButton(text, listener, true);
    }

    /** dismiss：点击后是否关闭弹窗 */
    public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener, boolean dismiss) {
        bind(btnPos, text, listener, dismiss);
        return this;
    }

    public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        bind(btnNeg, text, listener, true);
        return this;
    }

    private void bind(Button button, String text, View.OnClickListener listener, boolean dismiss) {
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            if (dismiss) {
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
