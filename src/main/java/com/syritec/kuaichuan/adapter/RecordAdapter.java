package com.syritec.kuaichuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syritec.kuaichuan.R;
import com.syritec.kuaichuan.bean.ShareMessage;
import com.syritec.kuaichuan.utils.FileManager;

import java.io.File;
import java.util.List;

/**
 * 传输记录
 */
public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ViewHolder> {

    private Context mContext;
    private List<ShareMessage> list;

    public RecordAdapter(Context context, List<ShareMessage> list) {
        this.mContext = context;
        this.list = list;
    }

    // 图片、视频显示缩略图，其他显示文件图标
    static void showIcon(Context context, ImageView ivIcon, ShareMessage message) {
        if ("image".equals(message.getFileType()) || "video".equals(message.getFileType())) {
            Glide.with(context).load(new File(message.getFilePath())).into(ivIcon);
        } else {
            ivIcon.setImageResource(R.mipmap.ic_file_default);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ShareMessage message = list.get(position);
        showIcon(mContext, holder.ivIcon, message);
        holder.tvName.setText(message.getFileName());
        holder.tvInfo.setText(FileManager.formatFileSize(message.getFileSize(), false) + "  " + message.getShareUser());
        holder.tvTime.setText(message.getShareTime());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvInfo;
        TextView tvTime;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_record_icon);
            tvName = itemView.findViewById(R.id.tv_record_name);
            tvInfo = itemView.findViewById(R.id.tv_record_info);
            tvTime = itemView.findViewById(R.id.tv_record_time);
        }
    }
}
