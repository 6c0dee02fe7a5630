package com.syritec.kuaichuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syritec.kuaichuan.R;
import com.syritec.kuaichuan.bean.ImageFolderInfo;

import java.io.File;
import java.util.List;

/**
 * 图片文件夹，中间插有信息流广告
 */
public class FolderAdapter extends FeedAdListAdapter<ImageFolderInfo> {

    public FolderAdapter(Context context, List<ImageFolderInfo> list) {
        super(context, list);
    }

    @Override
    protected View getItemView(ImageFolderInfo info, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_folder, parent, false);
        }
        Glide.with(mContext).load(new File(info.getFirstImagePath())).into((ImageView) convertView.findViewById(R.id.iv_folder_cover));
        ((TextView) convertView.findViewById(R.id.tv_folder_item_name)).setText(info.getName());
        ((TextView) convertView.findViewById(R.id.tv_folder_item_count)).setText(info.getCount() + "张");
        return convertView;
    }
}
