package com.syritec.kuaichuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syritec.kuaichuan.R;
import com.syritec.kuaichuan.bean.UserInfo;

import java.util.List;

/**
 * 已连接的设备
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {

    private Context mContext;
    private List<UserInfo> list;

    public DeviceAdapter(Context context, List<UserInfo> list) {
        this.mContext = context;
        this.list = list;
    }

    public void updateList(List<UserInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvDeviceAlias.setText(list.get(position).getAlias());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDeviceAlias;

        ViewHolder(View itemView) {
            super(itemView);
            tvDeviceAlias = itemView.findViewById(R.id.tv_device_alias);
        }
    }
}
