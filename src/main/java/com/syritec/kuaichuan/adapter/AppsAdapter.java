package com.syritec.kuaichuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syritec.kuaichuan.R;
import com.syritec.kuaichuan.bean.AppInfo;

import java.util.List;

/**
 * 应用列表
 */
public class AppsAdapter extends ListBaseAdapter<AppInfo> {

    public AppsAdapter(Context context, List<AppInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_apps, parent, false);
        }
        AppInfo info = list.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_app_icon)).setImageDrawable(info.getIcon());
        ((TextView) convertView.findViewById(R.id.tv_app_name)).setText(info.getAppName());
        ImageView ivCheck = convertView.findViewById(R.id.iv_app_check);
        if (info.isCheck()) {
            ivCheck.setImageResource(R.mipmap.check_select);
        } else {
            ivCheck.setImageDrawable(null);
        }
        return convertView;
    }
}
