package com.jalbedor.login.ui.bean;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 会员套餐价格
 */
@Setter
@Getter
public class VipPrices {
    private int Code;
    private List<Prices> Detail;

    @Setter
    @Getter
    public static class Prices {
        private String GoodsId;
        private String GoodsName;
        private String GoodsDescription;
        private double PriceNow;
        private double Price;
    }
}
