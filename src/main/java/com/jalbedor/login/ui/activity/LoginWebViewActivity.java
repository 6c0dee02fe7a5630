/*
 * Shows a web page in a WebView, either the raw url extra or an agreement page built from the type
 * extra. initView sets the WebView options and makes every navigation load inside this same
 * WebView, then picks a loader. For agreement pages, loadHelpPage(String) builds a query string
 * from the package name, channel and a stored device id, and encodes it with Base64Utils.encode.
 * It then appends the result to LibContants.URL_API_PRIVATE. getUid keeps that device id in shared
 * preferences so it stays the same between launches.
 */
package com.jalbedor.login.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jalbedor.baselibrary.utils.CommonUtils;
import com.jalbedor.lib.R;
import com.jalbedor.lib.utils.LibContants;
import com.jalbedor.login.ui.utils.AppLoginUtils;
import com.jalbedor.login.ui.utils.Base64Utils;

import java.util.UUID;

/**
 * 打开网页的Activity
 */
public class LoginWebViewActivity extends Activity {

    /**
     * When non-empty, this selects the built agreement page instead of the url extra.
     */
    private String type;
    private ImageView iv_back;
    private WebView webview_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_web_view);
        initView();
    }

    protected void initView() {

        iv_back = findViewById(R.id.iv_back);
        webview_main = findViewById(R.id.webview_main);

        //返回
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow only closes this screen; it does not step back through the
                // WebView history.
                LoginWebViewActivity.this.finish();
            }
        });

        WebSettings websettings = webview_main.getSettings();
        websettings.setJavaScriptEnabled(true);                 //  允许WebView使用JS
        websettings.setAllowFileAccess(true);                   // 允许webview内部访问文件
        websettings.setBuiltInZoomControls(true);               // 设置支持手动的缩放控件
        websettings.setAppCacheEnabled(true);                   // 开启APP缓存
        websettings.setDomStorageEnabled(true);                 // 开启DOM storage, 即本地H5 的storage功能
        websettings.supportMultipleWindows();                   // 查询是否支持多窗体
        websettings.setAllowContentAccess(true);                // 允许加载来自其他包含内容提供者

        // 设置网页适应屏幕
        websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        websettings.setUseWideViewPort(true);                   // 支持viewport宽视口
        websettings.setLoadWithOverviewMode(true);              // 缩小内容以适应屏幕
        websettings.setSavePassword(true);
        websettings.setSaveFormData(true);
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);
        websettings.setLoadsImagesAutomatically(true);          // 自动加载图片
        //-----------------------------------------------------------------------------------------------------------------------------
        // WebViewClient 和 WebChromeClient 用来处理 WebView 在运行中产生的各种事件，比如页面开始加载和加载结束等.
        //-----------------------------------------------------------------------------------------------------------------------------
        webview_main.setWebChromeClient(new WebChromeClient());     // WebChromeClient 需要处理 JS Alert/Confirm/Prompt, 图标, 标题, 进度等.
        webview_main.setWebViewClient(new WebViewClient() {        // WebViewClient 需要处理各种通知和请求事件.

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // Every link the page follows is loaded again into webview_main. Returning true stops
            // the default handling, so no outside browser or app is asked to open it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                WebResourceRequest request_build = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    request_build = request;
                }

                Uri uri = request_build.getUrl();

                // 所有跳转都在当前WebView中加载
                webview_main.loadUrl(uri.toString());
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same rule on the older String callback: the URL is reloaded here and consumed.
                webview_main.loadUrl(url);
                return true;
            }
        });
        // 5.0以上允许加载http和https混合的页面(5.0以下默认允许，5.0+默认禁止)
        webview_main.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets https pages load http resources, which is blocked by default from API 21.
            webview_main.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        type = getIntent().getStringExtra("type");
        // An empty or missing type falls back to the url extra.
        if (!TextUtils.isEmpty(type)) {
            loadHelpPage(type);
        } else {
            loadHelpPage();
        }
    }

    // 获取UID
    private String getUid() {
        // Fallback chain: the stored id first, then the Android ID, then a random UUID. Whichever
        // is stored first is returned on every later call, because the checks only fill an empty
        // value.
        if (TextUtils.isEmpty(SPStaticUtils.getString("common_uid"))) {
            SPStaticUtils.put("common_uid", CommonUtils.getAndroidID());
        }
        if (TextUtils.isEmpty(SPStaticUtils.getString("common_uid"))) {
            SPStaticUtils.put("common_uid", UUID.randomUUID().toString());
        }
        return SPStaticUtils.getString("common_uid");
    }

    //-----------------------------------------------------------------------------------------------------------------------------
    // 加载页面
    //-----------------------------------------------------------------------------------------------------------------------------
    private void loadHelpPage() {
        // Without a url extra nothing is loaded and the page stays blank.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("url"))) {
            webview_main.loadUrl(getIntent().getStringExtra("url"));
            Log.d("snmitest", "privacyUrl:" + getIntent().getStringExtra("url"));
        }
    }

    private void loadHelpPage(String type) {
        StringBuilder sb = new StringBuilder();
        // The three known types map to the fixed values privacy, service and vip. For example,
        // "vipagreement" gives "type=vip&pkg=<package>&ch=<channel>&did=<uid>&userid=", with
        // userid always left empty.
        if ("privacyagreement".equals(type)) {
            sb.append("type=privacy")
                    .append("&pkg=")
                    .append(getPackageName())
                    .append("&ch=")
                    .append(AppLoginUtils.getChannel(this))
                    .append("&did=")
                    .append(getUid())
                    .append("&userid=")
                    .append("");
        } else if ("useryagreement".equals(type)) {
            sb.append("type=service")
                    .append("&pkg=")
                    .append(getPackageName())
                    .append("&ch=")
                    .append(AppLoginUtils.getChannel(this))
                    .append("&did=")
                    .append(getUid())
                    .append("&userid=")
                    .append("");
        } else if ("vipagreement".equals(type)) {
            sb.append("type=vip")
                    .append("&pkg=")
                    .append(getPackageName())
                    .append("&ch=")
                    .append(AppLoginUtils.getChannel(this))
                    .append("&did=")
                    .append(getUid())
                    .append("&userid=")
                    .append("");
        } else {
            // Any other type is passed through as the type value as it stands, without URL
            // encoding, so a type such as "faq" becomes "type=faq&...".
            sb.append("type=")
                    .append(type)
                    .append("&pkg=")
                    .append(getPackageName())
                    .append("&ch=")
                    .append(AppLoginUtils.getChannel(this))
                    .append("&did=")
                    .append(getUid())
                    .append("&userid=")
                    .append("");
        }

        String str = sb.toString();
        // The whole query string is encoded, so the server receives a single opaque token appended
        // to the base URL rather than separate parameters.
        String privacy = Base64Utils.encode(str.getBytes());
        Log.d("snmitest", "privacy_loadHelpPage:" + str + "   " + privacy);
        privacy = LibContants.URL_API_PRIVATE + privacy;
        if (!StringUtils.isEmpty(privacy)) {
            webview_main.loadUrl(privacy);
        }
        Log.d("snmitest", "privacyUrlbyType:" + privacy);
    }
}
