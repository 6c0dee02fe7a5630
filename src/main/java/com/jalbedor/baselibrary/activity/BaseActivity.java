package com.jalbedor.baselibrary.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 基类：设置布局后依次初始化视图、数据、监听
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        initView();
        initData();
        initListener();
    }

    protected abstract int getLayout();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();
}
