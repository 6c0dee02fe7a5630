package com.jalbedor.login.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.syritec.kuaichuan.activity.UserLoginActivity;

/**
 * 本机号码一键登录入口：此处没有运营商认证，转到验证码/微信登录页，并把它的结果原样返回
 */
public class UVerifyPhoneActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) { // 重建（如旋转）时登录页还在，不再打开一个
            return;
        }
        Intent intent = new Intent(this, UserLoginActivity.class);
        intent.putExtra("user_WxAppid", getIntent().getStringExtra("user_WxAppid"));
        intent.putExtra("isFullScreen", getIntent().getBooleanExtra("isFullScreen", false));
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }
}
