package com.jalbedor.login.ui.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.BarUtils;

/**
 * 登录、会员页面的基类：设布局后依次 initViews、initData、initListener
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void initListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiSize.SCREEN_TOP = BarUtils.getStatusBarHeight();
        setContentView(getLayoutId());
        initViews(savedInstanceState);
        initData();
        initListener();
    }
}
