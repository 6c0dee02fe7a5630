package com.jalbedor.snmi_sugg.common;

/**
 * 意见反馈接口地址
 */
public class Conts {
    public static final String BASE_URL = "https://feedback.example/feedback";
    public static final String DEVICEREGIST = BASE_URL + "/DeviceRegist";
    public static final String GETTOPICBYPKGNAME = BASE_URL + "/GetTopicByPkgName";
    public static final String INSERTSUBJECT = BASE_URL + "/InsertSubject";
    public static final String GETSUBJECTLISTBYTOKEN = BASE_URL + "/GetSubjectListByToken";
    public static final String GETREPLYBYSUBJECTID = BASE_URL + "/GetReplyBySubjectId";
    public static final String INSERTREPLY = BASE_URL + "/InsertReply";
}
