/*
 * Reply bean pairing a code and Msg with a UserIsFree object that carries three flags: isOpen,
 * isLogin and isShowicon.
 */
package com.syritec.kuaichuan.bean;

public class UserIsFreeBean {

    private int code;
    private String Msg;
    private UserIsFree data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public UserIsFree getData() {
        return data;
    }

    public void setData(UserIsFree data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so every UserIsFree instance is tied to an enclosing UserIsFreeBean;
     * its flags stay false until set.
     */
    public class UserIsFree {
        private boolean isOpen;

        public boolean isOpen() {
            return isOpen;
        }

        public void setOpen(boolean open) {
            isOpen = open;
        }

        public boolean isLogin() {
            return isLogin;
        }

        public void setLogin(boolean login) {
            isLogin = login;
        }

        public boolean isShowicon() {
            return isShowicon;
        }

        public void setShowicon(boolean showicon) {
            isShowicon = showicon;
        }

        /**
         * These sit below their accessors, but field order has no effect; they are read and
         * written like isOpen.
         */
        private boolean isLogin;
        private boolean isShowicon;
    }
}
