/*
 * Opens a payment page in a WebView in one of three ways chosen by the payType extra, and sends
 * links with non-web schemes out to other apps. When the page closes, it asks the server whether
 * the order was paid before the screen really closes. initData reads the extras, sets up the
 * WebView and registers a JavaScript bridge. XWebViewClient routes each URL load, holding a
 * WXH5PayHandler across loads and counting external launches in payNumnber. finish() is overridden
 * so that every close path runs getQueryTran, whose callback calls payFinish, which hands a result
 * back for the memberVip flow and then calls super.finish().
 */
package com.jalbedor.login.ui.activity;

import android.app.Activity;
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

import com.blankj.utilcode.util.GsonUtils;
import com.jalbedor.lib.R;
import com.jalbedor.lib.utils.LibContants;
import com.jalbedor.login.ui.MemberVipActivity;
import com.jalbedor.login.ui.base.BaseActivity;
import com.jalbedor.login.ui.bean.PayResponBean;
import com.jalbedor.login.ui.common.Conts;
import com.jalbedor.login.ui.utils.ApiReportedUtils;
import com.jalbedor.login.ui.utils.WXH5PayHandler;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 支付Activity
 */

public class H5PayActivity extends BaseActivity {

    /**
     * initData dereferences this WebView, so initViews must have found it before initData runs.
     */
    private WebView webview_pay_menu;
    private String payUri;
    private String payType;
    /**
     * Sent as the transno parameter when the payment status is queried at close.
     */
    private String orderId;
    /**
     * Only the value "memberVip" makes payFinish set an activity result.
     */
    private String type;
    /**
     * Passed to the success report once a pay date is confirmed.
     */
    private String channel;
    private H5PayInterface h5PayInterface;

    @Override
    public int getLayoutId() {
        return R.layout.activity_h5_pay;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        webview_pay_menu = findViewById(R.id.webview_pay_menu);
    }

    @Override
    protected void initData() {
        // For "wx" and "ali" this is a URL to load; for "alih5" it is HTML markup that
        // createWebForm places inside a page body.
        payUri = getIntent().getStringExtra("payUri");
        payType = getIntent().getStringExtra("payType");
        orderId = getIntent().getStringExtra("orderId");
        type = getIntent().getStringExtra("type");
        channel = getIntent().getStringExtra("channel");
        WebSettings localWebSettings = webview_pay_menu.getSettings();
        localWebSettings.setJavaScriptEnabled(true);
        localWebSettings.setSupportZoom(false);
        localWebSettings.setDomStorageEnabled(true);
        webview_pay_menu.requestFocus();
        h5PayInterface = new H5PayInterface(this);
        // Page scripts can reach H5PayInterface under this name, for example to call
        // CloseActivity().
        webview_pay_menu.addJavascriptInterface(h5PayInterface, "AndroidJavaUniScriptInterface");
        webview_pay_menu.setWebViewClient(new XWebViewClient());

        // Any other payType, including a missing extra, loads nothing and leaves the WebView
        // blank.
        if ("wx".equals(payType)) {
            Map<String, String> maps = new HashMap<String, String>();
            // The referer header is attached to this initial request only.
            maps.put("referer", LibContants.BASE_URL_PAY);
            webview_pay_menu.loadUrl(payUri, maps);
        } else if ("ali".equals(payType)) {
            webview_pay_menu.loadUrl(payUri);
        } else if ("alih5".equals(payType)) {
            webview_pay_menu.loadData(createWebForm(), "text/html", "UTF-8");
        }
    }

    @Override
    protected void initListener() {
    }


    // 已拉起外部支付应用的次数，再次遇到非网络链接时结束页面
    private int payNumnber = -1;

    public class XWebViewClient extends WebViewClient {

        /**
         * Created when a URL passes isWXH5Pay, and cleared at the next web URL, whether or not
         * that URL is its redirect. While it is set, non-web URLs it recognises go to launchWX.
         */
        private WXH5PayHandler mWXH5PayHandler;

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Log.d("mrs", "============onReceivedError============");

            super.onReceivedError(view, request, error);
        }

