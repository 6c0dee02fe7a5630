/*
 * Builds and shows a centered, dimmed popup that invites the user to watch a reward video.
 * showDialog creates its own inner Dialog, inflates the layout into it and sets the message. It
 * does not use this instance's own window. The button setters and cloaseDialog act on views and
 * the dialog that showDialog creates, so they work only after showDialog has run.
 */
package com.jalbedor.login.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jalbedor.lib.R;

public class StimulateNewVideoDialog extends Dialog {
    private Activity mContext;
    private Dialog dialog;
    private View dialogView;
    private TextView title_text;
    private Button start_video_btn;
    private TextView colse_dialog_btn;

    /**
     * The constructor only passes the context to the superclass; the views and the dialog that is
     * actually shown are created later, in showDialog.
     */
    public StimulateNewVideoDialog(Context context) {
        super(context);
    }
    public static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;

    public void showDialog(Activity activity) {
        // An empty text makes the two-argument version fall back to its built-in HTML message.
        showDialog(activity, "");
    }

    public void showDialog(Activity activity, String text) {
        mContext = activity;
        // A new inner Dialog is made on every call and replaces the reference kept from any
        // earlier call, so cloaseDialog dismisses only the most recent one.
        dialog = new Dialog(activity, R.style.custom_dialog_sdk);
        dialogView = View
                .inflate(activity, R.layout.dialog_newstimulate_layout_sdk, null);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
        dialog.setCancelable(true);
        start_video_btn = dialog.findViewById(R.id.start_video_btn);
        colse_dialog_btn = dialog.findViewById(R.id.colse_dialog_btn);
        title_text = dialog.findViewById(R.id.title_text);
        String content = "<font color='#FF9300' size='17'>恭喜您获得计算大师称号,观看激励视频领取大师权益</font>。";
        // Caller text, when non-empty, replaces the default entirely and is also parsed as HTML by
        // Html.fromHtml.
        if (!TextUtils.isEmpty(text)){
            content = text;
        }
        title_text.setText(Html.fromHtml(content));

        Window mWindow = dialog.getWindow();
        if (mWindow != null) {
            WindowManager.LayoutParams wlp = mWindow.getAttributes();
            wlp.gravity = Gravity.CENTER;
            // Both dimensions wrap the inflated layout, so the popup sizes to its content instead
            // of filling the screen.
            wlp.width = WRAP_CONTENT;
            wlp.height = WRAP_CONTENT;
            mWindow.setAttributes(wlp);
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.show();
    }

    private int getScreenPixelsWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Chaining setter; start_video_btn stays null until showDialog has inflated the layout, so
     * call this afterwards, as with setColse_btn.
     */
    public StimulateNewVideoDialog setStart_video_btn(View.OnClickListener listener) {
        start_video_btn.setOnClickListener(listener);
        return this;
    }

    public StimulateNewVideoDialog setColse_btn(View.OnClickListener listener) {
        colse_dialog_btn.setOnClickListener(listener);
        return this;
    }

    /**
     * Requires a prior showDialog, since dialog is only assigned there.
     */
    public void cloaseDialog() {
        dialog.dismiss();
    }


}
