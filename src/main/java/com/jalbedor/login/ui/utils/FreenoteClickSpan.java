package com.jalbedor.login.ui.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击文字（协议链接）：自定颜色、无下划线
 */
public class FreenoteClickSpan extends ClickableSpan {
    private Context mContext;
    private String text;
    private int spanTextColor;
    private SpanClickListener spanClickListener;

    public FreenoteClickSpan(Context context, String text) {
        this.mContext = context;
        this.text = text;
    }

    public void setSpanTextColor(int spanTextColor) {
        this.spanTextColor = spanTextColor;
    }

    public void setSpanClickListener(SpanClickListener spanClickListener) {
        this.spanClickListener = spanClickListener;
    }

    @Override
    public void onClick(View widget) {
        if (spanClickListener != null) {
            spanClickListener.onSpanClick();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(spanTextColor);
        ds.setUnderlineText(false);
    }

    public interface SpanClickListener {
        void onSpanClick();
    }
}
