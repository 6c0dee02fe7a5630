package com.syritec.kuaichuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syritec.kuaichuan.R;
import com.syritec.kuaichuan.bean.FileInfo;
import com.syritec.kuaichuan.utils.FileManager;

import java.io.File;
import java.util.List;

/**
 * 文件列表（文档、安装包、压缩包、电子书、大文件）
 */
public class FilesAdapter extends ListBaseAdapter<FileInfo> {

    public FilesAdapter(Context context, List<FileInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_files, parent, false);
        }
        FileInfo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_file_item_name)).setText(info.getName());
        ((TextView) convertView.findViewById(R.id.tv_file_item_size)).setText(FileManager.formatFileSize(new File(info.getPath()).length(), false));
        ImageView ivCheck = convertView.findViewById(R.id.iv_file_item_check);
        if (info.isCheck()) {
            ivCheck.setImageResource(R.mipmap.check_select);
        } else {
            ivCheck.setImageDrawable(null);
        }
        return convertView;
    }
}
