/*
 * Holds an int code, a message, a parameter string and a nested DetailBean of eleven user values,
 * all set and read through plain accessors with no checks. Both the outer class and DetailBean
 * implement Serializable, so one instance and its detail can pass through Java object
 * serialization together. Every reference field starts as null and Code as 0 until a setter runs.
 */
package com.jalbedor.login.ui.bean;

import java.io.Serializable;

public class FreeNoteUserInfo implements Serializable{

    /**
     * Null until setDetail is called; getDetail hands back this same object, so changes made
     * through it show up here.
     */
    private DetailBean Detail;
    private int Code;
    private String Msg;
    private String Param;
    /**
     * Java serialization compares this value between writer and reader; a different value makes
     * reading an older stream throw InvalidClassException, so keep it when changing fields
     * compatibly.
     */
    private static final long serialVersionUID = 529331059428415106L;

    public DetailBean getDetail() {
        return Detail;
    }

    public void setDetail(DetailBean Detail) {
        this.Detail = Detail;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public String getParam() {
        return Param;
    }

    public void setParam(String Param) {
        this.Param = Param;
    }

    /**
     * DetailBean is a non-static inner class, so each instance is made through an outer one
     * (info.new DetailBean()) and keeps a hidden reference to it; serializing a DetailBean
     * therefore writes its enclosing FreeNoteUserInfo too. It declares no serialVersionUID of its
     * own, so the JVM derives one from its shape and adding or removing a field changes it.
     */
    public class DetailBean implements Serializable {

        private String UName;
        private String Mobile;
        private String VIPExpired;
        private String Token;
        private String TokenExpired;
        private String UserId;
        private String VIPLevelName;
        /**
         * Declared as Object, unlike the String fields around it, so any value type is stored and
         * the getter returns it without a cast.
         */
        private Object Icon;
        private String UnlockPwd;
        private String TName;
        private String Password2;

        public String getUName() {
            return UName;
        }

        public void setUName(String UName) {
            this.UName = UName;
        }

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String Mobile) {
            this.Mobile = Mobile;
        }

        public String getVIPExpired() {
            return VIPExpired;
        }

        public void setVIPExpired(String VIPExpired) {
            this.VIPExpired = VIPExpired;
        }

        public String getToken() {
            return Token;
        }

        public void setToken(String Token) {
            this.Token = Token;
        }

        public String getTokenExpired() {
            return TokenExpired;
        }

        public void setTokenExpired(String TokenExpired) {
            this.TokenExpired = TokenExpired;
        }

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String UserId) {
            this.UserId = UserId;
        }

        public String getVIPLevelName() {
            return VIPLevelName;
        }

        public void setVIPLevelName(String VIPLevelName) {
            this.VIPLevelName = VIPLevelName;
        }

        public Object getIcon() {
            return Icon;
        }

        public void setIcon(Object Icon) {
            this.Icon = Icon;
        }

        public String getUnlockPwd() {
            return UnlockPwd;
        }

        public void setUnlockPwd(String UnlockPwd) {
            this.UnlockPwd = UnlockPwd;
        }

        public String getTName() {
            return TName;
        }

        public void setTName(String TName) {
            this.TName = TName;
        }

        public String getPassword2() {
            return Password2;
        }

        public void setPassword2(String Password2) {
            this.Password2 = Password2;
        }
    }
}
