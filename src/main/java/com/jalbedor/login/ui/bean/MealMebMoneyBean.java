package com.jalbedor.login.ui.bean;

/**
 * 套餐优惠金额（会员页只用作类型）
 */
public class MealMebMoneyBean {
}
