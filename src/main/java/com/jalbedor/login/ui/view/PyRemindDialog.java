/*
 * Shows a fixed-size reminder asking the user to agree to the user and privacy terms, with confirm
 * and cancel buttons reported through OnPyActionListener. onCreate inflates the layout, wires both
 * buttons and builds the message from plain text plus two clickable spans. Those spans open the
 * agreement page via LoginUtils.startPrivacyActivity. show resizes the window and makes its
 * background transparent after the superclass has shown it.
 */
package com.jalbedor.login.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalbedor.lib.R;
import com.jalbedor.login.ui.utils.DisplayUtil;
import com.jalbedor.login.ui.utils.LoginUtils;

public class PyRemindDialog extends Dialog{
      private Context context;
      private TextView py_content,py_sure,py_cancel;

      public PyRemindDialog(Context context) {
            super(context);
            this.context=context;
      }

      @Override
      protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Tapping outside does not dismiss the dialog. Leaving is meant to go through the two
            // buttons, which notify the listener.
            setCanceledOnTouchOutside(false);
            View view = View.inflate(getContext(), R.layout.dialog_py_remind,null);

            setContentView(view);
            py_content=view.findViewById(R.id.py_content);
            py_sure=view.findViewById(R.id.py_sure);
            py_sure.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                       // The dialog is dismissed before the listener runs. With no listener set,
                       // the button only closes the dialog.
                       dismiss();
                        if(listener!=null){
                              listener.onSure();
                        }
                  }
            });

            py_cancel=view.findViewById(R.id.py_cancel);
            py_cancel.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        // Cancel also dismisses first and then notifies. The back key is not
                        // turned off, and closing that way calls neither listener method.
                        dismiss();
                        if(listener!=null){
                              listener.onCancel();
                        }
                  }
            });

            SpannableString spr1 = new SpannableString("《用户协议》");
            SpannableString spr3 = new SpannableString("《隐私政策》");
            // These titles keep their brackets. startPrivacyActivity matches by substring, so
            // "《用户协议》" opens the user agreement. "《隐私政策》" contains neither checked phrase and
            // falls through to the privacy type.
            MyClickableSpan mcl1 = new MyClickableSpan("《用户协议》",context);
            MyClickableSpan mcl3 = new MyClickableSpan("《隐私政策》",context);
            // End index 6 covers the whole six-character string, brackets included.
            spr1.setSpan(mcl1,0,6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spr3.setSpan(mcl3,0,6,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            py_content.setText("请先同意");
            py_content.append(spr1);
            py_content.append("、");
            py_content.append(spr3);
            py_content.append("。");
            // Without LinkMovementMethod the ClickableSpan would never receive taps.
            py_content.setMovementMethod(LinkMovementMethod.getInstance());
      }

      /**
       * The listener is read at click time, so it can be set before or after show.
       */
      private OnPyActionListener listener;
      public void setPyActionListener(OnPyActionListener listener){
            this.listener=listener;
      }
      public interface OnPyActionListener {
             void onCancel();
             void onSure();
      }

      @Override
      public void show() {
            super.show();
            // This runs after super.show, which triggers onCreate on first show, so these sizes
            // override whatever the content setup applied.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = DisplayUtil.dip2px(getContext(), 300);
            params.height = DisplayUtil.dip2px(getContext(), 200);
            getWindow().setAttributes(params);

            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      }

      //必须定义一个类继承ClickableSpan来处理我们的点击事件
      public class MyClickableSpan extends ClickableSpan {
            String title;
            Context context;
            //生成一个构造函数，供我们获取数据使用
            public MyClickableSpan(String title, Context context) {
                  this.title = title;
                  this.context = context;
            }
            @Override
            public void onClick(View widget) {
                  LoginUtils.startPrivacyActivity(context,title);
            }
            //如果需要修改下划线颜色，重写updateDrawState()方法
            @Override
            public void updateDrawState(TextPaint ds) {
                  // Only the colour is set and super is not called, so the default link underline
                  // is not applied.
                  ds.setColor(context.getResources().getColor(R.color.color_6296E8));
            }
      }
}
