package com.syritec.kuaichuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syritec.kuaichuan.R;
import com.syritec.kuaichuan.bean.VideoInfo;
import com.syritec.kuaichuan.utils.FileManager;

import java.io.File;
import java.util.List;

/**
 * 视频列表，中间插有信息流广告
 */
public class VideosAdapter extends FeedAdListAdapter<VideoInfo> {

    public VideosAdapter(Context context, List<VideoInfo> list) {
        super(context, list);
    }

    @Override
    protected View getItemView(VideoInfo info, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_videos, parent, false);
        }
        Glide.with(mContext).load(new File(info.getPath())).into((ImageView) convertView.findViewById(R.id.iv_video_cover));
        ((TextView) convertView.findViewById(R.id.tv_video_name)).setText(info.getName());
        ((TextView) convertView.findViewById(R.id.tv_video_size)).setText(FileManager.formatFileSize(info.getSize(), false));
        ImageView ivCheck = convertView.findViewById(R.id.iv_video_check);
        if (info.isCheck()) {
            ivCheck.setImageResource(R.mipmap.check_select);
        } else {
            ivCheck.setImageDrawable(null);
        }
        return convertView;
    }
}
