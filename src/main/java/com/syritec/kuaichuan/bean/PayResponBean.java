/*
 * Holds a payment reply: a numeric Code, Msg, TradeNo and a nested Detail carrying PayDT, with
 * Lombok supplying the outer accessors.
 */
package com.syritec.kuaichuan.bean;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class PayResponBean {

    private int Code;
    private String Msg;
    private String TradeNo;
    private Detail Detail;


    @Override
    public String toString() {
        // Detail is printed through its own toString and, like the strings, wrapped in single
        // quotes, so a null Detail shows as 'null'.
        return "PayResponBean{" +
                "Code=" + Code +
                ", Msg='" + Msg + '\'' +
                ", TradeNo='" + TradeNo + '\'' +
                ", Detail='" + Detail + '\'' +
                '}';
    }

    public static class Detail {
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
