package com.jalbedor.login.ui.bean;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 本应用可发放的优惠券
 */
@Setter
@Getter
public class DtCouponBean {
    private int Code;
    private List<DtCoupon> Detail;

    @Setter
    @Getter
    public static class DtCoupon {
        private String TicketId;
        private double TicketValue;
        private double TrigerMoney;
    }
}
