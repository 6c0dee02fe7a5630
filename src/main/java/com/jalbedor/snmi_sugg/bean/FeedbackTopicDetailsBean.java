package com.jalbedor.snmi_sugg.bean;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 我的反馈列表
 */
@Setter
@Getter
public class FeedbackTopicDetailsBean {
    private int Code;
    private List<FeedbackTopic> Detail;

    @Setter
    @Getter
    public static class FeedbackTopic {
        private String SubjectId;
        private String SubjectContent;
        private String CreateTime;
    }
}
