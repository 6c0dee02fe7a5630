/*
 * Sends app log messages and titled events to a report endpoint through Retrofit over the shared
 * OkHttp client, and keeps undelivered log messages in an MMKV store for later resending.
 * report(msg, back) enqueues one call. On an HTTP error or a transport failure the message is
 * saved by saveReportCache, and a successful call with back set drains the store through
 * reportRetry. The callbacks also update the static userNetWork flag and fire the one-shot
 * netWorkRun hook, which showNetWorkErr reads to decide whether to show a throttled network-error
 * toast. Titled events from report(title, content, info) are sent only once a stored preference
 * flag is true, and they are never cached.
 */
package com.jalbedor.baselibrary.utils;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.jalbedor.baselibrary.api.APIService;
import com.jalbedor.baselibrary.bean.ApiResult;
import com.jalbedor.lib.utils.LibContants;
import com.tencent.mmkv.MMKV;
import com.xuexiang.xui.widget.toast.XToast;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SmReport {

    /**
     * Persistent store of undelivered log messages, one entry per failed send, keyed by a nanoTime
     * string.
     */
    private MMKV logCache;

    public SmReport() {
        logCache = MMKV.mmkvWithID("logCache");
    }

    private void saveReportCache(String msg) {
        String id = String.valueOf(System.nanoTime()); // 同一毫秒里多条失败也各有一键
        // Stamps the message with the time it first failed, so msg "x" is stored as
        // x={"api_timeout":"<now>"}. A resent message that already carries the stamp is stored
        // unchanged, so repeated failures keep the first time.
        if (!msg.contains("api_timeout\":")) {
            HashMap map = new HashMap();
            map.put("api_timeout", TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy_MM_dd_HH_mm_ss")));
            msg = msg + "=" + GsonUtils.toJson(map);
        }
        logCache.encode(id, msg);
    }

    /**
     * Drains the cache, removing each entry before resending it. Each entry is resent with
     * back=false, so a successful resend does not start another drain; a resend that fails again
     * is stored under a new key by saveReportCache.
     */
    private void reportRetry() {
        String[] allKeys = logCache.allKeys();
        if (allKeys == null) {
            return;
        }
        for (String key : allKeys) {
            String string = logCache.getString(key, null);
            logCache.remove(key);
            if (!TextUtils.isEmpty(string)) {
                report(string, false);
                Log.d("report_cache", string);
            }
        }
    }

    /**
     * Sends one log message; back=true drains the cache after this message is accepted. A new
     * Retrofit instance is built on every call. An exception while building or enqueueing is only
     * printed, and the message is then neither sent nor cached.
     */
    public void report(String msg, boolean back) {
        try {
            // Factory discards every response body, so the outcome is judged only by the HTTP
            // status in onResponse.
            Retrofit api = new Retrofit.Builder()
                    .baseUrl(LibContants.URL_API_REPORT)
                    .client(OkHttpUtils.getInstance().getOkHttpClient())
                    .addConverterFactory(new Factory())
                    .build();
            APIService apiManager = api
                    .create(APIService.class);
            String finalMsg = msg;
            // The request carries the device and app identity (Android ID, version name, package
            // name, manufacturer, model) along with the message.
            Call<ApiResult<Object>> register = apiManager.report(CommonUtils.getAndroidID(), com.blankj.utilcode.util.AppUtils.getAppVersionName(), com.blankj.utilcode.util.AppUtils.getAppPackageName(), DeviceUtils.getManufacturer(), DeviceUtils.getModel(), msg);
            register.enqueue(new Callback<ApiResult<Object>>() {
                @Override
                public void onResponse(Call<ApiResult<Object>> call, Response<ApiResult<Object>> response) {

                    if (!response.isSuccessful()) {
                        saveReportCache(finalMsg); // 服务端报错：未送达，存起来下次补发
                    } else if (back) {
                        SmReport.this.reportRetry();
                    }
                    // Any HTTP response counts as working network, even an error status: the flag
                    // is set and a pending netWorkRun hook is dropped without running.
                    userNetWork = true;
                    netWorkRun = null;
                }

                @Override
                public void onFailure(Call<ApiResult<Object>> call, Throwable t) {
                    // Every failure caches the message. Only the listed connectivity exceptions
                    // also mark the network as down and run the pending hook.
                    saveReportCache(finalMsg);
                    if (t instanceof ConnectException
                            || t instanceof TimeoutException
                            || t instanceof SocketTimeoutException
                            || t instanceof NetworkErrorException
                            || t instanceof UnknownHostException) {
                        userNetWork = false;
                        // The hook is cleared after it runs, so each assigned hook fires at most
                        // once.
                        if (netWorkRun != null) {
                            netWorkRun.run();
                            netWorkRun = null;
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shorthand for a titled event with empty info.
     */
    public void snmiReport(String title, String content) {
        report(title, content, "");
    }

    public void report(String title, String content, String info) {
        // Titled events are dropped until the preference flag is true; nothing is queued for
        // later.
        if (!SPStaticUtils.getBoolean("KEY_IS_SHOW_PRIVACYDIALOG", false)) {
            return;
        }
        try {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(LibContants.URL_API_REPORT)
                    .client(OkHttpUtils.getInstance().getOkHttpClient())
                    .addConverterFactory(new Factory());
            Retrofit api = builder.build();
            APIService apiManager = api
                    .create(APIService.class);
            // Sends the client time in milliseconds as a string, together with the title, content
            // and info.
            Call<ApiResult<Object>> register = apiManager.snmiReport(CommonUtils.getAndroidID(),
                    com.blankj.utilcode.util.AppUtils.getAppVersionName(),
                    com.blankj.utilcode.util.AppUtils.getAppPackageName(),
                    System.currentTimeMillis() + "",
                    title,
                    content,
                    info);
            register.enqueue(new Callback<ApiResult<Object>>() {
                @Override
                public void onResponse(Call<ApiResult<Object>> call, Response<ApiResult<Object>> response) {
                    Log.i("snmiReport", title + "    " + content);
                }

                // Failures of titled events are ignored: they are not cached or retried and do not
                // touch userNetWork.
                @Override
                public void onFailure(Call<ApiResult<Object>> call, Throwable t) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a log message without draining the cache afterwards.
     */
    public void report(String msg) {
        report(msg, false);
    }

    /**
     * Converter factory that maps any response body to an empty string, whatever the declared
     * type.
     */
    private class Factory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return new NullStringConverter();
        }

        public class NullStringConverter implements Converter<ResponseBody, String> {
            @Override
            public String convert(ResponseBody value) {
                return "";
            }
        }
    }


    /**
     * One-shot hook run on the next connectivity failure; any response clears it without running
     * it.
     */
    public static Runnable netWorkRun;

    /**
     * Global switch; when false, showNetWorkErr shows nothing.
     */
    public static boolean showNetToast = true;
    /**
     * True for 10 seconds after a toast is scheduled, which throttles repeats.
     */
    private static boolean showNetErr;
    /**
     * Network state as last seen by the log-report callbacks; it starts as true.
     */
    private static boolean userNetWork = true;


    /**
     * Labels for event types, declared public and non-final.
     */
    public static String REPORT_TYPE_CLICK = "点击";
    public static String REPORT_TYPE_QUIT = "退出";
    public static String REPORT_TYPE_SHOW = "显示";

    /**
     * Labels for the way the user left a screen.
     */
    public static String REPORT_TYPE_QUIT_BACK = "返回键";
    public static String REPORT_TYPE_QUIT_HOME = "Home键退后台";
    public static String REPORT_TYPE_QUIT_RECENT = "Recent键退后台";

    /**
     * Shows the toast only when the switch is on, the last log report failed with a connectivity
     * error, and no toast was scheduled in the last 10 seconds. For example, calls at 0 s and 4 s
     * show one toast, and a call at 11 s can show another. The UI-thread block checks userNetWork
     * again because a response may have arrived in the meantime.
     */
    public static void showNetWorkErr() {
        if (!showNetToast) {
            return;
        }
        if (userNetWork) {
            return;
        }
        if (showNetErr) {
            return;
        }
        showNetErr = true;
        ThreadUtils.runOnUiThread(() -> {
            if (userNetWork) {
                return;
            }
            Toast toast = XToast.error(Utils.getApp(), "网络连接异常，避免数据丢失请检查网络设置");
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        });
        // Resets the throttle on the main thread after 10000 ms.
        ThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showNetErr = false;
            }
        }, 10000);
    }

}
