package com.jalbedor.login.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbedor.lib.R;
import com.jalbedor.login.ui.bean.PrerogativeBean;

import java.util.List;

/**
 * 会员权益列表
 */
public class PrerogativeVipAdapter extends RecyclerView.Adapter<PrerogativeVipAdapter.ViewHolder> {
    private Context mContext;
    private List<PrerogativeBean.Prerogative> mList;

    public PrerogativeVipAdapter(Context context, List<PrerogativeBean.Prerogative> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_prerogative_sdk, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.prerogative_name.setText(mList.get(position).getName());
        holder.prerogative_desc.setText(mList.get(position).getDescription());
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView prerogative_name, prerogative_desc;

        ViewHolder(View itemView) {
            super(itemView);
            prerogative_name = itemView.findViewById(R.id.prerogative_name);
            prerogative_desc = itemView.findViewById(R.id.prerogative_desc);
        }
    }
}
