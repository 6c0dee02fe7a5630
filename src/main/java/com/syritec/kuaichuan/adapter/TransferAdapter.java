package com.syritec.kuaichuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syritec.kuaichuan.R;
import com.syritec.kuaichuan.bean.ShareMessage;
import com.syritec.kuaichuan.utils.FileManager;

import java.util.List;

/**
 * 正在传输的文件与进度
 */
public class TransferAdapter extends RecyclerView.Adapter<TransferAdapter.ViewHolder> {

    private Context mContext;
    private List<ShareMessage> list;

    public TransferAdapter(Context context, List<ShareMessage> list) {
        this.mContext = context;
        this.list = list;
    }

    public void updateList(List<ShareMessage> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_transfer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ShareMessage message = list.get(position);
        RecordAdapter.showIcon(mContext, holder.ivIcon, message);
        holder.tvName.setText(message.getFileName());
        holder.tvSize.setText(FileManager.formatFileSize(message.getFileSize(), false));
        holder.pbSchedule.setProgress(message.getSchedule());
        holder.tvStatus.setText(message.getSchedule() >= 100 ? "已完成" : message.getSchedule() + "%");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvSize;
        ProgressBar pbSchedule;
        TextView tvStatus;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_transfer_icon);
            tvName = itemView.findViewById(R.id.tv_transfer_name);
            tvSize = itemView.findViewById(R.id.tv_transfer_size);
            pbSchedule = itemView.findViewById(R.id.pb_transfer_schedule);
            tvStatus = itemView.findViewById(R.id.tv_transfer_status);
        }
    }
}
