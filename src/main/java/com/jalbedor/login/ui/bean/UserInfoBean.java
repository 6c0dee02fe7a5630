package com.jalbedor.login.ui.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * 用户信息（会员到期时间等）
 */
@Setter
@Getter
public class UserInfoBean {
    private int Code;
    private String Msg;
    private Detail Detail;

    @Setter
    @Getter
    public static class Detail {
        private String UserId;
        private String NickName;
        private String Token;
        private String Icon;
        private String Sex;
        private String TokenExpired;
        private String VIPExpired;
        private String VIPLevelName;
    }
}
