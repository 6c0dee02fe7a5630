package com.jalbedor.login.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbedor.lib.R;
import com.jalbedor.login.ui.bean.VipPrices;

import java.util.List;

/**
 * 会员套餐列表（横向），选中项高亮
 */
public class ByVipAdapter extends RecyclerView.Adapter<ByVipAdapter.ViewHolder> {
    private Context mContext;
    private List<VipPrices.Prices> mList;
    private OnItemClickListener onItemClickListener;
    private int selectPosition = 0;

    public ByVipAdapter(Context context, List<VipPrices.Prices> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** 代码里选中某一项 */
    public void setisClicks(boolean isClick, int position) {
        if (isClick) {
            selectPosition = position;
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_byvip_sdk, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VipPrices.Prices prices = mList.get(position);
        holder.goods_name.setText(prices.getGoodsName());
        holder.price_now.setText(prices.getPriceNow() + "");
        holder.price.setText(prices.getPrice() + "");
        holder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.itemView.setSelected(position == selectPosition);
        holder.itemView.setOnClickListener(v -> {
            selectPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
            if (onItemClickListener != null) {
                onItemClickListener.onClick(selectPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView goods_name, price_now, price;

        ViewHolder(View itemView) {
            super(itemView);
            goods_name = itemView.findViewById(R.id.goods_name);
            price_now = itemView.findViewById(R.id.price_now);
            price = itemView.findViewById(R.id.price);
        }
    }
}
