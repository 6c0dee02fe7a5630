package com.syritec.kuaichuan.base;

import android.app.Application;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.jalbedor.lib.ui.splash.TTAdManagerHolder;
import com.tencent.mmkv.MMKV;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class KuaiChuanApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        MMKV.initialize(this);
        OkHttpUtils.initClient(buildClient());
        TTAdManagerHolder.init(this);
    }

    /**
     * 系统属性 kuaichuan.server（如 http://127.0.0.1:PORT）有值时，发往 *.example 的请求都改发到该地址，路径不变
     */
    private OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        String server = System.getProperty("kuaichuan.server");
        if (!TextUtils.isEmpty(server)) {
            HttpUrl base = HttpUrl.get(server);
            builder.addInterceptor(chain -> {
                Request request = chain.request();
                if (request.url().host().endsWith(".example")) {
                    HttpUrl url = request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
                    request = request.newBuilder().url(url).build();
                }
                return chain.proceed(request);
            });
        }
        return builder.build();
    }
}
