/*
 * Runs a login screen that signs the user in by phone number plus SMS code or by WeChat, once the
 * agreement checkbox is ticked. Setup reads intent extras and fetches a slogan over HTTP. After
 * 600 ms it registers an anonymous device account, but only when no offline token is saved, and it
 * prepares WeChat login. Both login paths post to the backend and, on a 200 code, pass the
 * returned token to getUserinfo. getUserinfo stores profile, token and VIP state in SharedPUtils,
 * posts a MessageEvent, sets RESULT_OK and finishes. The static login methods choose between this
 * screen and UVerifyPhoneActivity from network and SIM state.
 */
package com.syritec.kuaichuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.syritec.kuaichuan.R;
import com.jalbedor.login.ui.RegisterActivity;
import com.jalbedor.login.ui.UVerifyPhoneActivity;
import com.jalbedor.login.ui.base.BaseActivity;
import com.jalbedor.login.ui.base.UiSize;
import com.jalbedor.login.ui.bean.HttpResoneBean;
import com.jalbedor.login.ui.bean.PhoneUserBean;
import com.jalbedor.login.ui.bean.UserAgreementBean;
import com.jalbedor.login.ui.bean.UserAnonyMousBean;
import com.jalbedor.login.ui.bean.UserBean;
import com.jalbedor.login.ui.bean.UserInfoBean;
import com.jalbedor.login.ui.receiver.MessageEvent;
import com.jalbedor.login.ui.utils.AppUtilsDevices;
import com.jalbedor.login.ui.utils.CountDownTimerUtils;
import com.jalbedor.login.ui.utils.FreenoteClickSpan;
import com.jalbedor.login.ui.utils.LoginUtils;
import com.jalbedor.login.ui.utils.SharedPUtils;
import com.jalbedor.login.ui.view.PyRemindDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.weilu.pay.api.RxWxLogin;
import com.weilu.pay.api.wx.WxLoginResult;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener{
    private ImageView iv_back;
    private LinearLayout wechat_login_menu;
    private ImageView wechat_login, qq_loginbg;//微信登录,qq登录
    private TextView toolbar_title, save_btn;
    private TextView agreement_textspan;//用户协议
    private TextView privacy_agree;//隐私协议
    private TextView login_btn, register_btn;
    private EditText user_pwd;//密码
    private EditText user_code;//验证码
    private EditText user_phone_edit, user_phone_edit1;
    private RelativeLayout colse_img;
    private RelativeLayout colse_img1;
    private ToggleButton togglePwd;
    private RelativeLayout togglePwd_menu;
    private LinearLayout pwd_menu, phone_verifymenu, phone_menu;
    private LinearLayout phone_login;
    private TextView btn_login_top_title, btn_login_top_title_phonenumber,phone_login_text;
    private View btn_login_top_title_phonenumber_view;
    private CheckBox ckeckbox_login;
    private TextView login_lable;//标注语

    /**
     * True while the password field shows plain text; the togglePwd_menu click flips it, and it
     * starts false, matching the masked state the toggle returns to.
     */
    private boolean isCheckedtogglePwd;
    private TextView user_repwd, code_btn;
    private List<String> mTitle = Arrays.asList("验证码登录");
    /**
     * Bound to the main looper, so the delayed setup tasks posted in initData run on the UI thread
     * and may touch views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * offlinetoken is the anonymous device token, loaded from the SharedPUtils key
     * userOfflinetoken or filled by userAnonyMousLogins, and sent by both phone and WeChat login;
     * user_WxAppid comes from the launching intent and decides whether the WeChat entry is shown.
     */
    private String offlinetoken, user_WxAppid;
    /**
     * Built only in initWXLogin when an app id was passed; it stays null until that delayed task
     * runs, and WXLogin hands it to RxWxLogin as it is.
     */
    private RxWxLogin.WXPayBean payBean;
    private boolean sIsWXAppInstalledAndSupported;
    private IWXAPI wxApi;
    private String isLoaderActivity;
    private String sloganText;
    private String userAgreementUrl;
    private String privacyPolicyUrl;
    /**
     * Mirrors the agreement checkbox through its change listener and gates the phone login button,
     * the code request and WeChat login.
     */
    private boolean isCheckLogin;
    private boolean isShowPhoneLogin;
    private boolean ischeckEnv;
    private String verUserToken;

    @Override
    public int getLayoutId() {
        // Reads the same extra as initViews: on KitKat and later, full screen here means a
        // translucent status bar, which initViews then offsets.
        boolean isFullScreen = getIntent().getBooleanExtra("isFullScreen",false);

        if(isFullScreen && Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        return R.layout.activity_userlogin_sdk;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // When full screen, the header's top margin is set to UiSize.SCREEN_TOP, pairing with the
        // translucent status bar flag from getLayoutId; a missing header view is skipped.
        boolean isFullScreen = getIntent().getBooleanExtra("isFullScreen",false);
        if(isFullScreen){
            View userlogin_top = (View) findViewById(R.id.userlogin_top);
            if(userlogin_top != null) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) userlogin_top.getLayoutParams();
                lp.topMargin = UiSize.SCREEN_TOP;
                userlogin_top.setLayoutParams(lp);
            }
        }

        iv_back = (ImageView) findViewById(R.id.iv_back);
        wechat_login_menu = (LinearLayout) findViewById(R.id.wechat_login);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        save_btn = (TextView) findViewById(R.id.save_btn);

        wechat_login = (ImageView) findViewById(R.id.wechat_loginbg);
        qq_loginbg = (ImageView) findViewById(R.id.qq_loginbg);
        login_btn = (TextView) findViewById(R.id.login_btn);
        togglePwd = (ToggleButton) findViewById(R.id.togglePwd);
        user_pwd = (EditText) findViewById(R.id.user_pwd);
        togglePwd_menu = (RelativeLayout) findViewById(R.id.togglePwd_menu);
        user_repwd = (TextView) findViewById(R.id.user_repwd);
        phone_menu = (LinearLayout) findViewById(R.id.phone_menu);
        phone_verifymenu = (LinearLayout) findViewById(R.id.phone_verifymenu);
        pwd_menu = (LinearLayout) findViewById(R.id.pwd_menu);
        user_phone_edit = (EditText) findViewById(R.id.user_phone_edit);
        user_phone_edit1 = (EditText) findViewById(R.id.user_phone_edit1);
        colse_img = (RelativeLayout) findViewById(R.id.colse_img);
        colse_img1 = (RelativeLayout) findViewById(R.id.colse_img1);
        register_btn = (TextView) findViewById(R.id.register_btn);
        code_btn = (TextView) findViewById(R.id.vcode_btn);
        user_code = (EditText) findViewById(R.id.user_code);
        agreement_textspan = (TextView) findViewById(R.id.user_agree);
        privacy_agree = (TextView) findViewById(R.id.privacy_agree);
        login_lable = (TextView) findViewById(R.id.login_lable);
        phone_login = (LinearLayout) findViewById(R.id.phone_login);
        btn_login_top_title = (TextView) findViewById(R.id.btn_login_top_title);
        btn_login_top_title_phonenumber = (TextView) findViewById(R.id.btn_login_top_title_phonenumber);
        btn_login_top_title_phonenumber_view = findViewById(R.id.btn_login_top_title_phonenumber_view);
        phone_login_text = (TextView) findViewById(R.id.phone_login_text);
        ckeckbox_login = (CheckBox) findViewById(R.id.ckeckbox_login);
    }

    @Override
    protected void initData() {
        // An empty or absent saved token triggers anonymous device registration after 600 ms; once
        // that succeeds the token is saved, so later launches skip the request.
        offlinetoken = SharedPUtils.getString(this, "userOfflinetoken");
        if (TextUtils.isEmpty(offlinetoken)) mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UserLoginActivity.this.userAnonyMousLogins();
            }
        }, 600);

        //隐私协议和用户协议颜色
        initUserSpan();
        initPrivacySpan();
        // Runs without waiting; on success it writes into login_lable, so the views from initViews
        // must already be bound.
        initHttpChnnallByParam();
        toolbar_title.setText("登录");
        iv_back.setVisibility(View.VISIBLE);
        user_WxAppid = getIntent().getStringExtra("user_WxAppid");
        isLoaderActivity = getIntent().getStringExtra("isLoaderActivity");
        isShowPhoneLogin = getIntent().getBooleanExtra("isShowPhoneLogin",false);

        // Always passes false, which shows the phone-and-code form and sets the button text to the
        // exact value onClick's login_btn branch checks for.
        isShowPhoneLoginMenu(false);
        // Deferred by 600 ms like the anonymous login; payBean and the WeChat entry's visibility
        // are set only once this runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RxWxLogin.init(UserLoginActivity.this.getApplication(), AppUtils.getAppName(), AppUtils.getAppVersionName(), AppUtils.getAppPackageName());
                UserLoginActivity.this.initWXLogin();
            }
        }, 600);
    }

    /**
     * Registers the device by Android ID and package name; a 200 code stores the returned token
     * both in the field and under userOfflinetoken. Errors, empty replies and non-200 replies are
     * only logged and leave offlinetoken as it was, so Wx_Login then omits it and PhoneLogin sends
     * whatever the field holds.
     */
    public void userAnonyMousLogins() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceId", DeviceUtils.getAndroidID());
        params.put("pkgname", AppUtils.getAppPackageName());
        Log.d("mrs", String.format("userAnonyMousLogins req:%s", GsonUtils.toJson(params)));

        OkHttpUtils.post().url("https://api.quicklogin.example/user/DeviceRegist").params(params).build().execute(new StringCallback() {
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                Log.d("mrs", String.format("userAnonyMousLogins err:%s", e.toString()));
            }

            public void onResponse(String response, int id) {
                Log.d("mrs", String.format("userAnonyMousLogins resp:%s", response));
                if (!TextUtils.isEmpty(response)) {
                    UserAnonyMousBean mAnonyMousBean = GsonUtils.fromJson(response, UserAnonyMousBean.class);
                    if (mAnonyMousBean != null && mAnonyMousBean.getCode() == 200) {
                        UserLoginActivity.this.offlinetoken = mAnonyMousBean.getToken();
                        SharedPUtils.putString(UserLoginActivity.this, "userOfflinetoken", UserLoginActivity.this.offlinetoken);
                        Log.d("mrs", "userAnonyMousLogins token saved");
                    } else {
                        Log.d("mrs", String.format("userAnonyMousLogins token is null"));
                    }
                }

            }
        });
    }

    /**
     * Fetches the agreement and privacy URLs for this package into userAgreementUrl and
     * privacyPolicyUrl; failures, empty replies and replies without a detail leave both fields
     * unchanged.
     */
    public void initHttpChnnallByPkg() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pkgName", AppUtils.getAppPackageName());
        OkHttpUtils.get().url("http://api.quicklogin.example/user/GetChannalByPkg").params(params).build().execute(new StringCallback() {
            public void onError(Call call, Exception e, int id) {
            }

            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    UserAgreementBean agreementBean = GsonUtils.fromJson(response, UserAgreementBean.class);
                    if (agreementBean != null && agreementBean.getDetail() != null) {
                        UserLoginActivity.this.privacyPolicyUrl = agreementBean.getDetail().getPrivacyPolicyUrl();
                        UserLoginActivity.this.userAgreementUrl = agreementBean.getDetail().getUserAgreementUrl();
                    }
                }

            }
        });
    }

    /**
     * The parameter hides the ischeckEnv field, which this method never writes. True switches to
     * the one-key layout. False shows the phone form, and its button text 立即登录 is the exact string
     * onClick compares before allowing phone login, so changing one text means changing the other.
     */
    public void isShowPhoneLoginMenu(boolean ischeckEnv ){
        if(ischeckEnv){
            Log.d("mrs","=================支持一键登录-----------");
            login_btn.setText("本机号码一键登录");
            phone_login.setVisibility(View.VISIBLE);
            phone_verifymenu.setVisibility(View.VISIBLE);
            phone_menu.setVisibility(View.GONE);
            btn_login_top_title.setVisibility(View.GONE);

            btn_login_top_title.setVisibility(View.GONE);
            btn_login_top_title_phonenumber.setVisibility(View.INVISIBLE);
            btn_login_top_title_phonenumber_view.setVisibility(View.GONE);

            phone_login_text.setText("其他登录");
        }else{
            btn_login_top_title_phonenumber_view.setVisibility(View.INVISIBLE);
            login_btn.setText("立即登录");
            phone_verifymenu.setVisibility(View.GONE);
            phone_login.setVisibility(View.GONE);
            phone_menu.setVisibility(View.VISIBLE);
            btn_login_top_title.setVisibility(View.VISIBLE);

            btn_login_top_title_phonenumber.setVisibility(View.GONE);
            phone_login_text.setText("一键登录");

            Log.d("mrs","=================不支持一键登录-----------");
        }

        if(AppUtilsDevices.hasSimCard(this)){
            if(AppUtilsDevices.isWiFiEnable(this) && AppUtilsDevices.isMobileEnableReflex(this)) {
                phone_login.setVisibility(View.VISIBLE);
            }else{
                if(AppUtilsDevices.isMobileEnableReflex(this)){
                    phone_login.setVisibility(View.VISIBLE);
                }
            }
        }
        // 一键登录入口始终隐藏
        phone_login.setVisibility(View.GONE);
    }

    /**
     * Asks the backend for this package's login slogan; only a non-empty loginparam updates
     * login_lable and sloganText, so the label keeps its current text on error or on an empty
     * reply.
     */
    public void initHttpChnnallByParam() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pkgName", AppUtils.getAppPackageName());
        OkHttpUtils.get().url("http://api.quicklogin.example/user/GetChannelParam").params(params).build().execute(new StringCallback() {
            public void onError(Call call, Exception e, int id) {
            }

            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    UserAgreementBean agreementBean = GsonUtils.fromJson(response, UserAgreementBean.class);
                    if (agreementBean != null && agreementBean.getDetail() != null && !TextUtils.isEmpty(agreementBean.getDetail().getLoginparam())) {

                        UserLoginActivity.this.login_lable.setText(agreementBean.getDetail().getLoginparam());
                        UserLoginActivity.this.sloganText = agreementBean.getDetail().getLoginparam();
                    }
                }

            }
        });
    }

    /**
     * Makes the whole 《隐私协议》 text one span, from index 0 to its length of 6, whose click opens
     * LoginUtils' privacy screen titled 隐私协议.
     */
    private void initPrivacySpan(){
        FreenoteClickSpan clickSpan1=new FreenoteClickSpan(this,"《隐私协议》");
        clickSpan1.setSpanTextColor(Color.parseColor("#4B8CED"));
        clickSpan1.setSpanClickListener(new FreenoteClickSpan.SpanClickListener() {
            @Override
            public void onSpanClick() {
                LoginUtils.startPrivacyActivity(UserLoginActivity.this,"隐私协议");
            }
        });
        String firstStr="《隐私协议》";
        SpannableString spannableString = new SpannableString(firstStr);
        spannableString.setSpan(clickSpan1,0,firstStr.length()-0,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        privacy_agree.setText(spannableString);
        // Without a LinkMovementMethod a TextView does not pass taps to click spans set on its
        // text, so the link would show its color but not open.
        privacy_agree.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Same pattern as initPrivacySpan, for the user agreement; here the span also covers the
     * trailing 、 separator, 7 characters in all.
     */
    private void initUserSpan(){
        FreenoteClickSpan clickSpan=new FreenoteClickSpan(this,"《用户协议》、");
        clickSpan.setSpanTextColor(Color.parseColor("#4B8CED"));
        clickSpan.setSpanClickListener(new FreenoteClickSpan.SpanClickListener() {
            @Override
            public void onSpanClick() {
                LoginUtils.startPrivacyActivity(UserLoginActivity.this,"用户协议");
            }
        });
        String str="《用户协议》、";
        SpannableString spannableString_user = new SpannableString(str);
        spannableString_user.setSpan(clickSpan,0,str.length()-0,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreement_textspan.setText(spannableString_user);
        agreement_textspan.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void initListener() {
        wechat_login.setOnClickListener(this);
        qq_loginbg.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        togglePwd_menu.setOnClickListener(this);
        colse_img.setOnClickListener(this);
        colse_img1.setOnClickListener(this);
        user_repwd.setOnClickListener(this);
        register_btn.setOnClickListener(this);
        code_btn.setOnClickListener(this);
        phone_login.setOnClickListener(this);
        user_phone_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, including the setText("") done by the clear button, makes the clear
                // button visible again, which is why onClick hides it only after clearing.
                colse_img.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        user_phone_edit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                colse_img1.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ckeckbox_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Also fires when a dialog's onSure calls setChecked(true): the box was unchecked
                // there, so the state changes and isCheckLogin becomes true without a second tap.
                isCheckLogin = isChecked;
            }
        });
    }

    /**
     * Shortcut that uses a window that is not full screen.
     */
    public static void login(Activity activity, String umId, String wxId){
        login(activity, umId, wxId, false);
    }

    /**
     * Uses 10010 as the request code, which the caller then receives in onActivityResult.
     */
    public static void login(Activity activity, String umId, String wxId, boolean isFullScreen){
        login(activity, umId, wxId, isFullScreen, 10010);
    }

    /**
     * Chooses the screen from network state. No connection shows a toast and opens nothing. No SIM
     * opens this screen. Otherwise, enabled mobile data opens UVerifyPhoneActivity with umId as
     * AuthSDKInfoStr, whether Wi-Fi is on or not, and anything else falls back to this screen. A
     * null activity does nothing.
     */
    public static void login(Activity mActivity, String umId, String wxId, boolean isFullScreen, int requestCode){
        if(mActivity != null) {
            //未联网
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("当前网络不可用~");
                return;
            }

            //没有sim卡无法一键登录
            if (!AppUtilsDevices.hasSimCard(mActivity)) {
                Intent i = new Intent(mActivity, UserLoginActivity.class);
                i.putExtra("user_WxAppid", wxId);
                i.putExtra("isFullScreen", isFullScreen);
                mActivity.startActivityForResult(i,requestCode);
                return;
            }

            //wifi有效和移动数据
            if (AppUtilsDevices.isWiFiEnable(mActivity) && NetworkUtils.getMobileDataEnabled()) {
                Intent i = new Intent(mActivity, UVerifyPhoneActivity.class);
                i.putExtra("user_WxAppid", wxId);
                i.putExtra("isFullScreen", isFullScreen);
                i.putExtra("AuthSDKInfoStr", umId);
                mActivity.startActivityForResult(i,requestCode);
                return;
            }

            //wifi无效和有移动数据
            if (!AppUtilsDevices.isWiFiEnable(mActivity) && NetworkUtils.getMobileDataEnabled()) {
                Intent i = new Intent(mActivity, UVerifyPhoneActivity.class);
                i.putExtra("user_WxAppid", wxId);
                i.putExtra("isFullScreen", isFullScreen);
                i.putExtra("AuthSDKInfoStr", umId);
                mActivity.startActivityForResult(i,requestCode);
                return;
            }

            // Reached with a SIM but with mobile data off; this screen never receives umId.
            Intent i = new Intent(mActivity, UserLoginActivity.class);
            i.putExtra("user_WxAppid", wxId);
            i.putExtra("isFullScreen", isFullScreen);
            mActivity.startActivityForResult(i,requestCode);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Returns RESULT_OK with an empty intent, which, unlike the success path in
                // getUserinfo, carries no back extra.
                setResult(Activity.RESULT_OK,new Intent());
                onBackPressed();
                break;
            case R.id.wechat_loginbg:
                // Without consent a reminder dialog asks first; accepting ticks the box, which
                // updates isCheckLogin through its listener, and then starts WeChat login. Cancel
                // does nothing.
                if(!isCheckLogin){
                    PyRemindDialog dialog = new PyRemindDialog(UserLoginActivity.this);
                    dialog.setPyActionListener(new PyRemindDialog.OnPyActionListener() {
                        @Override
                        public void onSure() {
                            ckeckbox_login.setChecked(true);
                            WXLogin();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog.show();
                }else{
                    WXLogin();
                }
                break;
            case R.id.qq_loginbg:
                break;
            case R.id.togglePwd_menu:
                // Flips the flag. True shows plain text through HideReturnsTransformationMethod
                // and swaps the icon to the open state; false masks the field again.
                if (isCheckedtogglePwd) {
                    isCheckedtogglePwd = false;
                } else {
                    isCheckedtogglePwd = true;
                }
                togglePwd.setBackgroundResource(isCheckedtogglePwd == true ? R.mipmap.toggle_pwd_open : R.mipmap.toggle_pwd_close);
                if (isCheckedtogglePwd) {
                    user_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    user_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.user_repwd:
                break;
            case R.id.colse_img:
                // Clearing first matters: setText fires the watcher that shows this button, so
                // hiding it afterwards leaves it hidden.
                user_phone_edit.setText("");
                colse_img.setVisibility(View.GONE);
                break;
            case R.id.colse_img1:
                user_phone_edit1.setText("");
                colse_img1.setVisibility(View.GONE);
                break;
            case R.id.register_btn:
                Intent i0 = new Intent(this, RegisterActivity.class);
                startActivity(i0);
                break;
            case R.id.login_btn: {
                Log.d("mrs","login_btn");
                // Goes on only when AppUtilsDevices.isFastClick returns true; any other result
                // ends the click without feedback.
                if (AppUtilsDevices.isFastClick()) {
                    Log.d("mrs",String.format("fastClick,login_btn = %s",login_btn));
                    if(login_btn != null) {
                        try {
                            String loginType = login_btn.getText().toString();
                            // Phone login runs only while the button reads 立即登录, the text set by
                            // isShowPhoneLoginMenu(false); any other text is just logged. Without
                            // consent a toast is shown and the click ends.
                            if(!TextUtils.isEmpty(loginType) && ("立即登录".equals(loginType))){
                                if(!isCheckLogin){
                                    ToastUtils.showShort("请先勾选隐私协议");
                                    return;
                                }
                                userPhoneLogin();
                            }
                            Log.d("mrs",String.format("login_btn %s",loginType));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
            case R.id.vcode_btn: {
                String Mobile = user_phone_edit1.getText().toString();
                if (TextUtils.isEmpty(Mobile)) {
                    ToastUtils.showShort("手机号码不能为空");
                    return;
                }
                // Accepts exactly 11 digits: a listed three-digit prefix, then 8 more. For
                // example, a number starting 138 passes through 13[0-9], while one starting 120
                // fails because 12 is not listed, and the input-error toast is shown.
                if (!Pattern.matches("^(13[0-9]|14[01456879]|15[0-35-9]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])\\d{8}$", Mobile)) {
                    ToastUtils.showShort("手机号码输入有误");
                    return;
                }

                // The countdown, 60000 ms with 1000 ms ticks, drives code_btn and starts before
                // the request, so it runs even if the request fails. Without consent the same
                // steps happen only after the dialog is confirmed.
                if(!isCheckLogin){
                    PyRemindDialog dialog = new PyRemindDialog(UserLoginActivity.this);
                    dialog.setPyActionListener(new PyRemindDialog.OnPyActionListener() {
                        @Override
                        public void onSure() {
                            ckeckbox_login.setChecked(true);
                            new CountDownTimerUtils(code_btn, 60000, 1000,UserLoginActivity.this).start();
                            getPhoneVCode(Mobile);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog.show();
                    return;
                }else{
                    new CountDownTimerUtils(code_btn, 60000, 1000,this).start();
                    getPhoneVCode(Mobile);
                }
            }
            break;
            case R.id.phone_login:
                // Leaves with RESULT_OK and no extras, the same result the back button gives.
                setResult(Activity.RESULT_OK,new Intent());
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Requests an SMS code for the number. The msg of any parsed reply is shown as a toast whether
     * it reports success or not, and a network error shows a retry toast.
     */
    private void getPhoneVCode(String Mobile) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Mobile", Mobile);
        params.put("pkgName", AppUtils.getAppPackageName());
        OkHttpUtils.post().url("https://api.quicklogin.example/user/GetVCode").params(params).build().execute(new StringCallback() {
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showShort("获取验证码失败,请重新获取");
            }

            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    HttpResoneBean mResoneBean = null;
                    mResoneBean = GsonUtils.fromJson(response, HttpResoneBean.class);
                   if(mResoneBean != null){
                       ToastUtils.showShort(mResoneBean.getMsg());
                   }
                }
            }
        });
    }

    /**
     * Checks only that number and code are non-empty; the number's format is checked only when a
     * code is requested.
     */
    public void userPhoneLogin() {
        String Mobile = user_phone_edit1.getText().toString();
        if (TextUtils.isEmpty(Mobile)) {
            ToastUtils.showShort("手机号码不能为空");
            return;
        }

        String Pwd = user_code.getText().toString();
        if (TextUtils.isEmpty(Pwd)) {
            ToastUtils.showShort("验证码不能为空");
            return;
        }

        PhoneLogin(Mobile, Pwd);
    }

    /**
     * Sends number, code, device id, version, package and the anonymous token, with IsAnony 1. A
     * 200 code with a detail marks the user successful and continues in getUserinfo with the
     * returned token. Other parsed replies toast their msg, and a parse exception is reported as a
     * wrong code.
     */
    private void PhoneLogin(String Mobile, String Pwd) {
        String deviceId = DeviceUtils.getAndroidID();
        String version = AppUtils.getAppVersionName();
        String pkgname = AppUtils.getAppPackageName();
        Map<String, String> params = new HashMap<String, String>();
        params.put("Mobile", Mobile);
        params.put("Vcode", Pwd);
        params.put("deviceId", deviceId);
        params.put("Version", version);
        params.put("pkgName", pkgname);
        // Sent as whatever the field holds, even before userAnonyMousLogins has filled it;
        // Wx_Login instead leaves it out when it is empty.
        params.put("offlinetoken", this.offlinetoken);
        params.put("IsAnony", "1");
        Log.d("mrs", String.format("login req:%s", pkgname));
        OkHttpUtils.post().url("https://api.quicklogin.example/user/MobileRegistOrLoginSuiji").params(params).build().execute(new StringCallback() {
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                ToastUtils.showShort("登录失败,请重新登录");
            }

            public void onResponse(String response, int id) {
                Log.d("mrs", String.format("login data:%s id:%d", response, id));
                if (!TextUtils.isEmpty(response)) {
                    try {
                        PhoneUserBean mPhoneUserBean = GsonUtils.fromJson(response, PhoneUserBean.class);
                        if (mPhoneUserBean != null && mPhoneUserBean.getCode() == 200 && mPhoneUserBean.getDetail() != null) {
                            SharedPUtils.setUserSuccess(UserLoginActivity.this, true);

                            getUserinfo(mPhoneUserBean.getDetail().getToken());
                        }else{
                            if(mPhoneUserBean != null) {
                                ToastUtils.showShort(mPhoneUserBean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        ToastUtils.showShort("验证码错误!");
                        e.printStackTrace();
                    }

                }

            }
        });
    }

    /**
     * Completes both login paths. It fetches the profile for the token and, when the reply has a
     * detail, saves nickname, token, icon, sex and user id, then updates expiry state. The success
     * event, RESULT_OK with back=false and finish follow whenever the detail exists, even if the
     * token is judged expired. A missing detail or a network error leaves the screen open.
     */
    public void getUserinfo(String userToken){
        OkHttpUtils.get()
                .url("https://api.quicklogin.example/user/GetUserInfo")
                .addParams("token", userToken)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        Log.d("mrs","userinfo_err:"+e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("mrs","userinfo:"+response);
                        if(!TextUtils.isEmpty(response)){
                            UserInfoBean userInfoBean = GsonUtils.fromJson(response,UserInfoBean.class);
                            Log.d("mrs","userinfo:bean:analysis:"+userInfoBean);
                            if(userInfoBean != null && userInfoBean.getDetail() != null){
                                SharedPUtils.setUserLogin(UserLoginActivity.this,userInfoBean.getDetail().getNickName()
                                        ,userInfoBean.getDetail().getToken(),userInfoBean.getDetail().getIcon()
                                        ,userInfoBean.getDetail().getSex(),userInfoBean.getDetail().getUserId());
                                Log.d("mrs","userinfo:bean:analysis:true");

                                // An empty token expiry skips all expiry and VIP handling, so the
                                // VIP flags and the stored expiry keep their earlier values.
                                if(!TextUtils.isEmpty(userInfoBean.getDetail().getTokenExpired())){
                                    // A true result from DateTimeSP on the expiry string is
                                    // treated as expired: the success flag set by the login call
                                    // is cleared again.
                                    if(AppUtilsDevices.DateTimeSP(userInfoBean.getDetail().getTokenExpired())){
                                        SharedPUtils.setUserSuccess(UserLoginActivity.this,false);
                                        Log.d("mrs","userinfo:token:timeout");
                                    }else{
                                        // The VIP expiry goes through the same check. A true
                                        // result clears both VIP flags; otherwise VIP is set, and
                                        // lifetime VIP is set only when DateTimeSPYear is true and
                                        // is never cleared on this branch.
                                        String getVIPExpired = userInfoBean.getDetail().getVIPExpired();

                                        if(!TextUtils.isEmpty(getVIPExpired)){
                                            if(AppUtilsDevices.DateTimeSP(getVIPExpired)){
                                                SharedPUtils.setIsVip(UserLoginActivity.this,false);
                                                SharedPUtils.setIsVipLife(UserLoginActivity.this,false);
                                            }else{
                                                SharedPUtils.setIsVip(UserLoginActivity.this,true);
                                                if(AppUtilsDevices.DateTimeSPYear(getVIPExpired)){
                                                    SharedPUtils.setIsVipLife(UserLoginActivity.this,true);
                                                }
                                            }
                                        }
                                        // Stored even when empty, replacing any earlier value.
                                        SharedPUtils.setVipExpire(UserLoginActivity.this,getVIPExpired);
                                        Log.d("mrs","userinfo:getVIPExpired:"+getVIPExpired);
                                    }
                                }
                                // Posted before finishing so subscribers learn of the login; the
                                // back=false extra goes to the caller of startActivityForResult.
                                EventBus.getDefault().post(new MessageEvent("登录成功"));

                                Intent intent = new Intent();
                                intent.putExtra("back",false);
                                setResult(Activity.RESULT_OK,intent);
                                UserLoginActivity.this.finish();

                                return;
                            }
                            return;
                        }
                    }
                });
    }

    /**
     * With an app id, keeps a WXPayBean for it and shows the WeChat entry; without one, hides the
     * entry.
     */
    private void initWXLogin() {
        if (!TextUtils.isEmpty(user_WxAppid)) {
            this.payBean = new RxWxLogin.WXPayBean(user_WxAppid);
            this.wechat_login_menu.setVisibility(View.VISIBLE);
        }else{
            this.wechat_login_menu.setVisibility(View.GONE);
        }
    }

    /**
     * Asks RxWxLogin for an authorization using payBean. The user code from onNext goes to
     * Wx_Login, exceptions it throws are caught and toasted, and an error shows its message.
     */
    private void WXLogin() {
        RxWxLogin.getInstance().withWxPayBean(this.payBean).requestPay().subscribe(new Observer<WxLoginResult>() {
            public void onNext(WxLoginResult value) {
                Log.d("mrs", String.format("wx onNext"));
                if (value != null) {
                    try {
                        Wx_Login(value.getUserCode());
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShort("我在这里出错了");
                    }
                }
            }

            public void onSubscribe(Disposable d) {
            }

            public void onError(Throwable e) {
                try {
                    // Log.d throws when the message is null; the catch absorbs that, and the toast
                    // is skipped too.
                    Log.d("ErrCode:", e.getMessage());
                    ToastUtils.showShort(e.getMessage());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            public void onComplete() {
            }
        });
    }

    protected void onResume() {
        super.onResume();

    }

    protected void onDestroy() {
        super.onDestroy();
        // Pairs with RxWxLogin.init from initData, tearing down the library singleton's state when
        // this screen ends.
        RxWxLogin.getInstance().onDestroy();
    }

    /**
     * Exchanges the WeChat user code for a login, sending app version, device id, the manifest
     * channel meta-data and package name. A 200 code with a detail marks success and hands the
     * token to getUserinfo. Other replies toast their msg, and parse or other exceptions are only
     * printed.
     */
    public void Wx_Login(String wx_userCode) {
        Log.d("mrs","Wx_Login");
        String version = AppUtils.getAppVersionName();
        String deviceId = DeviceUtils.getAndroidID();
        String appChannel = MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL");
        String pkgname = AppUtils.getAppPackageName();

        Map params1 = new HashMap();
        params1.put("appVersion", version);
        params1.put("deviceId", deviceId);
        params1.put("appChannel", appChannel);
        params1.put("pkgname", pkgname);
        params1.put("Code", wx_userCode);

        // The anonymous token and the IsAnony flag are added only when a token exists; the request
        // below is sent either way.
        if (!TextUtils.isEmpty(this.offlinetoken)) {
            params1.put("offlinetoken", this.offlinetoken);
            params1.put("IsAnony", "1");//是否为随机账号
        }
        { //匿名注册还没成功（没有 offlinetoken）时也发微信登录，只是不带 offlinetoken
            Log.d("mrs", "params:" + pkgname);
            OkHttpUtils.post().url("https://api.quicklogin.example/User/WXLogin").params(params1).build().execute(new StringCallback() {

                public void onResponse(String response, int id) {
                    Log.d("mrs", "wxInfo:" + response);
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            UserBean mUserBean = null;
                            mUserBean = GsonUtils.fromJson(response, UserBean.class);

                            if(mUserBean != null && mUserBean.getCode() == 200 && mUserBean.getDetail()!=null){
                                SharedPUtils.setUserSuccess(UserLoginActivity.this, true);
                                getUserinfo(mUserBean.getDetail().getToken());
                            }else{
                                ToastUtils.showShort(mUserBean.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                public void onError(Call call, Exception e, int id) {
                    ToastUtils.showShort("登录失败,请重新登录");
                }

            });
        }
    }
}
