/*
 * Holds an int code, a message, a TradeNo string and a nested Detail with a single PayDT string,
 * all read and written through plain accessors with no checks.
 */
package com.jalbedor.login.ui.bean;

public class PayResponBean {
    private int Code;
    private String Msg;
    private String TradeNo;
    private Detail Detail;

    public int getCode() {
        return Code;
    }

    @Override
    public String toString() {
        // Detail is wrapped in quotes like the String fields, so a set value prints as
        // Detail='Detail{PayDT='x'}' and an unset one as Detail='null'.
        return "PayResponBean{" +
                "Code=" + Code +
                ", Msg='" + Msg + '\'' +
                ", TradeNo='" + TradeNo + '\'' +
                ", Detail='" + Detail + '\'' +
                '}';
    }

    public void setCode(int code) {
        Code = code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public String getTradeNo() {
        return TradeNo;
    }

    public void setTradeNo(String tradeNo) {
        TradeNo = tradeNo;
    }

    public PayResponBean.Detail getDetail() {
        return Detail;
    }

    public void setDetail(PayResponBean.Detail detail) {
        Detail = detail;
    }

    /**
     * Static nested, so new PayResponBean.Detail() works without an outer instance.
     */
    public static class Detail {
        /**
         * Package-private, so code in this package can read or write PayDT directly, skipping the
         * accessors.
         */
        String PayDT;

        @Override
        public String toString() {
            return "Detail{" +
                    "PayDT='" + PayDT + '\'' +
                    '}';
        }

        public String getPayDT() {
            return PayDT;
        }

        public void setPayDT(String payDT) {
            PayDT = payDT;
        }
    }
}
