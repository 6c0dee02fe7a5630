package com.jalbedor.snmi_sugg.bean;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 反馈的回复列表
 */
@Setter
@Getter
public class FeedbackReplayBean {
    private int Code;
    private List<Replay> Detail;

    @Setter
    @Getter
    public static class Replay {
        private String ReplyContent;
        private String CreateTime;
    }
}