        // 页面加载完成时回调
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d("mrs", "============onPageFinished============");
            // Runs after every finished page, whatever the payType, and submits the page through
            // its alipaysubmit function.
            view.loadUrl("javascript:alipaysubmit()");
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Log.d("mrs", "============shouldOverrideUrlLoading1============");
            // The default implementation forwards to the String overload below, so both callback
            // paths reach the same routing.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("mrs", "============url============" + url);
            // An empty URL is consumed so that nothing is loaded.
            if (TextUtils.isEmpty(url)) {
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
            // Non-web schemes are always consumed (true is returned) so that the WebView never
            // tries to load them itself.
            if (!URLUtil.isNetworkUrl(url)) {
                if (mWXH5PayHandler != null && mWXH5PayHandler.isWXLaunchUrl(url)) {
                    mWXH5PayHandler.launchWX(view, url);
                } else {
                    try {
                        // A repeated external link means the user has come back from the payment
                        // app, so the page closes, and through finish() the status query runs.
                        if (payNumnber >= 0) {
                            finish();
                            return true;
                        }
                        // Incremented before startActivity, so even if no app handles the intent,
                        // the next non-web link still closes the page.
                        payNumnber++;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        Context context = view.getContext();
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            // pay decides whether this URL is consumed; the handler is kept for the redirect and
            // app-launch checks.
            if (WXH5PayHandler.isWXH5Pay(url)) {
                mWXH5PayHandler = new WXH5PayHandler();
                return mWXH5PayHandler.pay(url);
            }

            // A handler lasts for only one more web navigation: it is cleared either after its
            // redirect is handled or when any other URL arrives.
            if (mWXH5PayHandler != null) {
                if (mWXH5PayHandler.isRedirectUrl(url)) {
                    boolean isOurWXAPPPayRequest = mWXH5PayHandler.redirect();
                    mWXH5PayHandler = null;
                    return isOurWXAPPPayRequest;
                }
                mWXH5PayHandler = null;
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Ordinary web URLs fall through to the default, which lets the WebView load them.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    // 结束前先查询订单支付结果
    @Override
    public void finish() {
        // The screen stays open until the status query returns; payFinish then performs the real
        // close. Back presses, the JS bridge and the repeated external link all end up here.
        getQueryTran();
    }

    /**
     * Callers other than memberVip get no explicit result.
     */
    private void payFinish(boolean isSuccess) {
        if (type != null && type.equals("memberVip")) {
            Intent intent = new Intent(this, MemberVipActivity.class);
            intent.putExtra("isSuccess", isSuccess);
            this.setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    public void getQueryTran() {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("transno", orderId);
        OkHttpUtils.get()
                .url(Conts.QUERYTRAN)
                .params(parms)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure is reported as unpaid.
                        payFinish(false); // 查询失败：按未支付结束，不当作已支付
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("mrs", "============onResponse===========" + response);

                        if (!TextUtils.isEmpty(response)) {
                            PayResponBean bean = GsonUtils.fromJson(response, PayResponBean.class);
                            // Only a response with code 200 can count as paid. Any other code
                            // falls through to payFinish(false).
                            if (bean.getCode() == 200) {
                                boolean hasPayDate = false;
                                // Paid means the detail object has a non-empty payDT. For example,
                                // a response with code 200 but an empty payDT still finishes as
                                // unpaid.
                                if (null == bean || null == bean.getDetail() || TextUtils.isEmpty(bean.getDetail().getPayDT())) {
                                    hasPayDate = false;
                                } else {
                                    hasPayDate = true;

                                    //上报渠道商
                                    try {
                                        // Exceptions from the report are caught so that reporting
                                        // can never stop the screen from closing.
                                        ApiReportedUtils.H5PaySuccessDtcopuonUrl(H5PayActivity.this, orderId, channel);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                payFinish(hasPayDate);
                                return;
                            }
                        }
                        payFinish(false); // 空回复或非 200：按未支付结束
                    }
                });
    }

    public class H5PayInterface {
        private Context mContext;

        public H5PayInterface(Context c) {
            mContext = c;
        }

        // 支付宝H5支付需要
        @JavascriptInterface
        public void CloseActivity() {
            // Called from page JavaScript as AndroidJavaUniScriptInterface.CloseActivity(). It
            // takes the same query-then-close path as finish().
            getQueryTran();
        }
    }


    /**
     * payUri is added as raw markup, not escaped, so the "alih5" flow expects it to be an HTML
     * fragment; onPageFinished then calls alipaysubmit on it.
     */
    private String createWebForm() {
        StringBuffer sbHtml = new StringBuffer();
        sbHtml.append("<html>").append("<head>")
                .append("<meta http-equiv=\"Content-Type\" content=\"text/html; " + "charset=UTF-8\"/>").append("</head>").append("<body>")
                .append(payUri).append("</body>").append("</html>");

        return sbHtml.toString();
    }
}
