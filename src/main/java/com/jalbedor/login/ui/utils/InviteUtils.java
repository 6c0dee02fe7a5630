/*
 * Wraps the invite-related HTTP calls. Each one sends form or query parameters through OkHttpUtils
 * and reports back through ResponseCallBack. initToken chooses between the stored login token and
 * an anonymous device registration. Both paths store the token under "inviteToken" in SharedPUtils
 * and pass the token string to onSucces. bindInvite and getFriendByCode take that token plus an
 * invite code, and getUserinfo takes the token alone. Every failure ends in onError: a network
 * error, an empty body, or a response that is unparsable or rejected. A server message is passed
 * only in some cases.
 */
package com.jalbedor.login.ui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.jalbedor.login.ui.bean.BindIntiteResultBean;
import com.jalbedor.login.ui.bean.FriendBean;
import com.jalbedor.login.ui.bean.UserAnonyMousBean;
import com.jalbedor.login.ui.bean.UserBean;
import com.jalbedor.login.ui.bean.UserInfoBean;
import com.jalbedor.login.ui.common.Conts;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

public class InviteUtils {
    /**
     * 获取当前用户token 没有就匿名登录
     */
    public static void initToken(Context context, ResponseCallBack callBack){
        // If no user is logged in, the token arrives later from the network. Otherwise the stored
        // user's token is delivered synchronously, before initToken returns.
        if(!SharedPUtils.getUserSuccess(context)){  //用户没有登录匿名登录
            userAnonyMousLogins(context,callBack);
        }else {
            UserBean.User user  =SharedPUtils.getUserLogin(context);
            // The same "inviteToken" key is used as on the anonymous path, so later readers find a
            // token whichever path produced it.
            SharedPUtils.putString(context,"inviteToken",user.getToken());
            callBack.onSucces(user.getToken());
        }
    }

    /**
     * token匿名登录
     * @param callBack
     */
    public static void userAnonyMousLogins(Context context, ResponseCallBack callBack) {
        HashMap<String,String> params=new HashMap<>();
        // The Android ID and the package name are the only inputs to anonymous registration.
        String androidId= AppUtilsDevices.getAndroidId(context);
        params.put("deviceId",androidId);
        params.put("pkgname",AppUtils.getAppPackageName());
        Log.i("snmitest", "userAnonyMousLogins: req:androidId="+androidId+" pkgname="+AppUtils.getAppPackageName());
        OkHttpUtils.post().url(Conts.USERDEVICEREGIST).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Network failures carry no message, and the exception is dropped.
                callBack.onError(null);
            }
            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    UserAnonyMousBean userAnonyMousBean= GsonUtils.fromJson(response, UserAnonyMousBean.class);
                    // Success needs a parsed bean with code 200. A null parse result or any other
                    // code goes to onError.
                    if(userAnonyMousBean!=null&&userAnonyMousBean.getCode()==200){
                        Log.i("snmitest", "userAnonyMousLogins: res"+userAnonyMousBean.toString());
                        SharedPUtils.putString(context,"inviteToken",userAnonyMousBean.getToken());
                        // The anonymous token is also kept under "userOfflinetoken". initToken's
                        // logged-in path never overwrites this key, unlike "inviteToken".
                        SharedPUtils.putString(context,"userOfflinetoken",userAnonyMousBean.getToken());
                        callBack.onSucces(userAnonyMousBean.getToken());
                    }else{
                        // The server's msg is forwarded only when the body parsed into a bean.
                        callBack.onError(userAnonyMousBean!=null?userAnonyMousBean.getMsg():null);
                    }
                } else {
                    callBack.onError(null);
                }
            }
        });
    }

    /**
     * 绑定邀请
     * @param context
     * @param token
     * @param invitecode
     * @param callBack
     */
    public static void bindInvite(Context context,String token,String invitecode, ResponseCallBack callBack) {
        // On code 200 the whole BindIntiteResultBean goes to onSucces typed as Object, so the
        // caller has to cast it.
        HashMap<String,String> params=new HashMap<>();
        String androidId= AppUtilsDevices.getAndroidId(context);
        params.put("token",token);
        params.put("inviteCode",invitecode);
        params.put("deviceId",androidId);
        params.put("pkgname",AppUtils.getAppPackageName());
        Log.i("snmitest", "bindInvite: req:inviteCode="+invitecode);
        OkHttpUtils.post().url(Conts.BINDINVITE).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callBack.onError(null);
            }
            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    Log.i("snmitest", "bindInvite: res"+response);
                    BindIntiteResultBean result= GsonUtils.fromJson(response, BindIntiteResultBean.class);
                    if(result!=null&&result.getCode()==200){
                        callBack.onSucces(result);
                    }else{
                        // A rejected bind forwards the server's msg so the caller can show why.
                        callBack.onError(result!=null?result.getMsg():null);
                    }
                } else {
                    callBack.onError(null);
                }
            }
        });
    }

    /**
     * 获取用户通过邀请码
     * @param context
     * @param token
     * @param invitecode
     * @param callBack
     */
    public static void getFriendByCode(Context context, String token, String invitecode, ResponseCallBack callBack) {
        // The parameters are the same as bindInvite's. Unlike bindInvite, a non-200 response here
        // reports null instead of the server message.
        HashMap<String,String> params=new HashMap<>();
        String androidId= AppUtilsDevices.getAndroidId(context);
        params.put("token",token);
        params.put("inviteCode",invitecode);
        params.put("deviceId",androidId);
        params.put("pkgname",AppUtils.getAppPackageName());
        Log.i("snmitest", "getFriendByCode: req:inviteCode="+invitecode);
        OkHttpUtils.post().url(Conts.GETFRIEDNBYCODE).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callBack.onError(null);
            }
            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    Log.i("snmitest", "getFriendByCode: res"+response);
                    FriendBean result= GsonUtils.fromJson(response, FriendBean.class);
                    if(result!=null&&result.getCode()==200){
                        callBack.onSucces(result);
                    }else{
                        callBack.onError(null);
                    }
                } else {
                    callBack.onError(null);
                }
            }
        });
    }


    /**
     * 查询用户邀请信息
     * @param token
     * @param callBack
     */
    public static void getUserinfo(String token, ResponseCallBack callBack) {
        // This is a GET with the token as a query parameter. Success depends on a non-null detail,
        // not on a status code.
        Log.i("snmitest", "getUserinfo: req");
        OkHttpUtils
                .get()
                .url(Conts.GETUSERINFO)
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callBack.onError(null);
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        if (!TextUtils.isEmpty(response)) {
                            UserInfoBean result= GsonUtils.fromJson(response, UserInfoBean.class);
                            if(result!=null&&result.getDetail()!=null){
                                // The callback runs before the log line, so the log is written
                                // only after onSucces returns.
                                callBack.onSucces(result);
                                Log.i("snmitest", "getUserinfo: res"+result.toString());
                            }else{
                                callBack.onError(null);
                            }
                        } else {
                            callBack.onError(null);
                        }
                    }
                });
    }
    /**
     * onSucces receives a String token from initToken and userAnonyMousLogins, and a response bean
     * from the other calls. msg in onError may be null.
     */
    public interface ResponseCallBack {
        void onSucces(Object o);
        void onError(String msg);
    }
}
