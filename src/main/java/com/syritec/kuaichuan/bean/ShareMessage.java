package com.syritec.kuaichuan.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * 传输记录
 * shareStatus：1 传输中，2 完成；shareType：0 发送，1 接收
 */
@Setter
@Getter
public class ShareMessage {

    private Long id;
    private String fileName;
    private String filePath;
    private long fileSize;
    private String shareUser;
    private int shareStatus;
    private String shareTime;
    private int schedule;
    private String fileType;
    private int shareType;
}
