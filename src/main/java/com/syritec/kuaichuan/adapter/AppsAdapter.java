package com.syritec.kuaichuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syritec.kuaichuan.R;
import com.syritec.kuaichuan.bean.AppInfo;

import java.util.List;

/**
 * 应用列表
 */
public class AppsAdapter extends BaseAdapter {

    private Context mContext;
    private List<AppInfo> list;

    public AppsAdapter(Context context, List<AppInfo> list) {
        this.mContext = context;
        this.list = list;
    }

    public void updateList(List<AppInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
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
