package com.syritec.kuaichuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syritec.kuaichuan.R;
import com.syritec.kuaichuan.bean.ImageInfo;

import java.io.File;
import java.util.List;

/**
 * 文件夹内的图片
 */
public class ImagesAdapter extends ListBaseAdapter<ImageInfo> {

    public ImagesAdapter(Context context, List<ImageInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_images, parent, false);
        }
        ImageInfo info = list.get(position);
        Glide.with(mContext).load(new File(info.getImagePath())).into((ImageView) convertView.findViewById(R.id.iv_image));
        ImageView ivCheck = convertView.findViewById(R.id.iv_image_check);
        if (info.isCheck()) {
            ivCheck.setImageResource(R.mipmap.check_select);
        } else {
            ivCheck.setImageDrawable(null);
        }
        return convertView;
    }
}
