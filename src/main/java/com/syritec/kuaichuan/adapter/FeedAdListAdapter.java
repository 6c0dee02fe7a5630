package com.syritec.kuaichuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syritec.kuaichuan.R;
import com.syritec.kuaichuan.bean.FeedAdBaseBean;

import java.util.List;

/**
 * 中间插有信息流广告行的列表：广告行放广告视图，其余行由子类填
 */
public abstract class FeedAdListAdapter<T extends FeedAdBaseBean> extends ListBaseAdapter<T> {

    public FeedAdListAdapter(Context context, List<T> list) {
        super(context, list);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).isFeedAd ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T info = list.get(position);
        if (!info.isFeedAd) {
            return getItemView(info, convertView, parent);
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_feed_ad, parent, false);
        }
        FrameLayout flFeedAd = convertView.findViewById(R.id.fl_feed_ad);
        View adView = info.ad.getAdView();
        flFeedAd.removeAllViews();
        if (adView != null) {
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            flFeedAd.addView(adView);
        }
        return convertView;
    }

    protected abstract View getItemView(T info, View convertView, ViewGroup parent);
}
