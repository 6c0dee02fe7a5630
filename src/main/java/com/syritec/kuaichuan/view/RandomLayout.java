package com.syritec.kuaichuan.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.syritec.kuaichuan.bean.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 附近设备：本机居中，其他设备随机分布，点击回调对应的设备
 */
public class RandomLayout extends ViewGroup {

    private final Random random = new Random();
    // 子 View 对应的设备，本机为 null
    private final Map<View, UserInfo> infos = new HashMap<>();
    // 已定好的位置
    private final Map<View, Rect> rects = new HashMap<>();
    private View centerView;
    private OnRandomItemClickListener onRandomItemClickListener;

    public RandomLayout(Context context) {
        super(context);
    }

    public RandomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addViewAtRandomCenter(View view, UserInfo info) {
        centerView = view;
        addRandomView(view, info);
    }

    public void addViewAtRandomXY(View view, UserInfo info) {
        addRandomView(view, info);
    }

    private void addRandomView(final View view, final UserInfo info) {
        infos.put(view, info);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRandomItemClickListener != null) {
                    onRandomItemClickListener.onRandomItemClick(v, info);
                }
            }
        });
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    // 同一设备按 IP 认
    public void removeRandomViewInfo(UserInfo info) {
        for (Map.Entry<View, UserInfo> entry : infos.entrySet()) {
            UserInfo value = entry.getValue();
            if (value == info || value != null && value.getIp() != null && value.getIp().equals(info.getIp())) {
                View view = entry.getKey();
                infos.remove(view);
                rects.remove(view);
                removeView(view);
                return;
            }
        }
    }

    public void setOnRandomItemClickListener(OnRandomItemClickListener listener) {
        onRandomItemClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Rect rect = rects.get(child);
            if (rect == null) {
                rect = place(child, width, height);
                rects.put(child, rect);
            }
            child.layout(rect.left, rect.top, rect.left + child.getMeasuredWidth(), rect.top + child.getMeasuredHeight());
        }
    }

    // 居中，或随机找一个不与已有设备重叠的位置（试 50 次）
    private Rect place(View child, int width, int height) {
        int w = child.getMeasuredWidth();
        int h = child.getMeasuredHeight();
        if (child == centerView) {
            return new Rect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        }
        Rect rect = new Rect();
        for (int i = 0; i < 50; i++) {
            int x = random.nextInt(Math.max(1, width - w));
            int y = random.nextInt(Math.max(1, height - h));
            rect.set(x, y, x + w, y + h);
            boolean overlap = false;
            for (Rect other : rects.values()) {
                if (Rect.intersects(rect, other)) {
                    overlap = true;
                    break;
                }
            }
            if (!overlap) {
                break;
            }
        }
        return rect;
    }

    public interface OnRandomItemClickListener {
        void onRandomItemClick(View view, UserInfo info);
    }
}
