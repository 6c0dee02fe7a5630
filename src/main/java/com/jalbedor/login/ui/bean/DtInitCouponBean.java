package com.jalbedor.login.ui.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * 退出会员页时发放的优惠券
 */
@Setter
@Getter
public class DtInitCouponBean {
    private int Code;
    private DtCoupon Detail;

    @Setter
    @Getter
    public static class DtCoupon {
        private String TicketId;
        private double TicketValue;
        private double TrigerMoney;
    }
}
