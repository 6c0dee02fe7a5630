package com.jalbedor.login.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbedor.lib.R;
import com.jalbedor.login.ui.base.BaseActivity;

/**
 * 注册：手机号验证码登录即注册，本页只作说明
 */
public class RegisterActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView toolbar_title;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_sdk;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        toolbar_title = findViewById(R.id.toolbar_title);
    }

    @Override
    protected void initData() {
        toolbar_title.setText("注册");
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(v -> finish());
    }
}
