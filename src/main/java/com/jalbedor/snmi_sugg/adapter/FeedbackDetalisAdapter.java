package com.jalbedor.snmi_sugg.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jalbedor.lib.R;
import com.jalbedor.snmi_sugg.bean.FeedbackReplayBean;

/**
 * 反馈详情里的回复列表
 */
public class FeedbackDetalisAdapter extends BaseQuickAdapter<FeedbackReplayBean.Replay, BaseViewHolder> {

    public FeedbackDetalisAdapter(Context context) {
        super(R.layout.item_feedback_sdk);
    }

    @Override
    protected void convert(BaseViewHolder holder, FeedbackReplayBean.Replay item) {
        holder.setText(R.id.feedback_item_content, item.getReplyContent());
        holder.setText(R.id.feedback_item_time, item.getCreateTime());
    }
}
