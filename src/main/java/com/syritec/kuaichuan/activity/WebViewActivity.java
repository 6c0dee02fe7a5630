/*
 * Shows a payment page in a WebView and, when the page closes, reports to the caller whether the
 * order was paid. initData reads payUri, payType, orderId and type from the Intent, then loads
 * payUri as a URL for "wx" (with a referer header) and "ali", or wraps it as HTML for "alih5"; any
 * other payType loads nothing. finish is overridden so every close, whether from the back key, the
 * JavaScript CloseActivity bridge or URL handling, first queries the transaction by orderId;
 * payFinish sets the result and really finishes. XWebViewClient follows WeChat H5 payment URLs
 * through a WXH5PayHandler kept between calls, and hands non-web URLs to other apps once.
 */
package com.syritec.kuaichuan.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.syritec.kuaichuan.R;
import com.syritec.kuaichuan.bean.PayResponBean;
import com.syritec.kuaichuan.utils.ApiReportedUtils;
import com.syritec.kuaichuan.utils.WXH5PayHandler;
import com.jalbedor.login.ui.base.BaseActivity;
import com.jalbedor.login.ui.common.Conts;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class WebViewActivity extends BaseActivity {
    private WebView webview_pay_menu;
    private String payUri;
    private H5PayInterface h5PayInterface;
    /**
     * Counts non-web URLs handed to other apps: -1 means none yet.
     */
    private int payNumnber = -1;
    private String orderId;
    private String type;
    private String payType;

    @Override
    protected void initListener() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_projectwebview_layout;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        webview_pay_menu = (WebView) findViewById(R.id.webview_pay_menu);
    }

    @Override
    protected void initData() {
        payUri = getIntent().getStringExtra("payUri");
        payType = getIntent().getStringExtra("payType");
        orderId = getIntent().getStringExtra("orderId");
        type = getIntent().getStringExtra("type");
        WebSettings webSettings = webview_pay_menu.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        // 设置是否开启 H5 (HTML5) 的 DOM Storage API 功能
        webSettings.setDomStorageEnabled(true);
        webview_pay_menu.requestFocus();
        h5PayInterface = new H5PayInterface(this);
        // JavaScript can call AndroidJavaUniScriptInterface.CloseActivity() to start the same
        // status check that closing the page does.
        webview_pay_menu.addJavascriptInterface(h5PayInterface, "AndroidJavaUniScriptInterface");
        webview_pay_menu.setWebViewClient(new XWebViewClient());
        if ("wx".equals(payType)){
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("referer", "https://pay.vendor.example");
            webview_pay_menu.loadUrl(payUri, extraHeaders);
        }else if ("ali".equals(payType)){
            webview_pay_menu.loadUrl(payUri);
        }else if ("alih5".equals(payType)){
            String data = createWebForm(); // 生成支付的 form 表单
            webview_pay_menu.loadData(data, "text/html", "UTF-8");
        }

    }

    @Override
    public void finish() {
        // Does not close the activity itself; the activity only closes when getQueryTran's
        // callback reaches payFinish, so a request that never completes keeps the page open.
        getQueryTran();
    }

    private void payFinish(boolean isSuccess){
        // Only a "memberVip" caller gets a result Intent; for other types no result is set before
        // closing.
        if (type!=null&&type.equals("memberVip")){
            Intent intent = new Intent(this, MemberVipActivity.class);
            intent.putExtra("isSuccess",isSuccess);
            setResult(RESULT_OK, intent);
        }
        // Bypasses the overridden finish, which would otherwise start another query.
        super.finish();
    }
    /**
     * Paid means HTTP success, a body that parses, code 200 and a non-empty payDT in the detail;
     * for example code 200 with an empty payDT gives false. Parse failures, other codes and
     * network errors also give false.
     */
    public void getQueryTran() {
        Map<String,String> params = new HashMap<>();
        params.put("transno",orderId);
        OkHttpUtils
                .get()
                .url(Conts.QUERYTRAN)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        payFinish(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("mrs","============onResponse==========="+response);
                        if (!TextUtils.isEmpty(response)){
                            Gson gson = new Gson();
                            PayResponBean payResponBean = null;
                            try {
                                payResponBean = gson.fromJson(response,PayResponBean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (payResponBean != null && payResponBean.getCode()==200){
                                boolean isSuccess = false;
                                if(payResponBean!=null && payResponBean.getDetail()!=null&&!TextUtils.isEmpty(payResponBean.getDetail().getPayDT())){
                                    isSuccess = true;
                                    try {
                                        // The success report is wrapped in its own try so a
                                        // failure there cannot stop payFinish(true).
                                        ApiReportedUtils.H5PaySuccessDtcopuonUrl(WebViewActivity.this, orderId);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                payFinish(isSuccess);
                                return;
                            }

                        }
                        payFinish(false);
                    }
                });
    }

    /**
     * 生成 支付 Html 的 Form 表单
     */
    private String createWebForm() {
        // For "alih5", payUri holds HTML markup rather than a URL, and it is placed unchanged
        // inside the body.
        StringBuffer sbHtml = new StringBuffer();
        sbHtml.append("<html>");
        sbHtml.append("<head>");
        sbHtml.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
        sbHtml.append("</head>");
        sbHtml.append("<body>");
        sbHtml.append(payUri);
        sbHtml.append("</body>");
        sbHtml.append("</html>");
        return sbHtml.toString();
    }

    public class H5PayInterface {
        private Context mContext;

        public H5PayInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void CloseActivity() {
            // Bridge methods run on a WebView background thread, not the UI thread; this only
            // starts the asynchronous query.
            getQueryTran();
        }
    }

    public class XWebViewClient extends WebViewClient {
        private WXH5PayHandler mWXH5PayHandler;

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d("mrs","============onPageFinished============");

            // Runs after every finished page for all pay types, calling the page's alipaysubmit()
            // function, which is expected to submit the form built by createWebForm.
            view.loadUrl("javascript:alipaysubmit()");
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Log.d("mrs","============shouldOverrideUrlLoading1============");
            // The default WebViewClient implementation of this overload passes the URL string to
            // the String overload below, so both paths end there.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("mrs","============url============"+url);
            if (TextUtils.isEmpty(url)) {
                // Returning true cancels the load, so empty or unparsable URLs are never loaded.
                return true;
            }

            Uri uri = null;
            try {
                uri = Uri.parse(url);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (uri == null) {
                return true;
            }
            if (URLUtil.isNetworkUrl(url)) {
                if (WXH5PayHandler.isWXH5Pay(url)) {
                    mWXH5PayHandler = new WXH5PayHandler();
                    // A new handler replaces any previous one, and its pay result decides whether
                    // the WebView skips this load.
                    return mWXH5PayHandler.pay(url);
                } else if (mWXH5PayHandler != null) {
                    if (mWXH5PayHandler.isRedirectUrl(url)) {
                        boolean launchWX = mWXH5PayHandler.redirect();

                        // The handler serves a single redirect; it is dropped either way so a
                        // later web URL is loaded normally.
                        mWXH5PayHandler = null;
                        return launchWX;
                    } else {
                        mWXH5PayHandler = null;
                    }
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            // Non-web URLs reach here; a pending WeChat handler gets first claim on them.
            if (mWXH5PayHandler != null && mWXH5PayHandler.isWXLaunchUrl(url)) {
                mWXH5PayHandler.launchWX(view, url);
                return true;
            }
            try {
                // Trace: payNumnber starts at -1, so the first non-web URL raises it to 0 and
                // opens an external app; the second one finds 0 and closes the page instead, which
                // starts the status query.
                if (payNumnber >= 0) {
                    finish();
                    return true;
                } else {
                    payNumnber++;
                }
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing component and selector leaves the target app to be resolved from the
                // URI and the BROWSABLE category; if no app can handle it, the exception is caught
                // and the load is still cancelled.
                intent.setComponent(null);
                intent.setSelector(null);
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Log.d("mrs","============onReceivedError============");

            super.onReceivedError(view, request, error);
        }
    }



}
