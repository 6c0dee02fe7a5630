package com.syritec.kuaichuan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 搜索设备时的水波纹动画
 */
public class RippleView extends View {

    private static final int RING_COUNT = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 是否在画
    private boolean isDrow = false;
    // 动画进度 0~1
    private float progress = 0;

    {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
    }

    public RippleView(Context context) {
        super(context);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isDrow() {
        return isDrow;
    }

    public void setDrow(boolean drow) {
        isDrow = drow;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isDrow) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RING_COUNT; i++) {
            float p = (progress + (float) i / RING_COUNT) % 1f;
            paint.setAlpha((int) (255 * (1 - p)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * p, paint);
        }
        progress = (progress + 0.01f) % 1f;
        postInvalidateDelayed(30);
    }
}
