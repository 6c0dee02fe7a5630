package com.jalbedor.login.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jalbedor.lib.R;
import com.jalbedor.login.ui.base.BaseActivity;
import com.jalbedor.login.ui.bean.UserDtCouponBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * 我的优惠券：列出满足套餐金额的可用券，选中后把券带回会员页（请求码 10099）
 */
public class DtCouponActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView toolbar_title;
    private ListView coupon_list;
    private double goodsMoney;
    private List<UserDtCouponBean.DtCoupon> coupons = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_dtcoupon_sdk;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        toolbar_title = findViewById(R.id.toolbar_title);
        coupon_list = findViewById(R.id.coupon_list);
    }

    @Override
    protected void initData() {
        toolbar_title.setText("我的优惠券");
        goodsMoney = getIntent().getDoubleExtra("goodsMoney", 0);
        OkHttpUtils.post().url("https://api.shop.example/ticket/GetTicketListByUser")
                .addParams("userId", getIntent().getStringExtra("userId")).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShort("获取优惠券失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        UserDtCouponBean bean = GsonUtils.fromJson(response, UserDtCouponBean.class);
                        if (bean == null || bean.getDetail() == null) {
                            return;
                        }
                        String now = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date());
                        List<String> names = new ArrayList<>();
                        for (UserDtCouponBean.DtCoupon coupon : bean.getDetail()) {
                            if (!coupon.isUsed() && now.compareTo(coupon.getTicketInfos().getValidEnd()) < 0
                                    && goodsMoney >= coupon.getTicketInfos().getTrigerMoney()) {
                                coupons.add(coupon);
                                names.add("满" + coupon.getTicketInfos().getTrigerMoney() + "元减" + coupon.getMoney() + "元");
                            }
                        }
                        coupon_list.setAdapter(new ArrayAdapter<>(DtCouponActivity.this, android.R.layout.simple_list_item_1, names));
                    }
                });
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(v -> onBackPressed());
        coupon_list.setOnItemClickListener((parent, view, position, id) -> {
            UserDtCouponBean.DtCoupon coupon = coupons.get(position);
            Intent intent = new Intent();
            intent.putExtra("TrigerMoney", coupon.getTicketInfos().getTrigerMoney());
            intent.putExtra("TicketValue", coupon.getMoney());
            intent.putExtra("TicketId", coupon.getTicketInfos().getTicketId());
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        //不使用优惠券返回
        Intent intent = new Intent();
        intent.putExtra("back", true);
        intent.putExtra("resultStr", coupons.isEmpty());
        setResult(RESULT_OK, intent);
        finish();
    }
}
