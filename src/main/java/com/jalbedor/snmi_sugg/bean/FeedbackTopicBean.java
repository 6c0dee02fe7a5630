package com.jalbedor.snmi_sugg.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * 本应用的反馈主题与渠道
 */
@Setter
@Getter
public class FeedbackTopicBean {
    private int Code;
    private Detail Detail;

    @Setter
    @Getter
    public static class Detail {
        private String TopicId;
        private String ChannelId;
    }
}
