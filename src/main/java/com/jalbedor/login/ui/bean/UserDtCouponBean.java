package com.jalbedor.login.ui.bean;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 用户持有的优惠券
 */
@Setter
@Getter
public class UserDtCouponBean {
    private int Code;
    private List<DtCoupon> Detail;

    @Setter
    @Getter
    public static class DtCoupon {
        private boolean Used;
        private double Money;
        private TicketInfos TicketInfos;
    }

    @Setter
    @Getter
    public static class TicketInfos {
        private String TicketId;
        private double TrigerMoney;
        private String ValidEnd;
    }
}
