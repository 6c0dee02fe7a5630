/*
 * Drives a membership purchase screen. It first works out who the user is: either a logged-in
 * account, or a device-registered offline token cached in SharedPUtils. It then loads plan prices,
 * privileges and coupons over HTTP and lets the user pay by WeChat H5 or Alipay H5 through
 * WebViewActivity. Selection and discount state lives in shared fields (select_vipPrices,
 * trigervalue, actualMoney, selectTicktId, isUseMember, isComparisonMeber) that network callbacks,
 * plan clicks and onActivityResult all rewrite. Coupon discovery chains getTicketListByPkgName
 * into GetTicketListByUserId into comparisonMeber, while initUserDate picks the lifetime, timed or
 * non-member layout and is re-run after payment, exchange and login results.
 */
package com.syritec.kuaichuan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syritec.kuaichuan.R;
import com.syritec.kuaichuan.bean.WechatPayResponse;
import com.jalbedor.baselibrary.utils.CommonUtils;
import com.jalbedor.login.ui.activity.LoginWebViewActivity;
import com.jalbedor.login.ui.activity.DtCouponActivity;
import com.jalbedor.login.ui.activity.ExChangeMemberActivity;
import com.jalbedor.login.ui.adapter.ByVipAdapter;
import com.jalbedor.login.ui.adapter.PrerogativeVipAdapter;
import com.jalbedor.login.ui.base.BaseActivity;
import com.jalbedor.login.ui.bean.AilPayResultBean;
import com.jalbedor.login.ui.bean.DtCouponBean;
import com.jalbedor.login.ui.bean.DtInitCouponBean;
import com.jalbedor.login.ui.bean.HttpResoneBean;
import com.jalbedor.login.ui.bean.MealMebMoneyBean;
import com.jalbedor.login.ui.bean.PrerogativeBean;
import com.jalbedor.login.ui.bean.UserAgreementBean;
import com.jalbedor.login.ui.bean.UserAnonyMousBean;
import com.jalbedor.login.ui.bean.UserBean;
import com.jalbedor.login.ui.bean.UserDtCouponBean;
import com.jalbedor.login.ui.bean.UserInfoBean;
import com.jalbedor.login.ui.bean.VipPrices;
import com.jalbedor.login.ui.interFace.SlVideoSDKInterface;
import com.jalbedor.login.ui.utils.ApiReportedUtils;
import com.jalbedor.login.ui.utils.AppUtilsDevices;
import com.jalbedor.login.ui.utils.DisplayUtil;
import com.jalbedor.login.ui.utils.FreenoteClickSpan;
import com.jalbedor.login.ui.utils.OrderSortUtil;
import com.jalbedor.login.ui.utils.SharedPUtils;
import com.jalbedor.login.ui.utils.StatusBarUtilSDK;
import com.jalbedor.login.ui.view.AdvisoryKfDialog;
import com.jalbedor.login.ui.view.StimulateVideoDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class MemberVipActivity extends BaseActivity {
    private ImageView iv_back;
    private RecyclerView recycler_view;
    private RecyclerView recycler_prerogativeview;
    private ByVipAdapter byVipAdapter;
    private TextView agreement_textspan;
    private TextView agreement_textspan1;
    private TextView privacy_agree;
    private TextView privacy_agree1;

    private ImageView privacy_img;

    private RadioButton wechat_radibtn;
    private RadioButton alpay_radibtn;

    private ImageView user_img;
    private TextView user_name;

    private TextView toolbar_title;//标题
    private RelativeLayout user_login_menu;//登录框容器
    private LinearLayout month_menu;//只有一个套餐时显示月度会员

    /**
     * userToken and userId come either from the logged-in UserBean.User or from the offline pair
     * cached under "userOfflinetoken" and "userMemberId"; payment requests send the token, coupon
     * requests send the id.
     */
    private String userToken;
    private String userId;
    /**
     * Records the VIP decision of the last initUserDate run; onResume compares it with the stored
     * VIP flag to decide whether the screen must be rebuilt.
     */
    private boolean userIsVip;

    private TextView vip_title_text;
    private TextView vip_money_number;
    private TextView text_line_1;
    private Button buy_vip_btn;

    private UserBean.User mUser;
    /**
     * Built by the coupon code as the plan price minus the discount, or "0.01" when the discount
     * reaches the price; Wx_Pay and alpay send it instead of the plan price only while trigervalue
     * is above zero.
     */
    private String actualMoney;//实际的支付金额
    private String selectMoney;//购买的套餐金额
    private String AuthSDKInfoStr;
    private View wechat_menu_view;
    private View alpay_menu_view;
    private ViewTreeObserver viewTreeObserver;
    private String user_WxAppid;
    private ScrollView scrollView_menu;

    private RelativeLayout title_menu;
    private RelativeLayout dt_coupon_menu;

    /**
     * Plan the next payment is for: it starts as the first plan from getSelectVip and is replaced
     * by list clicks and by coupon results that choose the first eligible plan. Both payment
     * methods reset it to the first plan unless isOnItem is set.
     */
    private VipPrices.Prices select_vipPrices;
    private VipPrices.Prices canclePayVipProces;

    private ImageView ex_members_text;
    private TextView meber_number_text;
    private TextView vip_time;
    private LinearLayout vipdate_list_menu;
    private RelativeLayout zsvip_title_menu;
    private LinearLayout bottom_pay_menu;
    private LinearLayout zsvip_bottom_menu;
    private RelativeLayout recycler_prerogativeview_menu;
    private RelativeLayout alpay_menu;
    private RelativeLayout wechat_menu;

    /**
     * vipPrices_list holds the plans in server order; sub_vipPrices_list is rebuilt from it with
     * only the plans whose current price reaches a coupon's threshold.
     */
    private List<VipPrices.Prices> vipPrices_list=new ArrayList<>();
    private List<VipPrices.Prices> sub_vipPrices_list=new ArrayList<>();
    private List<PrerogativeBean.Prerogative> prerogativeList = new ArrayList<>();
    /**
     * Height of the privilege list, measured once after each new adapter has been laid out.
     */
    private int RecHeight=0;
    private List<HashMap<String,MealMebMoneyBean>> goods_mebe=new ArrayList<>();
    /**
     * Discount values gathered during one comparisonMeber pass; emptied at the start of every pass
     * and in onDestroy.
     */
    private List<Double> trigerMoney=new ArrayList<>();

    /**
     * dtCoupons is the coupon list configured for the package; a non-empty list shows the coupon
     * row and triggers the per-user lookup. user_dtCoupons keeps only the user's coupons that are
     * unused and whose end time is still ahead.
     */
    private List<DtCouponBean.DtCoupon> dtCoupons;
    private List<UserDtCouponBean.DtCoupon> user_dtCoupons=new ArrayList<>();
    private List<UserDtCouponBean.DtCoupon> sub_user_dtCoupons=new ArrayList<>();

    /**
     * Both URLs are filled by initHttpChnnallByPkg and stay null until its response arrives;
     * VipAgreementUrl is read at tap time by the agreement link.
     */
    private String PrivacyPolicyUrl;
    private String VipAgreementUrl;
    /**
     * Becomes true once the user taps a plan row; until then Wx_Pay and alpay fall back to the
     * first plan in vipPrices_list.
     */
    private boolean isOnItem;
    /**
     * Trade number from the Alipay order response; getQueryTran sends it to ask the server for the
     * order state.
     */
    private String tranNumber;
    /**
     * Ticket id of the applied coupon, sent as the remark form field of either payment; an empty
     * remark is sent when it is unset.
     */
    private String selectTicktId;
    /**
     * Threshold price of the coupon currently shown; it fills the first number of the discount
     * text and filters plans in the coupon-result paths.
     */
    private double trigerMoneyt;//全局一个变量
    /**
     * Discount of the applied coupon; zero means no coupon, and any positive value makes the
     * payment methods send actualMoney and report the coupon use.
     */
    private double trigervalue;//全局一个变量
    /**
     * Goods name of the plan last sent to payment; when it equals the lifetime plan name, a
     * successful payment switches the screen to the lifetime layout.
     */
    private String selectGoodsName;
    private int closeCount=0;
    private int i=0;
    private String clsName;
    private String kfNumber;
    private StimulateVideoDialog stimulateVideoDialog;
    private View view_isvgone;
    /**
     * Coupon offered by initTicketUser on back press; comparisonMeber(false) uses it to choose a
     * plan instead of scanning the user's coupons.
     */
    private DtInitCouponBean.DtCoupon showDtCoupon;

    @Override
    public int getLayoutId() {
        return R.layout.activity_membervip_sdk;
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        StatusBarUtilSDK.addActionBar(this);
        title_menu=findViewById(R.id.title_menu);
        // The title bar's top margin becomes the status bar height from getActionBarHight, or 0
        // when that system dimension is not found.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)title_menu.getLayoutParams();
        params.setMargins(0, getActionBarHight(), 0, 0);
        title_menu.setLayoutParams(params);

        toolbar_title=findViewById(R.id.toolbar_title);
        recycler_view=findViewById(R.id.recycler_view);
        recycler_prerogativeview=findViewById(R.id.recycler_prerogativeview);//权益列表

        agreement_textspan=findViewById(R.id.user_agree);
        agreement_textspan1=findViewById(R.id.user_agree1);
        privacy_agree=findViewById(R.id.privacy_agree);
        privacy_agree1=findViewById(R.id.privacy_agree1);

        wechat_radibtn=findViewById(R.id.wechat_radibtn);
        alpay_radibtn=findViewById(R.id.alpay_radibtn);

        privacy_img=findViewById(R.id.privacy_img);

        user_img=findViewById(R.id.user_img);
        user_name=findViewById(R.id.user_goodsName);

        user_login_menu=findViewById(R.id.user_login_menu);

        month_menu=findViewById(R.id.month_vip_menu);
        vip_title_text=findViewById(R.id.vip_title_text);
        vip_money_number=findViewById(R.id.vip_money_number);
        text_line_1=findViewById(R.id.text_line_1);

        buy_vip_btn=findViewById(R.id.buy_vip_btn);

        wechat_menu_view=findViewById(R.id.wechat_menu_view);
        alpay_menu_view=findViewById(R.id.alpay_menu_view);

        scrollView_menu=findViewById(R.id.scrollView_menu);

        dt_coupon_menu=findViewById(R.id.dt_coupon_menu);

        ex_members_text=findViewById(R.id.ex_members_text);
        meber_number_text=findViewById(R.id.meber_number_text);
        vip_time=findViewById(R.id.vip_time);
        iv_back=findViewById(R.id.iv_back);

        vipdate_list_menu=findViewById(R.id.vipdate_list_menu);
        zsvip_title_menu=findViewById(R.id.zsvip_title_menu);
        bottom_pay_menu=findViewById(R.id.bottom_pay_menu);
        zsvip_bottom_menu=findViewById(R.id.zsvip_bottom_menu);
        recycler_prerogativeview_menu=findViewById(R.id.recycler_prerogativeview_menu);
        alpay_menu=findViewById(R.id.alpay_menu);
        wechat_menu=findViewById(R.id.wechat_menu);

        view_isvgone=findViewById(R.id.view_isvgone);
        // The plan list scrolls horizontally; the privilege list gets its own vertical manager in
        // initData.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        //设置为水平布局
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        //设置布局管理器
        recycler_view.setLayoutManager(manager);

    }

    @Override
    protected void initData() {
        ApiReportedUtils.SuccessMemberPayUrl();
        // The launching intent supplies the WeChat app id, auth info, customer service number and
        // a class name; kfNumber is what the help icon's dialog receives.
        Intent starIntent = getIntent();
        user_WxAppid=starIntent.getStringExtra("user_WxAppid");
        AuthSDKInfoStr=starIntent.getStringExtra("AuthSDKInfoStr");
        kfNumber=starIntent.getStringExtra("kfNumber");
        clsName=starIntent.getStringExtra("clsName");

        // Not logged in: reuse the cached offline token and id, or register the device to obtain
        // them. The coupon lookup needs userId, so for a first-time device it starts inside the
        // registration callback rather than here.
        if(!SharedPUtils.getUserSuccess(this)){
            if(TextUtils.isEmpty(SharedPUtils.getString(this,"userOfflinetoken"))){
                //创建一个离线Token
                userAnonyMousLogins();
            }else{
                //直接从本地缓存拿
                userToken= SharedPUtils.getString(this,"userOfflinetoken");
                userId= SharedPUtils.getString(this,"userMemberId");
                getTicketListByPkgName();//初次进入该页面时，查询是否有可用优惠券
            }
        }else {
            //已经登录
             mUser= SharedPUtils.getUserLogin(this);
            // Logged in: only userId is taken here; initUserDate, called next, reads the token
            // from the same stored user.
            if(mUser!=null){
                userId= mUser.getUserid();
                getTicketListByPkgName();//初次进入该页面时，查询是否有可用优惠券
            }
        }

        //初始值
        initUserDate();
        // initUserDate above lays out the member state and requests plan prices; this call fetches
        // the agreement URLs, and the three responses may arrive in any order.
        initHttpChnnallByPkg();
        toolbar_title.setText("会员中心");

        // Vertical scrolling is turned off and nested scrolling disabled so the outer
        // scrollView_menu handles scrolling instead of the privilege list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            //禁止滚动条滚动
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_prerogativeview.setLayoutManager(layoutManager);
        recycler_prerogativeview.setNestedScrollingEnabled(false);


        // initPrivacySpan builds the VIP agreement links and initUserSpan the privacy policy
        // links.
        initPrivacySpan();
        initUserSpan();
        // The two radio buttons sit in separate rows rather than one RadioGroup, so each click
        // clears the other by hand to keep one payment method checked.
        wechat_radibtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alpay_radibtn.setChecked(false);
            }
        });
        alpay_radibtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechat_radibtn.setChecked(false);
            }
        });

        user_login_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Pay button: proceeds only when AppUtilsDevices.isFastClick returns true and the network
        // is connected. A checked WeChat button pays through Wx_Pay if the WeChat client package
        // is installed, otherwise a toast asks the user to install it; with WeChat unchecked the
        // payment always goes to alpay.
        buy_vip_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppUtilsDevices.isFastClick()){
                    if(!NetworkUtils.isConnected()){
                        //没有网络判断
                        ToastUtils.showShort("当前网络不可用~");
                        return;
                    }

                    wechat_menu.setVisibility(View.VISIBLE);
                    alpay_menu.setVisibility(View.VISIBLE);
                    wechat_menu_view.setVisibility(View.VISIBLE);
                    alpay_menu_view.setVisibility(View.VISIBLE);
                    if(wechat_radibtn.isChecked()){
                        if(AppUtilsDevices.isAppInstalled(MemberVipActivity.this,"com.tencent.mm")){
                            Wx_Pay();
                        }else {
                            Toast.makeText(MemberVipActivity.this,"检查到您手机没有安装微信客户端，请安装后使用该功能",Toast.LENGTH_LONG).show();
                        }
                    }else{
                        alpay();
                    }

                }
            }
        });


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        wechat_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechat_radibtn.setChecked(true);
                alpay_radibtn.setChecked(false);
            }
        });

        alpay_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechat_radibtn.setChecked(false);
                alpay_radibtn.setChecked(true);
            }
        });

        // Opens the coupon chooser with the selected plan's price, user id and token; its result
        // returns under request code 10099. Before the prices have loaded there is no selected
        // plan, so only a retry toast appears.
        dt_coupon_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(select_vipPrices==null){
                    ToastUtils.showShort("请稍候再试哦");
                    return;
                }
                Intent intent=new Intent(MemberVipActivity.this, DtCouponActivity.class);
                intent.putExtra("goodsMoney",select_vipPrices.getPriceNow());
                intent.putExtra("userId",userId);
                intent.putExtra("userToken",userToken);
                startActivityForResult(intent,10099);
            }
        });

        // The help icon opens the customer service dialog with the number taken from the launching
        // intent.
        privacy_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvisoryKfDialog advisoryKfDialog = new AdvisoryKfDialog(MemberVipActivity.this,kfNumber);
                advisoryKfDialog.showDialog(MemberVipActivity.this);
            }
        });

        wechat_menu.setVisibility(View.VISIBLE);
        alpay_menu.setVisibility(View.VISIBLE);
        wechat_menu_view.setVisibility(View.VISIBLE);
        alpay_menu_view.setVisibility(View.VISIBLE);
    }


    /**
     * Looks up the platform "status_bar_height" dimension by name and returns its pixel size, or 0
     * when the resource id is not found.
     */
    private int getActionBarHight(){
        int result=0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    @Override
    protected void initListener() {

        // Opens member exchange with the current user id and token; returning under request code
        // 10088 reloads the member state and coupons.
        ex_members_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MemberVipActivity.this, ExChangeMemberActivity.class);
                intent.putExtra("userId",userId);
                intent.putExtra("userToken",userToken);
                intent.putExtra("type","会员");
                startActivityForResult(intent,10088);
            }
        });
    }

    /**
     * Builds the VIP service agreement link for both agreement text views. The span runs from 0 to
     * 11, the full length of the bracketed title, so the whole text is clickable. A tap passes
     * whatever VipAgreementUrl holds at that moment to LoginWebViewActivity.
     */
    private void initPrivacySpan(){
        FreenoteClickSpan spanClick_audit_record = new FreenoteClickSpan(this, "《VIP会员服务协议》");
        spanClick_audit_record.setSpanTextColor(Color.parseColor("#C6A07A"));//设置span的文字颜色
        spanClick_audit_record.setSpanClickListener(new FreenoteClickSpan.SpanClickListener() {
            @Override
            public void onSpanClick() {
                Intent intent = new Intent();
                intent.setClass(MemberVipActivity.this, LoginWebViewActivity.class);
                intent.putExtra("title_name","VIP会员服务协议");
                intent.putExtra("url",VipAgreementUrl);
                startActivity(intent);
            }
        });

        SpannableString string = new SpannableString("《VIP会员服务协议》");
        string.setSpan(spanClick_audit_record, 0, 11, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreement_textspan.setText(string);
        agreement_textspan1.setText(string);
        //设置TextView的Span文字能点击
        agreement_textspan.setMovementMethod(LinkMovementMethod.getInstance());
        agreement_textspan1.setMovementMethod(LinkMovementMethod.getInstance());
    }
    /**
     * Same pattern for the privacy policy text: the span from 0 to 6 covers the whole
     * six-character title, and a tap goes through CommonUtils.startPrivacyActivity rather than a
     * stored URL.
     */
    private void initUserSpan(){
        FreenoteClickSpan spanClick_audit_record = new FreenoteClickSpan(this, "《隐私政策》");
        spanClick_audit_record.setSpanTextColor(Color.parseColor("#C6A07A"));//设置span的文字颜色
        spanClick_audit_record.setSpanClickListener(new FreenoteClickSpan.SpanClickListener() {
            @Override
            public void onSpanClick() {
                CommonUtils.startPrivacyActivity(MemberVipActivity.this,"隐私政策");
            }
        });
        SpannableString string = new SpannableString("《隐私政策》");
        string.setSpan(spanClick_audit_record, 0, 6, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacy_agree.setText(string);
        privacy_agree1.setText(string);
        //设置TextView的Span文字能点击
        privacy_agree.setMovementMethod(LinkMovementMethod.getInstance());
        privacy_agree1.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Registers this device as an offline user by posting its Android id and package name. On a
     * 200 code the returned token and user id are stored under the keys initData and initUserDate
     * read, then the coupon lookup starts. Errors, empty bodies and other codes change nothing.
     */
    public void userAnonyMousLogins(){
        // 1.获取设备ID
        String androidID = AppUtilsDevices.getAndroidId(this);
        // 2.向服务器发起请求
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", androidID);
        params.put("pkgname", AppUtils.getAppPackageName());

        PostFormBuilder postFormBuilder = OkHttpUtils.post().url("https://api.shop.example/user/DeviceRegist");
        postFormBuilder.params(params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(!TextUtils.isEmpty(response)){
                            UserAnonyMousBean userAnonyMousBean=GsonUtils.fromJson(response, UserAnonyMousBean.class);
                            if(userAnonyMousBean!=null && userAnonyMousBean.getCode()==200){
                                userToken =userAnonyMousBean.getToken();
                                userId= userAnonyMousBean.getUserid();
                                SharedPUtils.putString(MemberVipActivity.this,"userOfflinetoken", userToken);
                                SharedPUtils.putString(MemberVipActivity.this,"userMemberId", userId);
                                getTicketListByPkgName();//初次进入该页面时，查询是否有可用优惠券
                            }
                        }
                    }
                });

    }


    /**
     * Loads the plan list. The first plan is always preselected and shown on the pay button. A
     * single plan uses the month card with its original price struck through; two or more use the
     * horizontal list. The first plan's privileges load unless the stored flag marks a lifetime
     * member. Failures leave the previous plans in place.
     */
    public void getSelectVip(){
        HashMap<String, String> params = new HashMap<>();
        params.put("appVersion",AppUtils.getAppVersionName());
        params.put("pkgname", AppUtils.getAppPackageName());

        PostFormBuilder postFormBuilder = OkHttpUtils.post().url("http://api.shop.example/pay/getprices");
        postFormBuilder.params(params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(!TextUtils.isEmpty(response)){
                            VipPrices vipPrices=GsonUtils.fromJson(response, VipPrices.class);
                            if(vipPrices!=null && vipPrices.getCode()==200){

                                if(vipPrices.getDetail()!=null && vipPrices.getDetail().size()>0){

                                    // The server list replaces vipPrices_list, so adapter
                                    // positions in the click handler index straight into it.
                                    vipPrices_list = vipPrices.getDetail();
                                    select_vipPrices=vipPrices_list.get(0);
                                    buy_vip_btn.setText("立即支付"+vipPrices_list.get(0).getPriceNow()+"元");
                                    if(vipPrices_list.size()<=1){
                                        month_menu.setVisibility(View.VISIBLE);
                                        recycler_view.setVisibility(View.GONE);
                                        vip_title_text.setText(vipPrices_list.get(0).getGoodsDescription());
                                        vip_money_number.setText(""+vipPrices_list.get(0).getPriceNow());
                                        text_line_1.setText(""+vipPrices_list.get(0).getPrice());
                                        text_line_1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
                                    }else{
                                        month_menu.setVisibility(View.GONE);
                                        recycler_view.setVisibility(View.VISIBLE);

                                        byVipAdapter = new ByVipAdapter(MemberVipActivity.this,vipPrices_list);
                                        recycler_view.setAdapter(byVipAdapter);

                                        byVipAdapter.setOnItemClickListener(new ByVipAdapter.OnItemClickListener() {
                                            @Override
                                            public void onClick(int position) {
                                                // isOnItem keeps this plan for payment, and
                                                // isUseMember is cleared so the
                                                // comparisonMeber(true) call below searches the
                                                // coupons again for the new price.
                                                isOnItem=true;
                                                isUseMember=false;
                                                select_vipPrices = vipPrices_list.get(position);
                                                buy_vip_btn.setText("立即支付"+vipPrices_list.get(position).getPriceNow()+"元");
                                                getPrivileges(vipPrices_list.get(position).getGoodsId());//获取权益列表
                                                comparisonMeber(true);
                                            }
                                        });

                                    }

                                    // Lifetime members get their privileges from
                                    // getVipPermendeatil, so the per-plan privilege request is
                                    // skipped for them.
                                    if(!SharedPUtils.getIsVipLife(MemberVipActivity.this)){
                                        getPrivileges(vipPrices_list.get(0).getGoodsId());//获取权益列表
                                    }

                                }

                            }
                        }
                    }
                });

    }


    /**
     * When set, comparisonMeber(true) returns at once and leaves the current coupon text
     * untouched; a plan click or a coupon picked for the current plan clears it.
     */
    private boolean isUseMember;//为true的时候不进行比较，用户选择了不使用优惠券
    /**
     * Set after a coupon result has already fixed the plan, so the coupon reload that follows
     * refreshes user_dtCoupons without comparisonMeber(true) overwriting that discount; cleared
     * when a coupon is picked for the current plan.
     */
    private boolean isComparisonMeber;//是否已经比较了会员优惠券

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(trigerMoney!=null){
            trigerMoney.clear();
        }
    }

    /**
     * Works out the discounted price. With isItemOnClick true it scans user_dtCoupons in list
     * order and applies the first coupon whose threshold the selected price reaches. For example,
     * price 30 with coupons [threshold 50 value 15, threshold 20 value 5] skips the first and
     * shows 25.0 to pay with the text 满20.0元减5.0元. With false it uses showDtCoupon to choose a
     * plan instead. In both modes trigervalue ends at zero when nothing applies.
     */
    public void comparisonMeber(boolean isItemOnClick){
        if(trigerMoney!=null){
            trigerMoney.clear();
        }
        if(isItemOnClick){
            // With no coupons, no plan yet or coupons declined there is no discount; the no-coupon
            // text is written only when the user has not declined, so a declined state keeps its
            // own text.
            if(user_dtCoupons==null || user_dtCoupons.size()<=0 || select_vipPrices==null || isUseMember==true){
                trigervalue=0.00;
                if(!isUseMember){
                    meber_number_text.setText("当前暂无可用优惠券");
                }
                return;
            }

            for(int i=0;i<user_dtCoupons.size();i++){
                if(select_vipPrices.getPriceNow()>=user_dtCoupons.get(i).getTicketInfos().getTrigerMoney()){
                    trigerMoneyt=user_dtCoupons.get(i).getTicketInfos().getTrigerMoney();//触发金额
                    if(select_vipPrices.getPriceNow()>=trigerMoneyt){
                        //大于金额获取面值，套餐价格减面值就是支付价格
                        trigervalue=user_dtCoupons.get(i).getMoney();//传递的value是优惠金额
                        Log.d("ii","===========trigervalue========="+trigervalue);
                        selectTicktId = user_dtCoupons.get(i).getTicketInfos().getTicketId();
                        trigerMoney.add(trigervalue);
                        if(trigerMoney!=null && trigerMoney.size()>=2){
                            trigervalue = Collections.max(trigerMoney);//取最大值
                        }
                        String actualCompt;
                        // A discount at or above the price is floored to "0.01" rather than zero
                        // or negative; otherwise the difference is concatenated as a double, so
                        // 30.0 minus 5.0 becomes "25.0".
                        if(trigervalue>=select_vipPrices.getPriceNow()){
                            actualCompt="0.01";
                        }else{
                            actualCompt=(select_vipPrices.getPriceNow()-trigervalue)+"";
                        }
                        actualMoney = actualCompt;
                        buy_vip_btn.setText("立即支付"+actualCompt+"元");
                        meber_number_text.setText("满"+trigerMoneyt+"元减"+trigervalue+"元");
                        return;
                    }else{
                        trigervalue=0.00;
                        meber_number_text.setText("当前优惠券不可用");
                        return;
                    }
                }else{
                    trigervalue=0.00;
                    meber_number_text.setText("当前暂无可用优惠券");
                }
            }

        }else{

            // Offered-coupon path: keeps the plans whose price reaches the coupon threshold,
            // orders them with OrderSortUtil, selects the first, highlights its row through the
            // adapter and applies the coupon value. If no plan reaches the threshold, it shows the
            // first plan's privileges and row, drops the discount and sets isUseMember.
            if(showDtCoupon!=null){
                trigerMoneyt=showDtCoupon.getTrigerMoney();
                if(vipPrices_list!=null && vipPrices_list.size()>0){
                    for(int i=0;i<vipPrices_list.size();i++){
                        if(vipPrices_list.get(i).getPriceNow()>=trigerMoneyt){
                            sub_vipPrices_list.add(vipPrices_list.get(i));
                        }
                    }
                    if(sub_vipPrices_list!=null && sub_vipPrices_list.size()>0){
                        Collections.sort(sub_vipPrices_list, new OrderSortUtil());
                        getPrivileges(sub_vipPrices_list.get(0).getGoodsId());//获取权益列表

                        for(int i=0;i<vipPrices_list.size();i++){
                            if(vipPrices_list.get(i).getGoodsId().equals(sub_vipPrices_list.get(0).getGoodsId())){
                                byVipAdapter.setisClicks(true,i);
                                break;
                            }
                        }

                        select_vipPrices=sub_vipPrices_list.get(0);
                        trigervalue=showDtCoupon.getTicketValue();
                        selectTicktId = showDtCoupon.getTicketId();
                        String actualCompt;
                        if(trigervalue>=sub_vipPrices_list.get(0).getPriceNow()){
                            actualCompt="0.01";
                        }else{
                            actualCompt=(sub_vipPrices_list.get(0).getPriceNow()-trigervalue)+"";
                        }
                        actualMoney = actualCompt;
                        buy_vip_btn.setText("立即支付"+actualCompt+"元");
                        meber_number_text.setText("满"+trigerMoneyt+"元减"+trigervalue+"元");
                    }else{
                        //如果上下浮动都没得，那么展示起始档位
                        getPrivileges(vipPrices_list.get(0).getGoodsId());//获取权益列表
                        byVipAdapter.setisClicks(true,0);
                        meber_number_text.setText("不使用优惠券");

                        trigervalue=0.00;
                        isUseMember=true;
                        buy_vip_btn.setText("立即支付"+select_vipPrices.getPriceNow()+"元");

                    }
                }

            }else{
                // No offered coupon: no discount, and the text is written only when coupons have
                // not been declined.
                trigervalue=0.00;
                if(!isUseMember){
                    meber_number_text.setText("当前套餐暂无可用优惠券");
                }
            }

        }


    }


    /**
     * Loads the privilege rows for one level id and installs a new adapter on each response. The
     * global-layout listener removes itself on its first call, so RecHeight is measured once per
     * response after the new rows are laid out. Errors or a null detail keep the previous list.
     */
    public void getPrivileges(String viplevelid){
        HashMap<String, String> params = new HashMap<>();
        params.put("levelid",viplevelid);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url("http://api.shop.example/vip/GetVIP_DetailByLevelId");
        postFormBuilder.params(params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(!TextUtils.isEmpty(response)){
                            PrerogativeBean prerogativebean=GsonUtils.fromJson(response, PrerogativeBean.class);
                            if(prerogativebean!=null && prerogativebean.getDetail()!=null){
                                prerogativeList=prerogativebean.getDetail();
                                PrerogativeVipAdapter myAdapter = new PrerogativeVipAdapter(MemberVipActivity.this,prerogativeList);
                                recycler_prerogativeview.setAdapter(myAdapter);
                                viewTreeObserver = recycler_prerogativeview.getViewTreeObserver();
                                viewTreeObserver.addOnGlobalLayoutListener(
                                        new ViewTreeObserver.OnGlobalLayoutListener() {
                                            @Override
                                            public void onGlobalLayout() {
                                                recycler_prerogativeview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                RecHeight = recycler_prerogativeview.getHeight();
                                                Log.d("zz","=============获取到的高度是==========="+RecHeight);
                                            }
                                        });
                            }

                        }
                    }
                });

    }

    /**
     * First step of the coupon chain: asks for the coupons configured for this package and app
     * version. A non-empty list shows the coupon row and the exchange entry and continues to
     * GetTicketListByUserId with the current userId; an empty list sets no discount and the
     * no-coupon text.
     */
    public void getTicketListByPkgName(){
        HashMap<String, String> params = new HashMap<>();
        params.put("pkgName",AppUtils.getAppPackageName());
        params.put("version",AppUtils.getAppVersionName());
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url("http://api.shop.example/ticket/GetTicketListByPkgName");

        postFormBuilder.params(params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("mrs","===========GetTicketListByPkgName========"+e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("mrs","===========GetTicketListByPkgName========"+response);
                        if(!TextUtils.isEmpty(response)){
                            DtCouponBean dtCouponBean=GsonUtils.fromJson(response,DtCouponBean.class);
                            if(dtCouponBean!=null){
                                dtCoupons=dtCouponBean.getDetail();
                                if(dtCoupons!=null && dtCoupons.size()>0){
                                    GetTicketListByUserId();
                                    dt_coupon_menu.setVisibility(View.VISIBLE);
                                    ex_members_text.setVisibility(View.VISIBLE);
                                }else{
                                    trigervalue=0.00;
                                    meber_number_text.setText("当前暂无可用优惠券");
                                }
                            }

                        }
                    }
                });
    }

    /**
     * Reloads the user's own coupons into user_dtCoupons, clearing the old entries first, and
     * keeps only those not used and whose end time is still ahead. Afterwards it runs
     * comparisonMeber(true) for the selected plan unless a coupon result has just fixed the plan.
     */
    public void GetTicketListByUserId(){
        HashMap<String, String> params = new HashMap<>();
        params.put("userId",userId);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url("https://api.shop.example/ticket/GetTicketListByUser");
        postFormBuilder.params(params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(!TextUtils.isEmpty(response)){
                            if(user_dtCoupons!=null){
                                user_dtCoupons.clear();
                            }
                            // Now is formatted as yyyyMMdd HH:mm:ss and compared as text with
                            // getValidEnd, so the order only holds when the end time uses that
                            // same fixed-width layout; a negative compareTo means now sorts first
                            // and the coupon is kept.
                            Date date = new Date();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
                            String mDateTime=simpleDateFormat.format(date);
                            UserDtCouponBean userDtCouponBean=GsonUtils.fromJson(response,UserDtCouponBean.class);
                            if(userDtCouponBean!=null && userDtCouponBean.getDetail()!=null){
                                List<UserDtCouponBean.DtCoupon> dtCoupons = userDtCouponBean.getDetail();
                                if(dtCoupons!=null && dtCoupons.size()>0){
                                    for(int i=0;i<dtCoupons.size();i++){
                                        if(!dtCoupons.get(i).isUsed()){
                                        //判断是否是可使用优惠券
                                            int i_end=mDateTime.compareTo(dtCoupons.get(i).getTicketInfos().getValidEnd());
                                            if(i_end<0){
                                                user_dtCoupons.add(dtCoupons.get(i));
                                            }
                                        }
                                    }

                                }else{
                                    // An empty user coupon list also clears the coupon offered on
                                    // back press.
                                    showDtCoupon=null;
                                }

                                if(!isComparisonMeber){
                                    comparisonMeber(true);//比较哪个可用
                                }

                            }
                        }
                    }
                });
    }

    /**
     * Fetches the service-terms and privacy URLs for this package with a GET; errors or a null
     * detail leave both fields as they were.
     */
    public void initHttpChnnallByPkg(){
        HashMap<String, String> params = new HashMap<>();
        params.put("pkgName",AppUtils.getAppPackageName());
        GetBuilder getBuilder = OkHttpUtils.get().url("http://api.shop.example/user/GetChannalByPkg");
        getBuilder.params(params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(!TextUtils.isEmpty(response)) {
                            Log.d("zzz","============response========"+response);

                            UserAgreementBean userAgreementBean = GsonUtils.fromJson(response, UserAgreementBean.class);
                            if(userAgreementBean!=null && userAgreementBean.getDetail()!=null){
                                VipAgreementUrl=userAgreementBean.getDetail().getServiceTerms();
                                PrivacyPolicyUrl=userAgreementBean.getDetail().getPrivacyPolicyUrl();
                            }
                        }
                    }
                });
    }

    /**
     * Creates a WeChat H5 order for select_vipPrices, using the first plan when no row was tapped.
     * Any empty goods id, goods name, token or money stops it silently. A positive trigervalue
     * swaps in actualMoney and reports the coupon use. The response's detail is itself a JSON
     * string and is parsed a second time for mweb_url. The page then opens in WebViewActivity
     * under request code 888.
     */
    public void Wx_Pay(){
        try{
            if(vipPrices_list!=null && !isOnItem){
                select_vipPrices=vipPrices_list.get(0);
            }

            if(select_vipPrices==null){
                return;
            }

            selectGoodsName=select_vipPrices.getGoodsName();
            String pkgname=AppUtils.getAppPackageName();
            String goodsId=select_vipPrices.getGoodsId();
            String goodsName=select_vipPrices.getGoodsName();
            // userToken is still null for an offline user whose registration has not answered yet;
            // the empty check below then stops the payment.
            String token=userToken;
            selectMoney = select_vipPrices.getPriceNow()+"";
            String money=selectMoney;

            if(TextUtils.isEmpty(goodsId) || TextUtils.isEmpty(goodsName) || TextUtils.isEmpty(token)|| TextUtils.isEmpty(money)){
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("goodsId", goodsId);
            params.put("pkgname", pkgname);
            params.put("goodsName", goodsName);
            params.put("token", token);
            params.put("tradetype", "h5");

            // The ticket id travels in remark; an empty remark is sent when no coupon has been
            // chosen.
            if(!TextUtils.isEmpty(selectTicktId)){
                params.put("remark",selectTicktId);
            }else{
                params.put("remark","");
            }

            if(trigervalue>0){
                money=actualMoney;
                selectMoney = actualMoney;
                ApiReportedUtils.SuccessDtcopuonUrl(String.valueOf(money),String.valueOf(trigervalue),"","微信选择优惠券支付","微信支付使用");
            }
            params.put("money",money);

            PostFormBuilder postFormBuilder = OkHttpUtils.post().url("https://api.shop.example/pay/WXVIPPay");
            postFormBuilder.params(params).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d("mrs","============Wx_PayonError===========");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.d("mrs","============Wx_PayonSuccess==========="+response);
                            if(!TextUtils.isEmpty(response)) {
                                WechatPayResponse wechatPayResponse = GsonUtils.fromJson(response, WechatPayResponse.class);
                                if (wechatPayResponse != null && wechatPayResponse.getDetail()!=null) {
                                    String detailStr=wechatPayResponse.getDetail();
                                    WechatPayResponse.Detail detail = GsonUtils.fromJson(detailStr,WechatPayResponse.Detail.class);
                                    String payUri=detail.getMweb_url();

                                    // A redirect_url pointing at the order page for this trade
                                    // number is appended only when the returned URL has none.
                                    if (!payUri.contains("redirect_url")) {
                                        payUri = payUri + "&redirect_url=https://pay.shop.example/order?orderid=" + wechatPayResponse.getTradeNo();
                                    }
                                    Intent intent=new Intent(MemberVipActivity.this, WebViewActivity.class);
                                    intent.putExtra("payUri",payUri);
                                    intent.putExtra("payType","wx");
                                    intent.putExtra("orderId",wechatPayResponse.getTradeNo());
                                    intent.putExtra("type","memberVip");
                                    startActivityForResult(intent,888);
                                }
                            }
                        }
                    });
        }catch (Exception e){
           // Any exception while building or sending the order ends in a weak-network toast
           // instead of propagating.
           ToastUtils.showShort("当前网络不佳,请重新支付");
           e.printStackTrace();
        }
    }

    /**
     * Asks the server for the state of tranNumber, which only the Alipay order response sets. A
     * 200 code refreshes user info, and for the lifetime plan name it also stores the lifetime
     * flag and switches to the lifetime layout with the pay bar hidden.
     */
    public void getQueryTran(){
        HashMap<String, String> params = new HashMap<>();
        params.put("transno",tranNumber);

        GetBuilder getBuilder = OkHttpUtils.get().url("https://api.shop.example/pay/QueryTran");
        getBuilder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                if(!TextUtils.isEmpty(response)) {
                    HttpResoneBean httpResoneBean=GsonUtils.fromJson(response, HttpResoneBean.class);
                    if(httpResoneBean.getCode()==200){
                        getUserinfo(userToken);
                        if("终身VIP会员".equals(selectGoodsName)){
                            SharedPUtils.setIsVipLife(MemberVipActivity.this,true);
                            LinearLayout.LayoutParams params = ( LinearLayout.LayoutParams)recycler_prerogativeview_menu.getLayoutParams();
                            params.setMargins(0,0,0, DisplayUtil.dip2px(MemberVipActivity.this,220.0f));
                            recycler_prerogativeview_menu.setLayoutParams(params);
                            user_name.setText("您已经是终身会员");
                            vipdate_list_menu.setVisibility(View.GONE);
                            zsvip_title_menu.setVisibility(View.VISIBLE);
                            bottom_pay_menu.setVisibility(View.GONE);
                            zsvip_bottom_menu.setVisibility(View.VISIBLE);
                            view_isvgone.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

    }

    /**
     * Handles returns from the screens this activity starts: 10010 and 10088 reload member state
     * and coupons, 888 is the payment page, 10099 the coupon chooser, and 10100 a coupon result
     * that also re-picks the plan.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==10010){
            // A "back" extra means the screen was left without a change, so nothing is reloaded.
            if(data!=null && data.getBooleanExtra("back",false)){
                return;
            }
            initUserDate();
            getTicketListByPkgName();//重新查询是否有可用优惠券
        }else if(requestCode==10088){//兑换会员
            initUserDate();
            getTicketListByPkgName();//重新查询是否有可用优惠券
        }else if(requestCode==888){
            // Payment result: isSuccess true refreshes user info from the server and applies the
            // lifetime layout when the paid plan was the lifetime one; false leaves the screen
            // unchanged.
            boolean result=data.getBooleanExtra("isSuccess",false);
            if(result){
                //支付成功
                getUserinfo(userToken);
                if("终身VIP会员".equals(selectGoodsName)){
                    SharedPUtils.setIsVipLife(MemberVipActivity.this,true);
                    LinearLayout.LayoutParams params = ( LinearLayout.LayoutParams)recycler_prerogativeview_menu.getLayoutParams();
                    params.setMargins(0,0,0, DisplayUtil.dip2px(MemberVipActivity.this,220.0f));
                    recycler_prerogativeview_menu.setLayoutParams(params);
                    user_name.setText("您已经是终身会员");
                    vipdate_list_menu.setVisibility(View.GONE);
                    zsvip_title_menu.setVisibility(View.VISIBLE);
                    bottom_pay_menu.setVisibility(View.GONE);
                    zsvip_bottom_menu.setVisibility(View.VISIBLE);
                    view_isvgone.setVisibility(View.GONE);
                }
            }
        }else if(requestCode==10099){//优惠券
            if(data!=null){
                // back true means the chooser was left without a coupon: resultStr picks the
                // none-available or not-using text, the discount is dropped, isUseMember is set
                // and the full plan price is shown.
                if(data.getBooleanExtra("back",false)){
                    if(data.getBooleanExtra("resultStr",false)){
                        meber_number_text.setText("当前暂无可用优惠劵");
                    }else{
                        meber_number_text.setText("不使用优惠券");
                    }
                    trigervalue=0.00;
                    isUseMember=true;
                    buy_vip_btn.setText("立即支付"+select_vipPrices.getPriceNow()+"元");
                }else{
                    // A coupon obtained through exchange may not fit the current plan. The plans
                    // are filtered by its TrigerMoney and sorted with OrderSortUtil, and the first
                    // one is selected and highlighted before TicketValue is applied.
                    boolean isBackForExChange=data.getBooleanExtra("isBackForExChange",false);
                    trigerMoneyt = data.getDoubleExtra("TrigerMoney",0.00);
                    if(isBackForExChange){
                        if(sub_vipPrices_list!=null){
                            sub_vipPrices_list.clear();
                        }
                        if(vipPrices_list!=null && vipPrices_list.size()>0){
                            for(int i=0;i<vipPrices_list.size();i++){
                                if(vipPrices_list.get(i).getPriceNow()>=trigerMoneyt){
                                    sub_vipPrices_list.add(vipPrices_list.get(i));
                                }
                            }
                            if(sub_vipPrices_list!=null && sub_vipPrices_list.size()>0){
                                Collections.sort(sub_vipPrices_list, new OrderSortUtil());
                                getPrivileges(sub_vipPrices_list.get(0).getGoodsId());//获取权益列表

                                for(int i=0;i<vipPrices_list.size();i++){
                                    if(vipPrices_list.get(i).getGoodsId().equals(sub_vipPrices_list.get(0).getGoodsId())){
                                        byVipAdapter.setisClicks(true,i);
                                        break;
                                    }
                                }
                                select_vipPrices=sub_vipPrices_list.get(0);
                                trigervalue = data.getDoubleExtra("TicketValue",0.00);
                                selectTicktId = data.getStringExtra("TicketId");
                                String actualCompt;
                                if(trigervalue>=sub_vipPrices_list.get(0).getPriceNow()){
                                    actualCompt="0.01";
                                }else{
                                    actualCompt=(sub_vipPrices_list.get(0).getPriceNow()-trigervalue)+"";
                                }
                                actualMoney = actualCompt;
                                buy_vip_btn.setText("立即支付"+actualCompt+"元");
                                meber_number_text.setText("满"+trigerMoneyt+"元减"+trigervalue+"元");
                                // Marks the plan as fixed so that the coupon reload below
                                // refreshes the user's coupons without comparisonMeber(true)
                                // replacing this discount.
                                isComparisonMeber=true;
                                getTicketListByPkgName();
                            }
                        }
                    }else{
                        // Coupon picked for the current plan: it applies only if the plan price
                        // reaches the threshold. For example, price 30 with TrigerMoney 20 and
                        // TicketValue 5 gives "25.0". A higher threshold only shows the unusable
                        // text and leaves trigervalue and actualMoney as they were.
                        isComparisonMeber=false;
                        isUseMember=false;
                        if(select_vipPrices.getPriceNow()>=trigerMoneyt){
                            //大于金额获取面值，套餐价格减面值就是支付价格
                            selectTicktId = data.getStringExtra("TicketId");
                            trigervalue = data.getDoubleExtra("TicketValue",0.00);
                            meber_number_text.setText("满"+trigerMoneyt+"减"+trigervalue+"元");

                            String actualCompt;
                            if(trigervalue>=select_vipPrices.getPriceNow()){
                                actualCompt="0.01";
                            }else{
                                actualCompt=(select_vipPrices.getPriceNow()-trigervalue)+"";
                            }
                            actualMoney = actualCompt;
                            buy_vip_btn.setText("立即支付"+actualCompt+"元");
                        }else{
                            meber_number_text.setText("当前优惠券不可用");
                        }

                    }
                }
            }
        }else if(requestCode==10100){
            // Empties the eligible-plan list first, then follows the 10099 rules, except that a
            // non-exchange coupon also re-picks the plan from those reaching its threshold. When
            // none does, it falls back to the first plan's row and privileges and shows the full
            // price.
            if(sub_vipPrices_list!=null){
                sub_vipPrices_list.clear();
            }
            if(data!=null){
                if(data.getBooleanExtra("back",false)){
                    meber_number_text.setText("不使用优惠券");
                    trigervalue=0.00;
                    isUseMember=true;
                    buy_vip_btn.setText("立即支付"+select_vipPrices.getPriceNow()+"元");
                }else{
                    boolean isBackForExChange=data.getBooleanExtra("isBackForExChange",false);
                    trigerMoneyt = data.getDoubleExtra("TrigerMoney",0.00);
                    if(isBackForExChange){
                        if(sub_vipPrices_list!=null){
                            sub_vipPrices_list.clear();
                        }
                        if(vipPrices_list!=null && vipPrices_list.size()>0){
                            for(int i=0;i<vipPrices_list.size();i++){
                                if(vipPrices_list.get(i).getPriceNow()>=trigerMoneyt){
                                    sub_vipPrices_list.add(vipPrices_list.get(i));
                                }
                            }
                            if(sub_vipPrices_list!=null && sub_vipPrices_list.size()>0){
                                Collections.sort(sub_vipPrices_list, new OrderSortUtil());
                                getPrivileges(sub_vipPrices_list.get(0).getGoodsId());//获取权益列表

                                for(int i=0;i<vipPrices_list.size();i++){
                                    if(vipPrices_list.get(i).getGoodsId().equals(sub_vipPrices_list.get(0).getGoodsId())){
                                        byVipAdapter.setisClicks(true,i);
                                        break;
                                    }
                                }

                                select_vipPrices=sub_vipPrices_list.get(0);
                                trigervalue = data.getDoubleExtra("TicketValue",0.00);
                                selectTicktId = data.getStringExtra("TicketId");
                                String actualCompt;
                                if(trigervalue>=sub_vipPrices_list.get(0).getPriceNow()){
                                    actualCompt="0.01";
                                }else{
                                    actualCompt=(sub_vipPrices_list.get(0).getPriceNow()-trigervalue)+"";
                                }
                                actualMoney = actualCompt;
                                buy_vip_btn.setText("立即支付"+actualCompt+"元");
                                meber_number_text.setText("满"+trigerMoneyt+"元减"+trigervalue+"元");
                                isComparisonMeber=true;
                                getTicketListByPkgName();
                            }
                        }
                    }else{
                        isComparisonMeber=false;
                        isUseMember=false;
                        trigerMoneyt = data.getDoubleExtra("TrigerMoney",0.00);
                        if(vipPrices_list!=null && vipPrices_list.size()>0){
                            for(int i=0;i<vipPrices_list.size();i++){
                                if(vipPrices_list.get(i).getPriceNow()>=trigerMoneyt){
                                    sub_vipPrices_list.add(vipPrices_list.get(i));
                                }
                            }
                            if(sub_vipPrices_list!=null && sub_vipPrices_list.size()>0){
                                Collections.sort(sub_vipPrices_list, new OrderSortUtil());
                                getPrivileges(sub_vipPrices_list.get(0).getGoodsId());//获取权益列表

                                for(int i=0;i<vipPrices_list.size();i++){
                                    if(vipPrices_list.get(i).getGoodsId().equals(sub_vipPrices_list.get(0).getGoodsId())){
                                        byVipAdapter.setisClicks(true,i);
                                        break;
                                    }
                                }

                                select_vipPrices=sub_vipPrices_list.get(0);
                                trigervalue = data.getDoubleExtra("TicketValue",0.00);
                                Log.d("aa","========trigervalue======"+trigervalue);
                                selectTicktId = data.getStringExtra("TicketId");
                                String actualCompt;
                                if(trigervalue>=sub_vipPrices_list.get(0).getPriceNow()){
                                    actualCompt="0.01";
                                }else{
                                    actualCompt=(sub_vipPrices_list.get(0).getPriceNow()-trigervalue)+"";
                                }
                                actualMoney = actualCompt;
                                buy_vip_btn.setText("立即支付"+actualCompt+"元");
                                meber_number_text.setText("满"+trigerMoneyt+"元减"+trigervalue+"元");

                            }else{
                                //如果上下浮动都没得，那么展示起始档位
                                getPrivileges(vipPrices_list.get(0).getGoodsId());//获取权益列表
                                byVipAdapter.setisClicks(true,0);
                                meber_number_text.setText("不使用优惠券");

                                trigervalue=0.00;
                                isUseMember=true;
                                buy_vip_btn.setText("立即支付"+select_vipPrices.getPriceNow()+"元");

                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Rebuilds the member header and bottom area from stored state in one of four layouts:
     * lifetime member, timed member, non-member, and offline non-member with the default avatar.
     * Only the lifetime layout hides the date list and pay bar and sets a zero bottom margin on
     * the privilege block; the others use 220dp. Plan prices are requested in every branch except
     * the logged-in lifetime one.
     */
    public void initUserDate(){
        if(!SharedPUtils.getUserSuccess(this)){
        // Offline users get a stored display name, or a new random one that is saved so it stays
        // the same across visits.
        if(!TextUtils.isEmpty(SharedPUtils.getAppsetAnonyMityName(this))){
            user_name.setText(SharedPUtils.getAppsetAnonyMityName(this));
        }else{
            String randomName="用户"+AppUtilsDevices.getRandom();
            SharedPUtils.setAppsetAnonyMityName(MemberVipActivity.this,randomName);
            user_name.setText(randomName);
        }

        getSelectVip();
        //未登录默认
        if(SharedPUtils.getIsVip(this)){
            userIsVip=true;
            if(SharedPUtils.getIsVipLife(this)){

                //永久会员
                getVipPermendeatil();
                LinearLayout.LayoutParams params = ( LinearLayout.LayoutParams)recycler_prerogativeview_menu.getLayoutParams();
                params.setMargins(0,0,0,0);
                recycler_prerogativeview_menu.setLayoutParams(params);
                user_name.setText("您已经是终身会员");
                vip_time.setText("");
                userIsVip=true;
                vipdate_list_menu.setVisibility(View.GONE);
                zsvip_title_menu.setVisibility(View.VISIBLE);
                bottom_pay_menu.setVisibility(View.GONE);
                view_isvgone.setVisibility(View.GONE);
                zsvip_bottom_menu.setVisibility(View.VISIBLE);

            }else{
                getSelectVip();
                zsvip_bottom_menu.setVisibility(View.GONE);
                bottom_pay_menu.setVisibility(View.VISIBLE);
                vipdate_list_menu.setVisibility(View.VISIBLE);
                zsvip_title_menu.setVisibility(View.GONE);
                view_isvgone.setVisibility(View.VISIBLE);
                String vipTime=SharedPUtils.getVipExpire(this);
                // A stored expiry that DateTimeSP reports as past turns off the stored VIP flag
                // and shows the expired text; otherwise the expiry date is shown. With no stored
                // expiry the time line keeps its previous text.
                if(!TextUtils.isEmpty(vipTime)){
                    boolean isover=AppUtilsDevices.DateTimeSP(vipTime);
                    if(isover){
                        userIsVip=false;
                        SharedPUtils.setIsVip(this,false);
                        vip_time.setText("您的会员已在"+AppUtilsDevices.Date2ms(vipTime)+"过期");
                    }else{
                        userIsVip=true;
                        vip_time.setText("到期时间: "+AppUtilsDevices.Date2ms(vipTime));
                    }
                }
                LinearLayout.LayoutParams params = ( LinearLayout.LayoutParams)recycler_prerogativeview_menu.getLayoutParams();
                params.setMargins(0,0,0,DisplayUtil.dip2px(MemberVipActivity.this,220.0f));
                recycler_prerogativeview_menu.setLayoutParams(params);

                if(!TextUtils.isEmpty(SharedPUtils.getVipName(this))){
                    user_name.setText(SharedPUtils.getVipName(this));
                }
            }
        }else{
            // Offline non-member: the default avatar is shown circle-cropped and the privilege
            // prompt replaces the expiry text.
            vip_time.setText("查看会员特权");
            RequestOptions options = new RequestOptions().circleCrop();
            Glide.with(MemberVipActivity.this).load(R.mipmap.user_nologin_icon).apply(options).into(user_img);
            user_img.setVisibility(View.VISIBLE);
            zsvip_bottom_menu.setVisibility(View.GONE);
            bottom_pay_menu.setVisibility(View.VISIBLE);
            vipdate_list_menu.setVisibility(View.VISIBLE);
            zsvip_title_menu.setVisibility(View.GONE);
            view_isvgone.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams params = ( LinearLayout.LayoutParams)recycler_prerogativeview_menu.getLayoutParams();
            params.setMargins(0,0,0,DisplayUtil.dip2px(MemberVipActivity.this,220.0f));
            recycler_prerogativeview_menu.setLayoutParams(params);
        }

            // Offline token and id are reread from the cache on every rebuild, so values stored by
            // userAnonyMousLogins take effect on the next call.
            if(!TextUtils.isEmpty(SharedPUtils.getString(this,"userOfflinetoken"))){
                //直接从本地缓存拿
                userToken= SharedPUtils.getString(this,"userOfflinetoken");
            }

            if(!TextUtils.isEmpty(SharedPUtils.getString(this,"userMemberId"))){
                //直接从本地缓存拿
                userId= SharedPUtils.getString(this,"userMemberId");
            }

        }else{
            mUser= SharedPUtils.getUserLogin(this);
            toolbar_title.setText("会员中心");
            // A stored user supplies the avatar, token and id; without one they keep their earlier
            // values.
            if(mUser!=null){
                //成功登录,展示头像并取出个人信息
                RequestOptions options = new RequestOptions().circleCrop();
                Glide.with(MemberVipActivity.this).load(mUser.getHeadimgurl()).apply(options).into(user_img);
                user_img.setVisibility(View.VISIBLE);
                userToken= mUser.getToken();
                userId= mUser.getUserid();
            }

            //已经登录的情况
            if(SharedPUtils.getIsVip(this)){
                userIsVip=true;
                if(SharedPUtils.getIsVipLife(this)){
                    //永久会员
                    getVipPermendeatil();
                    LinearLayout.LayoutParams params = ( LinearLayout.LayoutParams)recycler_prerogativeview_menu.getLayoutParams();
                    params.setMargins(0,0,0,0);
                    recycler_prerogativeview_menu.setLayoutParams(params);
                    user_name.setText("您已经是终身会员");
                    vip_time.setText("");
                    userIsVip=true;
                    vipdate_list_menu.setVisibility(View.GONE);
                    zsvip_title_menu.setVisibility(View.VISIBLE);
                    bottom_pay_menu.setVisibility(View.GONE);
                    view_isvgone.setVisibility(View.GONE);

                    zsvip_bottom_menu.setVisibility(View.VISIBLE);


                }else{
                    getSelectVip();
                    zsvip_bottom_menu.setVisibility(View.GONE);
                    bottom_pay_menu.setVisibility(View.VISIBLE);
                    vipdate_list_menu.setVisibility(View.VISIBLE);
                    zsvip_title_menu.setVisibility(View.GONE);
                    view_isvgone.setVisibility(View.VISIBLE);
                    String vipTime=SharedPUtils.getVipExpire(this);
                    if(!TextUtils.isEmpty(vipTime)){
                        boolean isover=AppUtilsDevices.DateTimeSP(vipTime);
                        if(isover){
                            userIsVip=false;
                            SharedPUtils.setIsVip(this,false);
                            vip_time.setText("您的会员已在"+AppUtilsDevices.Date2ms(vipTime)+"过期");
                        }else{
                            userIsVip=true;
                            vip_time.setText("到期时间: "+AppUtilsDevices.Date2ms(vipTime));
                        }
                    }

                    LinearLayout.LayoutParams params = ( LinearLayout.LayoutParams)recycler_prerogativeview_menu.getLayoutParams();
                    params.setMargins(0,0,0,DisplayUtil.dip2px(MemberVipActivity.this,220.0f));
                    recycler_prerogativeview_menu.setLayoutParams(params);
                }

                // When a VIP name is stored, the logged-in header shows a generic member text,
                // whereas the offline branch shows the stored name itself.
                if(!TextUtils.isEmpty(SharedPUtils.getVipName(this))){
                    user_name.setText("您已经是会员");
                }

            }else{
                //如果不是会员
                userIsVip=false;
                getSelectVip();

                zsvip_bottom_menu.setVisibility(View.GONE);
                bottom_pay_menu.setVisibility(View.VISIBLE);
                vipdate_list_menu.setVisibility(View.VISIBLE);
                zsvip_title_menu.setVisibility(View.GONE);
                view_isvgone.setVisibility(View.VISIBLE);
                //有到期时间则展示过期文案，否则展示基础版本
                String vipTime=SharedPUtils.getVipExpire(this);
                if(!TextUtils.isEmpty(vipTime)){
                    vip_time.setText("您的会员已在"+AppUtilsDevices.Date2ms(vipTime)+"过期");
                }else{
                    vip_time.setText("基础版本");
                }

                LinearLayout.LayoutParams params = ( LinearLayout.LayoutParams)recycler_prerogativeview_menu.getLayoutParams();
                params.setMargins(0,0,0, DisplayUtil.dip2px(MemberVipActivity.this,220.0f));
                recycler_prerogativeview_menu.setLayoutParams(params);

                    bottom_pay_menu.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Refreshes membership from the server with the given token. An expired token only clears the
     * logged-in flag. Otherwise an expired VIP clears both VIP flags, while a valid one stores the
     * expiry, VIP flag and level name, and sets the lifetime flag when DateTimeSPYear says so.
     * After a VIP update, initUserDate rebuilds the screen except in one hard-coded package.
     * Whenever the detail is present, the user's coupons reload.
     */
    public void getUserinfo(String token){
        //拿取个人其他信息
        OkHttpUtils.get().url("https://api.shop.example/user/GetUserInfo").addParams("token",token).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(!TextUtils.isEmpty(response)) {
                            UserInfoBean userInfoBean = GsonUtils.fromJson(response, UserInfoBean.class);
                            if(userInfoBean!=null && userInfoBean.getDetail()!=null){
                                if(!TextUtils.isEmpty(userInfoBean.getDetail().getTokenExpired())){
                                    // A true result from DateTimeSP is treated as expired here, as
                                    // in initUserDate, for both the token and the VIP expiry
                                    // strings.
                                    boolean istokenover=AppUtilsDevices.DateTimeSP(userInfoBean.getDetail().getTokenExpired());
                                    if(istokenover){
                                        //token过期
                                        SharedPUtils.setUserSuccess(MemberVipActivity.this,false);
                                    }else{
                                        //获取vip到期时间
                                        if(!TextUtils.isEmpty(userInfoBean.getDetail().getVIPExpired())){
                                            boolean isover=AppUtilsDevices.DateTimeSP(userInfoBean.getDetail().getVIPExpired());
                                            if(isover){
                                                SharedPUtils.setIsVip(MemberVipActivity.this,false);
                                                SharedPUtils.setIsVipLife(MemberVipActivity.this,false);
                                                vip_time.setText("您的会员已在"+AppUtilsDevices.Date2ms(userInfoBean.getDetail().getVIPExpired())+"过期");
                                            }else{
                                                SharedPUtils.setVipExpire(MemberVipActivity.this,userInfoBean.getDetail().getVIPExpired());
                                                SharedPUtils.setIsVip(MemberVipActivity.this,true);
                                                String vipName = "您已经是"+userInfoBean.getDetail().getVIPLevelName();
                                                SharedPUtils.setVipName(MemberVipActivity.this,vipName);
                                                vip_time.setText(AppUtilsDevices.Date2ms(userInfoBean.getDetail().getVIPExpired())+"到期,购买后有效期将顺延");

                                                //判断是否终身会员
                                                boolean isVipLife = AppUtilsDevices.DateTimeSPYear(userInfoBean.getDetail().getVIPExpired());
                                                if(isVipLife){
                                                    SharedPUtils.setIsVipLife(MemberVipActivity.this,true);
                                                    user_name.setText("您已经是终身会员");
                                                    vip_time.setText("");
                                                    userIsVip=true;
                                                }

                                                user_name.setText("您已经是会员");
                                            }
                                            if(!AppUtils.getAppPackageName().equals("com.example.a14409.countdownday")){
                                                initUserDate();
                                            }
                                        }
                                    }
                                }
                                //获取用户卡券
                                GetTicketListByUserId();
                            }
                        }
                    }
                });

    }


    /**
     * Alipay counterpart of Wx_Pay with the same plan fallback, remark and coupon-money rules, but
     * with no empty-field check and tradetype "H5". A 200 response stores the trade number in
     * tranNumber and opens the returned detail in WebViewActivity under request code 888; any
     * other code shows the server's message.
     */
    public void alpay(){
        try{
            if(vipPrices_list!=null && !isOnItem){
                select_vipPrices=vipPrices_list.get(0);
            }

            if(select_vipPrices==null){
                return;
            }
            selectGoodsName=select_vipPrices.getGoodsName();
            selectMoney = select_vipPrices.getPriceNow()+"";
            String money=selectMoney;

            HashMap<String, String> params = new HashMap<>();
            //初始化参数
            params.put("goodsId",select_vipPrices.getGoodsId());
            params.put("pkgname",AppUtils.getAppPackageName());
            params.put("goodsName",select_vipPrices.getGoodsName());
            params.put("token",userToken);
            params.put("tradetype","H5");

            if(!TextUtils.isEmpty(selectTicktId)){
                params.put("remark",selectTicktId);
            }else{
                params.put("remark","");
            }


            if(trigervalue>0){
                money=actualMoney;
                selectMoney = actualMoney;
                ApiReportedUtils.SuccessDtcopuonUrl(String.valueOf(money),String.valueOf(trigervalue),"","支付宝选择优惠券支付","支付宝使用");
            }
            params.put("money", money);

            PostFormBuilder postFormBuilder = OkHttpUtils.post().url("https://api.shop.example/pay/AliWapVIPPay");
            postFormBuilder.params(params).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.d("mrs","============getPayQQonError===========");
                }

                @Override
                public void onResponse(String response, int id) {
                    Log.d("mrs","============getAliPaySuccess==========="+response);
                    if(!TextUtils.isEmpty(response)) {
                        AilPayResultBean aliPaybean = GsonUtils.fromJson(response, AilPayResultBean.class);
                        if (aliPaybean != null && aliPaybean.getCode()==200) {//如果正常可启用的时候
                            tranNumber = aliPaybean.getTradeNo();

                            Intent intent=new Intent(MemberVipActivity.this, WebViewActivity.class);
                            intent.putExtra("payUri",aliPaybean.getDetail());
                            intent.putExtra("payType","alih5");
                            intent.putExtra("orderId",aliPaybean.getTradeNo());
                            intent.putExtra("type","memberVip");
                            startActivityForResult(intent,888);

                        }else{
                            ToastUtils.showShort(aliPaybean.getMsg());
                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    protected void payTheOrder(String originalInfo) {

    }


    /**
     * Loads the permanent-member privileges for the package into the same list as getPrivileges
     * and measures RecHeight the same way; removeOnGlobalLayoutListener exists from API 16 on,
     * hence the version guard.
     */
    public void getVipPermendeatil(){
        HashMap<String, String> params = new HashMap<>();
        params.put("pkgName",AppUtils.getAppPackageName());
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url("http://api.shop.example/vip/GetVIP_PermanentDetailByPkgName");
        postFormBuilder.params(params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(!TextUtils.isEmpty(response)){
                            PrerogativeBean prerogativebean=GsonUtils.fromJson(response, PrerogativeBean.class);
                            if(prerogativebean!=null && prerogativebean.getDetail()!=null){
                                prerogativeList=prerogativebean.getDetail();
                                PrerogativeVipAdapter myAdapter = new PrerogativeVipAdapter(MemberVipActivity.this,prerogativeList);
                                recycler_prerogativeview.setAdapter(myAdapter);
                                viewTreeObserver = recycler_prerogativeview.getViewTreeObserver();
                                viewTreeObserver.addOnGlobalLayoutListener(
                                        new ViewTreeObserver.OnGlobalLayoutListener() {
                                            @Override
                                            public void onGlobalLayout() {
                                                if (Build.VERSION.SDK_INT >= 16) {
                                                    recycler_prerogativeview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                }
                                                RecHeight = recycler_prerogativeview.getHeight();
                                                Log.d("zz","=============获取到的高度是==========="+RecHeight);
                                            }
                                        });

                            }
                        }
                    }
                });
    }


    /**
     * Loads the class named by clsName by reflection and creates it with its no-argument
     * constructor. It calls openSlVideo only if the instance implements SlVideoSDKInterface; a
     * missing class or failed construction is caught and printed.
     */
    public void openSLVideo(String clsName){
        try {
            Class<?> cls = Class.forName(clsName);
            Object obj = cls.newInstance();
            if (obj instanceof SlVideoSDKInterface) {
                SlVideoSDKInterface slVideoSDKInterface = ((SlVideoSDKInterface) obj);
                slVideoSDKInterface.openSlVideo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stored VIP users leave at once. Everyone else goes through initTicketUser, which may grant a
     * coupon and keep the page open to show it instead of finishing.
     */
    @Override
    public void onBackPressed() {
        //如果是会员不触发这个优惠券
        if(SharedPUtils.getIsVip(Utils.getApp())){
            finish();
        }else{
            initTicketUser(userId);
        }
    }

    /**
     * Rebuilds the screen only when the stored VIP flag is on but the last rebuild saw a
     * non-member; exceptions from the rebuild are caught and printed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try{
            if(!userIsVip && SharedPUtils.getIsVip(MemberVipActivity.this)){
                initUserDate();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for a coupon to offer this user for the package. A 200 response with a
     * coupon stores it in showDtCoupon and grants it through insertTicketUser. Every other outcome
     * (error, empty body, other code, no detail) finishes the activity.
     */
    public void initTicketUser(final String userId){
        HashMap<String, String> params = new HashMap<>();
        params.put("pkgName", AppUtils.getAppPackageName());
        params.put("userid",userId);
        GetBuilder getBuilder = OkHttpUtils.get().url("https://api.shop.example/ticket/InitUserTicket");
        getBuilder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("mrs","===========InitUserTicket========="+e.getMessage());
                finish();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("mrs","===========InitUserTicket========="+response);
                if(!TextUtils.isEmpty(response)) {
                    DtInitCouponBean dtInitCouponBean=GsonUtils.fromJson(response, DtInitCouponBean.class);
                    if(dtInitCouponBean!=null && dtInitCouponBean.getCode()==200 && dtInitCouponBean.getDetail()!=null){

                        showDtCoupon = dtInitCouponBean.getDetail();
                        if(showDtCoupon!=null){//有优惠券则发放给用户
                            insertTicketUser(userId,showDtCoupon.getTicketId(),showDtCoupon.getTicketValue());
                        }else{
                           finish();//无优惠券,关闭页面
                        }

                    }else{
                        finish();
                    }

                }else{
                    finish();
                }

            }
        });
    }

    /**
     * Grants the coupon to the user as unused, with its value sent as text. A non-empty response
     * keeps the page open and restarts the coupon chain so the new coupon shows; an error, an
     * empty body or an exception finishes the activity.
     */
    public void insertTicketUser(String userid,String ticketId,double money){
        HashMap params=new HashMap<>();
        params.put("userid",userid);
        params.put("ticketId",ticketId);
        params.put("isused","0");
        params.put("money",money+"");

        GetBuilder getBuilder = OkHttpUtils.get().url("https://api.shop.example/ticket/InsertUserTicket");
        getBuilder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                finish();
            }

            @Override
            public void onResponse(String response, int id) {
                try{
                    if(!TextUtils.isEmpty(response)) {
                        getTicketListByPkgName();//发放成功，重新查询优惠券，显示领到的券
                    }else{
                        finish();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    finish();
                }
            }
        });
    }
}
