package com.jalbedor.login.ui.common;

/**
 * 登录、会员、邀请接口地址
 */
public class Conts {
    public static final String BASE_URL = "https://api.shop.example";
    public static final String QUERYTRAN = BASE_URL + "/pay/QueryTran";
    public static final String USERDEVICEREGIST = BASE_URL + "/user/DeviceRegist";
    public static final String GETUSERINFO = BASE_URL + "/user/GetUserInfo";
    public static final String BINDINVITE = BASE_URL + "/invite/BindInvite";
    public static final String GETFRIEDNBYCODE = BASE_URL + "/invite/GetFriendByCode";
}
