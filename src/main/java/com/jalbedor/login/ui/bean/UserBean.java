package com.jalbedor.login.ui.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * 微信登录结果；User 为本地保存的登录用户
 */
@Setter
@Getter
public class UserBean {
    private int Code;
    private String Msg;
    private Detail Detail;

    @Setter
    @Getter
    public static class Detail {
        private String Token;
    }

    @Setter
    @Getter
    public static class User {
        private String Nickname;
        private String Token;
        private String Headimgurl;
        private String Sex;
        private String Userid;
    }
}
