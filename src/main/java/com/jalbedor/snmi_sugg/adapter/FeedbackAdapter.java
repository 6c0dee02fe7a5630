package com.jalbedor.snmi_sugg.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jalbedor.lib.R;
import com.jalbedor.snmi_sugg.bean.FeedbackTopicDetailsBean;

/**
 * 我的反馈列表
 */
public class FeedbackAdapter extends BaseQuickAdapter<FeedbackTopicDetailsBean.FeedbackTopic, BaseViewHolder> {

    public FeedbackAdapter(Context context) {
        super(R.layout.item_feedback_sdk);
    }

    @Override
    protected void convert(BaseViewHolder holder, FeedbackTopicDetailsBean.FeedbackTopic item) {
        holder.setText(R.id.feedback_item_content, item.getSubjectContent());
        holder.setText(R.id.feedback_item_time, item.getCreateTime());
    }
}
