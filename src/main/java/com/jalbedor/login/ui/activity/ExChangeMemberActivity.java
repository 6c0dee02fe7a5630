package com.jalbedor.login.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jalbedor.lib.R;
import com.jalbedor.login.ui.base.BaseActivity;
import com.jalbedor.login.ui.bean.HttpResoneBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 兑换会员：输入兑换码兑换，返回会员页后刷新（请求码 10088）
 */
public class ExChangeMemberActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView toolbar_title;
    private EditText exchange_code;
    private TextView exchange_btn;

    @Override
    public int getLayoutId() {
        return R.layout.activity_exchange_member_sdk;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        toolbar_title = findViewById(R.id.toolbar_title);
        exchange_code = findViewById(R.id.exchange_code);
        exchange_btn = findViewById(R.id.exchange_btn);
    }

    @Override
    protected void initData() {
        toolbar_title.setText("兑换" + getIntent().getStringExtra("type"));
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(v -> finish());
        exchange_btn.setOnClickListener(v -> {
            String code = exchange_code.getText().toString();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showShort("兑换码不能为空");
                return;
            }
            OkHttpUtils.post().url("https://api.shop.example/ticket/ExchangeCode")
                    .addParams("userId", getIntent().getStringExtra("userId"))
                    .addParams("token", getIntent().getStringExtra("userToken"))
                    .addParams("code", code).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.showShort("兑换失败");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            HttpResoneBean bean = GsonUtils.fromJson(response, HttpResoneBean.class);
                            ToastUtils.showShort(bean.getMsg());
                            if (bean.getCode() == 200) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    });
        });
    }
}
