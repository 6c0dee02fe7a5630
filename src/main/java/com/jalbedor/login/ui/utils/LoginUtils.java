/*
 * Opens the agreement web page and builds the URL it loads, both chosen by an agreement title.
 * startPrivacyActivity maps the title to a "type" extra for LoginWebViewActivity. getPrivacyUtl
 * builds a query string from the type, package, channel and Android ID. It then Base64-encodes
 * that string and appends it to LibContants.URL_API_PRIVATE.
 */
package com.jalbedor.login.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalbedor.baselibrary.utils.CommonUtils;
import com.jalbedor.lib.utils.LibContants;
import com.jalbedor.login.ui.activity.LoginWebViewActivity;

public class LoginUtils {
    /**
     * 跳转到隐私协议页面
     */
    public static void startPrivacyActivity(Context context, String title) {
        // A null context returns silently. title must not be null, since contains is called on it.
        if (context == null)
            return;
        Intent intent = new Intent();
        intent.setClass(context,LoginWebViewActivity.class);
        // Matching is by substring, so a bracketed title such as "《用户协议》" still matches. Any title
        // containing neither agreement text falls back to the privacy type.
        if(title.contains("用户协议")){
            intent.putExtra("type","useryagreement");
        }else if(title.contains("会员协议")){
            intent.putExtra("type","vipagreement");
        }else{
            intent.putExtra("type","privacyagreement");
        }
        context.startActivity(intent);
    }

    public static String getPrivacyUtl(Context context, String title){
        String PRIVACY_URL = LibContants.URL_API_PRIVATE;
        StringBuilder sbHelpParams = new StringBuilder();

        String text="";
        // Unlike startPrivacyActivity, this uses exact equality. An unknown title goes in
        // verbatim, so "abc" yields "type=abc&pkg=…&ch=…&did=…&userid=". userid is empty in every
        // branch.
        if ("隐私协议".equals(title)) {
            text="type=privacy";
            sbHelpParams.append(text)
                    .append("&pkg=").append(context.getPackageName())
                    .append("&ch=").append(AppLoginUtils.getChannel(context))
                    .append("&did=").append(CommonUtils.getAndroidID())
                    .append("&userid=").append("");
        } else if ("用户协议".equals(title)) {
            text = "type=service";
            sbHelpParams.append(text)
                    .append("&pkg=").append(context.getPackageName())
                    .append("&ch=").append(AppLoginUtils.getChannel(context))
                    .append("&did=").append(CommonUtils.getAndroidID())
                    .append("&userid=").append("");
        }else if ("会员协议".equals(title)) {
            text = "type=vip";
            sbHelpParams.append(text)
                    .append("&pkg=").append(context.getPackageName())
                    .append("&ch=").append(AppLoginUtils.getChannel(context))
                    .append("&did=").append(CommonUtils.getAndroidID())
                    .append("&userid=").append("");
        }else{
            text = "type="+title;
            sbHelpParams.append(text)
                    .append("&pkg=").append(context.getPackageName())
                    .append("&ch=").append(AppLoginUtils.getChannel(context))
                    .append("&did=").append(CommonUtils.getAndroidID())
                    .append("&userid=").append("");
        }
        String paramsUrl = sbHelpParams.toString();
        // getBytes uses the platform default charset. The encoded text is appended directly to the
        // base URL with no separator.
        String base64 = Base64Utils.encode(paramsUrl.getBytes());
        Log.d("snmitest", "privacy_loadHelpPage:" + paramsUrl+"   "+base64);
        return PRIVACY_URL+base64;
    }



}
