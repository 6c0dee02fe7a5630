/*
 * Runs a splash screen that shows a privacy dialog, then loads and shows full-screen splash ads
 * before handing off to the main page through the subclass's gotoMain. Once the dialog is
 * accepted, the SDKs are set up and an ad-order configuration is parsed. For each full-screen
 * source in that configuration, a loader thread is queued. nextAd starts these threads one at a
 * time, and each one schedules a check after its wait that moves on to the next source unless an
 * ad has already been placed or shown. A 6-second countdown, a 5-second window after the first ad
 * is placed, ad close events and the skip button all run the shared callbacks runnable to leave.
 * onPause saves that runnable so that returning from an ad click or an action page continues to
 * the main page. Two handlers carry the delayed work, and cleanLoop clears both of them and the
 * countdown.
 */
package com.jalbedor.lib.ui.splash;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.google.gson.Gson;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.listeners.ADRewardListener;
import com.qq.e.comm.util.AdError;
import com.jalbedor.baselibrary.activity.BaseActivity;
import com.jalbedor.login.ui.activity.LoginWebViewActivity;
import com.jalbedor.baselibrary.utils.ApiUtils;
import com.jalbedor.baselibrary.utils.CommonUtils;
import com.jalbedor.lib.R;
import com.jalbedor.lib.ad.AdManager;
import com.jalbedor.lib.bean.NewHttpResultBean;
import com.jalbedor.lib.utils.DpiUtils;
import com.jalbedor.lib.utils.HelpUtils;
import com.jalbedor.login.ui.utils.SharedPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base splash activity. Subclasses must supply gotoMain and initSDK, and may override the
 * protected hooks to change privacy handling, jump delay, button padding, test mode and the action
 * buttons.
 */
public abstract class BaseSplashActivity extends BaseActivity {
    private static final int SMCOMPLETED=1;
    private float ClickX;
    private float ClickY;
    /**
     * Load timeout in milliseconds, passed to both the SplashAD constructor and
     * TTAdNative.loadSplashAd.
     */
    private static final int AD_TIME_OUT = 5000;

    /**
     * Holds the ad slot layout that is currently placed, followed by the buttons view. A tag on
     * its first child marks which configured slot index is on screen, and both initHandlerAdTime
     * and showCsjAd read it.
     */
    protected volatile RelativeLayout container;
    protected FrameLayout splash_container;
    private TextView appname_text;
    TextView mTvSkip;
    TextView mVipSkip;
    ImageView imgSplash;

    private Runnable restartPageRun;
    private View buttons;

    protected final SmHandler handler = new SmHandler();
    /**
     * Overall 6-second cap ticking every second. onTick updates the skip label and onFinish posts
     * callbacks, so the page leaves even if no ad ever shows.
     */
    private final MyCountDownTimer mCountDownTimer = new MyCountDownTimer(6000,
            1000);
    /**
     * Queue of unstarted loader threads in configuration order. insertAdTask appends to the tail
     * and nextAd pops from the head, so the sources are tried first to last.
     */
    private final LinkedList<Thread> AdTask = new LinkedList<>();
    private TTAdNative mTTAdNative;

    private Timer timer;
    private TimerTask task;
    private SplashAD splashAD;
    //是否需要跳转
    private boolean isShow=true;
    /**
     * Set when the user leaves for another page (onPause, VIP or action click). While it is true,
     * callbacks will not jump, and onResume clears it before running the saved restart.
     */
    public boolean isAdNextPage = false;
    /**
     * Data of the last FullScreen order entry read by loadAdList.
     */
    private List<NewHttpResultBean.IsOrderData> isOrderData=new ArrayList<>();
    /**
     * 是否显示广告，当免广告后，此值改为false
     */
    protected boolean showSplashAd = true;
    /**
     * initCode runs inside the constructor, so an override executes before the subclass's own
     * field initializers have run.
     */
    public BaseSplashActivity() {
        initCode();
    }
    /**
     * Shared exit path. It stops every pending timer first. If the privacy dialog is disabled, it
     * goes to the main page at once. Otherwise it only leaves when the persisted privacy flag is
     * true and no detour page is pending.
     */
    protected Runnable callbacks =  () -> {
        cleanLoop();
        if(!showPrivacyDialog()) {
            Log.d("splashlog","noshow");
            gotoMain();
            finish();
            return;
        }
        // If this flag is false, the runnable returns without jumping and the splash stays open.
        if(SPStaticUtils.getBoolean("KEY_IS_SHOW_PRIVACYDIALOG",false)){
            // 立即进入下一页面
            if (!isAdNextPage) {
                Log.d("mrs","=====进入主页=========");
                gotoMain();
                finish();
            }
        }

    };


    /**
     * Skip reports an event and then takes the same exit as the timers.
     */
    private View.OnClickListener mTvSkipOnClickListener =v -> {
        ApiUtils.report("ADLOADSKIP");
        callbacks.run();
    };
    /**
     * Created with the no-arg Handler constructor during activity construction, so it posts to
     * that thread's looper. The ad fallbacks, the SDK-ready polling and the delayed jump are all
     * queued here.
     */
    static class SmHandler extends Handler {

    }

    /**
     * 前后台切换的时候用，闪屏的时候要
     *
     * @return
     */
    protected boolean useForegroundBackground() {
        return true;
    }

    /**
     * 是否显示隐私dialog
     *
     * @return
     */
    protected boolean showPrivacyDialog() {
        return true;
    }

    /**
     * Sets the foreground/background flag before registering the lifecycle callback, so the
     * registration sees the subclass's choice. It then resets detour state and decides from
     * AdManager whether splash ads will be queued at all.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplashActivityLifecycleCallBack.useForegroundBackground = useForegroundBackground();
        SplashActivityLifecycleCallBack.register(getApplication());
        // At first creation isAdNextPage is false, so this only clears restartPageRun and does not
        // start the countdown.
        cleanAdState();
        if(SPStaticUtils.getBoolean("KEY_IS_SHOW_PRIVACYDIALOG",false)){
            //打开APP埋点
            ApiUtils.report("app_start");
        }

        // loadAdList only queues full-screen loaders when this is true.
        showSplashAd = !AdManager.isAdFree();
    }

    /**
     * 跳转窗口
     */
    protected void startAction() {

    }

    protected void initCode() {
    }

    protected abstract void gotoMain();

    @Override
    protected int getLayout() {
        return R.layout.sm_lib_activity_splash;
    }

    /**
     * The privacy dialog is raised here, once the window exists. Declining finishes the activity.
     * Accepting initializes the SDKs before initAdConfig, because the ad loaders assume the SDKs
     * are set up.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        CommonUtils.startPrivacyDialog(this, new CommonUtils.OnClick() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRight() {
                initSDK();
                initAdConfig();
            }
        });
    }

    /**
     * 获取闪屏jump时间
     * @return
     */
    protected long getInitJump(){
        // Delay in milliseconds before jumping when the configuration says not to show ads.
        return 600;
    }

    protected abstract void initSDK();

    /**
     * Binds views and labels the action button by ADConstant.startActionType for logged-in users;
     * the button is hidden for others or for the NO_AD type. If the layout has no app-name view,
     * the method returns before any click listener or padding is set.
     */
    @Override
    public void initView() {
        container = findViewById(R.id.web_menu);
        splash_container = findViewById(R.id.splash_container);
        mTvSkip = findViewById(R.id.skipButton_sdk);
        mVipSkip = findViewById(R.id.vipButton_sdk);

        imgSplash = findViewById(R.id.start_img);
        appname_text = findViewById(R.id.appname_text);
        if(appname_text==null){
            return;
        }
        appname_text.setText(AppUtils.getAppName());
        mTvSkip.setOnClickListener(mTvSkipOnClickListener);
        mVipSkip.setOnClickListener(mVipSkipOnClickListener);
        if(SharedPUtils.getUserSuccess(this)){
            if(ADConstant.startActionType==ADConstant.STARTACTION_TYPE_AD){
                mVipSkip.setText("免广告");
            }else if(ADConstant.startActionType==ADConstant.STARTACTION_TYPE_TASK){
                mVipSkip.setText("领金币");
            }else if(ADConstant.startActionType==ADConstant.STARTACTION_TYPE_FULI){
                mVipSkip.setText("领现金");
            }else if(ADConstant.startActionType==ADConstant.STARTACTION_TYPE_NO_AD){
                mVipSkip.setVisibility(View.GONE);
            }else if(ADConstant.startActionType==ADConstant.STARTACTION_TYPE_CUSTOM){
                mVipSkip.setText(ADConstant.startActionString);
            }
        }else{
            mVipSkip.setVisibility(View.GONE);
        }
        buttons = findViewById(R.id.buttons);
        // getButtonPaddingTop is in dp and is converted to pixels here.
        buttons.setPadding(0,SizeUtils.dp2px(getButtonPaddingTop()),0,0);
    }

    /**
     * 控制按钮个顶部padding
     *
     * @return
     */
    protected int getButtonPaddingTop() {
        return 0;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    /**
     * A new intent for the existing instance resets detour state, which restarts the countdown if
     * the user was away.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        cleanAdState();
    }

    /**
     * 恢复开启屏的启动状态
     */
    private void cleanAdState() {
        // CountDownTimer.start restarts from the full 6 seconds. The timer was cancelled by
        // cleanLoop in onPause, so this resumes the cap after a detour.
        if (isAdNextPage) {
            mCountDownTimer.start();
        }
        isAdNextPage = false;
        restartPageRun = null;
    }

    /**
     * On return from an ad page or an action page, the saved callbacks runs with isAdNextPage
     * already cleared, so it can go straight to the main page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isShow=true;
        if (isAdNextPage || restartPageRun != null) {
            isAdNextPage = false;
            restartPageRun.run();
            restartPageRun = null;
            return;
        }
        //点击前后台时按钮点击事件的恢复
        if (mTvSkip != null && mTvSkipOnClickListener!=null) {
            mTvSkip.setOnClickListener(mTvSkipOnClickListener);
        }
    }
    /**
     * Stops all timers so nothing jumps while another page covers the splash. It also marks a
     * detour and saves callbacks for onResume to replay.
     */
    @Override
    protected void onPause() {
        cleanLoop();
        isShow=false;
        isAdNextPage = true;
        restartPageRun =callbacks;
        super.onPause();
    }

    protected boolean isTest() {
        return false;
    }

    /**
     * Starts ad loading. Test mode or ad-free status leaves at once. Otherwise it resets the
     * slot-shown map, reads the configuration and starts the 6-second cap.
     */
    protected void initAdConfig(){
        Log.i("snmitest","initAdConfig");
        isAdNextPage = false;
        cleanLoop();

        if (isTest() || AdManager.isAdFree()) {
            Log.i("snmitest","initAdConfig22");
            callbacks.run();
            return;
        }
        Log.i("snmitest","initAdConfig11");

        if(!ADConstant.USE_TAKU_AD)
        AdvertisingUtils.initSmConifg();
        // Replaced with a fresh map each time, so shown flags from an earlier run do not block the
        // fallbacks.
        if(myMap!=null)
        myMap.clear();
        myMap=new HashMap<>();

        initHttp();


        mCountDownTimer.start();
    }
    /**
     * Reflects the is_open_ad value that initHttp stores. The skip-button helpers use it to decide
     * whether the VIP button may appear.
     */
    protected boolean isShowNoAd(){
        if(SPStaticUtils.getBoolean("is_open_ad"))return true;
        return false;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 将结果转发给EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    /**
     * Slot index to shown flag. loadAdList sets each entry to false, and the SDK show callbacks
     * set it to true so the wait-based fallback does not advance past an ad that is on screen.
     */
    public Map<Integer,Boolean> myMap;
    /**
     * Skips configuration for one package name or when TAKU ads are enabled, and uses a fixed
     * delayed jump instead. Otherwise it parses a fixed JSON literal into NewHttpResultBean,
     * stores the global ad flags, queues the orders and signals handlerInitSplash.
     */
    private void initHttp() {
        if(AppUtils.getAppPackageName().equals("com.snmitool.freenote")||ADConstant.USE_TAKU_AD){
            takuAd();
            return;
        }

        try {
            NewHttpResultBean response=new Gson().fromJson("{\"code\":1,\"Msg\":\"获取成功成功 \",\"data\":{\"appLockIsOpen\":true,\"appCloseAdPrecept\":{\"adNumber\":1,\"isUpdatePrecept\":false},\"splashType\":true,\"isOreder\":[{\"adtype\":\"FullScreen\",\"adInterval\":0,\"data\":[{\"sdktype\":3,\"wait\":5.0}]},{\"adtype\":\"Interstitial\",\"adInterval\":60,\"data\":[{\"sdktype\":3,\"wait\":1.5}]},{\"adtype\":\"NewsFeed\",\"adInterval\":0,\"data\":[{\"sdktype\":3,\"wait\":1.5}]},{\"adtype\":\"IncentiveVideo\",\"adInterval\":0,\"data\":[{\"sdktype\":3,\"wait\":1.5}]}],\"isnew\":false,\"isopenad\":true,\"closeAppAdResult\":true}}",NewHttpResultBean.class);
            if (response != null) {
                NewHttpResultBean.AdResult adResult=response.getData();
                if(adResult!=null){
                    if(adResult.getIsOreder()!=null && adResult.getIsOreder().size()>0){
                        //冷启或关闭App逻辑处理 adNumber对应次数设置的对应次数
                        SPStaticUtils.put("is_open_ad",adResult.getIsopenad());
                        SPStaticUtils.put("Close_App_isOpen_ad",adResult.isCloseAppAdResult());
                        // The close-app ad count is stored under a key suffixed with today's date
                        // string, so each day has its own counter.
                        String date = DateUtil.getCurrentDateStr(DateUtil.FORMAT_TYPE_DATE2);
                        // If isUpdatePrecept is true, the day's count is overwritten. If not, it
                        // is written only when the key is absent, which getInt reports through the
                        // -2 default.
                        if(adResult.getTimesControl().isUpdatePrecept()){
                            SPStaticUtils.put("Close_App_isOpen_ad_Num"+date,adResult.getTimesControl().getAdNumber());
                        }else{
                            if(SPStaticUtils.getInt("Close_App_isOpen_ad_Num"+date,-2)==-2){
                                SPStaticUtils.put("Close_App_isOpen_ad_Num"+date,adResult.getTimesControl().getAdNumber());
                            }
                        }
                        loadAdList(adResult.getIsOreder());
                        // Message 1 means the orders were loaded. If the response has no orders,
                        // the method returns without sending any message.
                        handlerInitSplash.sendEmptyMessage(1);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // When parsing fails, ads default to on and message 2 is sent. handlerInitSplash
            // treats it the same as 1, but with an empty loader queue, so nextAd exits at once.
            SPStaticUtils.put("is_open_ad",true);
            //关闭APP设置默认值
            SPStaticUtils.put("Close_App_isOpen_ad",true);
            handlerInitSplash.sendEmptyMessage(2);
            e.printStackTrace();

        }
    }

    /**
     * Handler that receives the configuration result on the main looper. It resets ad_filter, then
     * either starts the first queued loader or jumps after getInitJump when ads are off.
     */
    protected Handler handlerInitSplash = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                case 2:
                    SPStaticUtils.put("ad_filter",false);
                    if(SPStaticUtils.getBoolean("is_open_ad",false)){
                        nextAd();
                    }else{
                        handler.postDelayed(callbacks, getInitJump());
                    }

            }
        }
    };


    /**
     * Rebuilds the loader queue from the FullScreen entry and saves the Interstitial, NewsFeed and
     * IncentiveVideo data lists as JSON in SharedPreferences for other screens. An order type with
     * empty data stores nothing.
     */
    private void loadAdList(List<NewHttpResultBean.Isoreder> isOreder) {
        if(isOreder==null)return;
        AdTask.clear();
        for (int i = 0; i < isOreder.size(); i++) {
            if("FullScreen".equals(isOreder.get(i).getAdtype())){
                //全屏广告 下发数据
                isOrderData=isOreder.get(i).getData();
                if(isOrderData!=null && isOrderData.size()>0){
                for (int k = 0; k < isOrderData.size(); k++) {
                    Log.d("mrs","=======下发顺序是====="+":"+isOrderData.get(k).getSdktype()+"======对应时间======"+":"+isOrderData.get(k).getWait());
                    RelativeLayout rl = new RelativeLayout(this);
                    // The tag is the entry's index in the order list. showCsjAd treats a lower tag
                    // as higher priority, and myMap is keyed by the same index.
                    rl.setTag(k);
                    myMap.put(k,false);
                    // The slot's shown flag is registered even when splash ads are off, so the map
                    // always has a key for each slot index.
                    if (showSplashAd)insertAdTask(isOrderData.get(k).getSdktype(), isOrderData.get(k), rl);
                }
                }
            }else if("Interstitial".equals(isOreder.get(i).getAdtype())){
                // 插屏广告
                if (isOreder.get(i).getData()!=null && isOreder.get(i).getData().size()>0){

                    String data=GsonUtils.toJson(isOreder.get(i).getData());

                    Log.d("mrs","=======zzz==========="+data);
                    SPUtils.getInstance().put("InterstitialData",data);
                }
                // Saves the Interstitial entry's adInterval even when its data list is empty.
                SPStaticUtils.put("ad_filter_duration",isOreder.get(i).getAdInterval());
            }else if("NewsFeed".equals(isOreder.get(i).getAdtype())){
                // FeedAD
                if (isOreder.get(i).getData()!=null && isOreder.get(i).getData().size()>0){

                    String data=GsonUtils.toJson(isOreder.get(i).getData());
                    SPUtils.getInstance().put("NewsFeedData",data);
                }
            }else if("IncentiveVideo".equals(isOreder.get(i).getAdtype())){
                // Rewardv
                if (isOreder.get(i).getData()!=null && isOreder.get(i).getData().size()>0){

                    String data=GsonUtils.toJson(isOreder.get(i).getData());

                    SPUtils.getInstance().put("IncentiveVideoData",data);
                }
            }
        }
    }

    /**
     * Queues one loader thread for a configured source. ad_type_test replaces the configured id,
     * and ad_type_no_ad skips queueing entirely. A source is also skipped when its id constant is
     * empty or zero. For example, an entry with sdktype 3 and wait 5.0 queues one case-3 thread
     * when CSJ_CODEID is non-empty.
     */
    private void insertAdTask(int sdkId,
                              final NewHttpResultBean.IsOrderData isOrderData, final RelativeLayout rl) {
        if(ADConstant.ad_type_test>0){
            sdkId=ADConstant.ad_type_test;
        }
        if(ADConstant.ad_type_no_ad){
            return;
        }
        switch (sdkId) {
            case 1:
                AdTask.add(new Thread() {

                    @Override
                    public void run() {
                        // The first argument is the SDK type and 0 is the request-stage report
                        // type.
                        AdTracker(1,0);
                        SmAd(isOrderData, rl);
                    }
                });

                break;
            case 2:
                if(TextUtils.isEmpty( ADConstant.GDT_APPID)){
                    break;
                }
                AdTask.add(new Thread() {

                    @Override
                    public void run() {
                        AdTracker(2,0);
                        gdtAd(isOrderData, rl);
                    }
                });
                break;
            case 3:
                if(TextUtils.isEmpty( ADConstant.CSJ_CODEID)){
                    break;
                }
                AdTask.add(new Thread() {

                    @Override
                    public void run() {
                        AdTracker(3,0);
                        // If the SDK has not finished initializing, the load is deferred to
                        // polling on the handler instead of being dropped.
                        if (TTAdSdk.isSdkReady()) {
                            csjAD(isOrderData, rl);
                        }else{
                            waitForSdkReady(isOrderData, rl);
                        }

                    }
                });
                break;
            case 6:
                if(ADConstant.KS_SPLASH_POSID==0){
                    break;
                }
                AdTask.add(new Thread() {

                    @Override
                    public void run() {
                        AdTracker(6,0);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Polls on the handler roughly once a second. For example, the checks run at about 0, 1, 2, 3
     * and 4 seconds and then stop once 5000 ms have passed, after only a log line. cleanLoop also
     * cancels the polling, because it clears this handler's callbacks.
     */
    private void waitForSdkReady(final NewHttpResultBean.IsOrderData isOrderData, final RelativeLayout rl) {
        final long startTime = System.currentTimeMillis();
        final long timeout = 5000;
        Runnable checkSdkReady = new Runnable(){
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                long elapsedTime = currentTime - startTime;

                if (TTAdSdk.isSdkReady()) {
                    csjAD(isOrderData, rl);
                } else if (elapsedTime < timeout) {
                    // SDK未准备好，继续等待
                    handler.postDelayed(this, 1000); // 每隔1秒检查一次
                } else {
                    // 超时，处理错误或退出操作
                    LogUtils.d("csjlog-splash","SDK未准备好，已超时5秒");
                }

            }
        };

        // 开始检查
        handler.post(checkSdkReady);
    }

    /**
     * Only schedules the wait-based fallback for this slot, so the next source is tried after the
     * wait unless the slot was marked shown.
     */
    private void SmAd(NewHttpResultBean.IsOrderData isOrderData, final RelativeLayout rl) {
        Message message=new Message();
        message.what=SMCOMPLETED;
        message.obj=rl;
        initHandlerAdTime(isOrderData.getWait(), rl);
    }
    /**
     * Only one SplashAD is created per activity, so later calls return before loading or
     * scheduling a fallback. On dismiss it exits through callbacks. On present it marks the slot
     * shown and hides the static image. On click it clears the handler and opens any clickUrl in a
     * web view, and onPause then saves the restart path.
     */
    private void gdtAd(NewHttpResultBean.IsOrderData isOrderData, final RelativeLayout rl) {
            if (splashAD != null){
                 return;
            }
            Log.d("mrs","GDT");
            ApiUtils.report("GDTADHTTP");
            splashAD = new SplashAD(BaseSplashActivity.this, ADConstant.GDT_POSID, new SplashADListener() {
                @Override
                public void onADDismissed() {
                    Log.d("splashlog","gdt onADDismissed");
                    AdTracker(2,8);
                    cleanLoop();
                    callbacks.run();
                }

                @Override
                public void onNoAD(AdError adError) {
                    Log.d("splashlog",adError.getErrorCode()+"gdt onNoAD splash"+adError.getErrorMsg());
                    AdTracker(2,2);
                    ApiUtils.report("GDTNOAD");
                }

                @Override
                public void onADPresent() {
                    if(myMap!=null)
                    {
                        if(rl!=null && rl.getTag() !=null ){
                            myMap.put((Integer) rl.getTag(),true);
                        }
                    }
                    Log.d("splashlog","gdt onADPresent");
                    AdTracker(2,5);
                    imgSplash.setVisibility(View.INVISIBLE);
                    ApiUtils.report("GDTADSHOWSUCCESS");

                }

                @Override
                public void onADTick(long l) {
                    Log.d("splashlog1",l/1000+"s "+getResources().getString(R.string.jump_sdk));
                }

                @Override
                public void onADExposure() {
                }

                @Override
                public void onADClicked() {
                    ApiUtils.report("GDTADCLICK");
                    AdTracker(2,9);
                    // Clears this handler's pending fallback and polling jobs, so the next source
                    // is not started while the click is being handled.
                    handler.removeCallbacksAndMessages(null);
                    String clickUrl = "";
                    if (splashAD.getExtraInfo() != null
                            && splashAD.getExtraInfo().containsKey("clickUrl")) {
                        clickUrl = (String) splashAD.getExtraInfo().get("clickUrl");
                    }
                    if (!TextUtils.isEmpty(clickUrl)) {
                        Intent intent = new Intent(BaseSplashActivity.this,
                                LoginWebViewActivity.class);
                        intent.putExtra("url", clickUrl);
                        startActivity(intent);
                        return;
                    }
                }

                @Override
            public void onADLoaded(long l) {
                    AdTracker(2,1);
                Log.d("splashlog ",l+"long");
            }
            }, AD_TIME_OUT);
        splashAD.setRewardListener(new ADRewardListener() {
            @Override
            public void onReward(Map<String, Object> map) {

            }
        });
        // Fetches the full-screen ad and then shows it in splash_container, and SplashADListener
        // reports the outcome. This path does not use the priority container.
        splashAD.fetchFullScreenAdOnly();

        splashAD.showFullScreenAd(splash_container);

        initHandlerAdTime(isOrderData.getWait(), rl);

    }

    /**
     * Converts the wait from seconds to milliseconds (1.5 becomes 1500) and posts a check on the
     * UI thread. When the check fires, it advances to the next source only if the container's
     * first child exists and has no slot tag, and this slot is not marked shown.
     */
    public void initHandlerAdTime(final float wait, final RelativeLayout rl) {
        float time = wait * 1000;
        runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The container's first child is cast to RelativeLayout. A tag on it
                            // means showCsjAd has already placed an ad view.
                            RelativeLayout rlChid = (RelativeLayout) container.getChildAt(0);
                            boolean isSmShow=false;

                            if(myMap!=null){
                                if(rl!=null){
                                    isSmShow=myMap.get(rl.getTag());
                                }
                            }

                            if (rlChid == null || rlChid.getTag() != null  || isSmShow) {
                                return;
                            }

                            Log.d("mrs","======去请求下一位广告===========");
                            nextAd();

                        }
                    }, (long)time);
                }

            });

        }


    /**
     * Loads a TTAdSdk splash ad sized to the full screen. A non-empty splash_rit extra on the
     * intent replaces the global CSJ_CODEID for this and later loads. A render success is placed
     * through showCsjAd, and the wait-based fallback is scheduled right after the request.
     */
    public void csjAD(NewHttpResultBean.IsOrderData isOrderData, final RelativeLayout rl) {
        LogUtils.d("csjlog","==============穿山甲开始请求============="+System.currentTimeMillis());
        ApiUtils.report("CSJADHTTP");
        final Intent intent = getIntent();
        // With no intent, neither a load nor a fallback is scheduled for this slot.
        if (intent == null){
            return;
        }
        String code = intent.getStringExtra("splash_rit");
        if(!TextUtils.isEmpty(code))
        ADConstant.CSJ_CODEID=code;
        MediationSplashRequestInfo mediationSplashRequestInfo = new MediationSplashRequestInfo("pangle",ADConstant.CSJ_MEDIATION_SPLASH_ID,ADConstant.CSJ_APPID,"") {
        };
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ADConstant.CSJ_CODEID)
                //关键代码：设置请求参数SupportDeepLink
                .setSupportDeepLink(true)
                .setImageAcceptedSize(DpiUtils.getScreenWidthInPx(this), DpiUtils.getScreenHeightInPx(this))
                .setMediationAdSlot(new MediationAdSlot.Builder().setMediationSplashRequestInfo(mediationSplashRequestInfo).build())
                .build();
        Log.i("snmitest","setSplashButtonType CSJ_CODEID"+ADConstant.CSJ_CODEID);
        //step3:创建TTAdNative对象
         mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
         mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
             //请求失败回调
             @Override
             public void onSplashLoadFail(CSJAdError error) {
                 LogUtils.d("csjlog","===穿山甲加载失败==="+System.currentTimeMillis()+"失败信息:"+error.getMsg()+"广告位ID："+ADConstant.CSJ_CODEID);
                 ApiUtils.report("CSJADERROR");
                 AdTracker(3,2);
                 LogUtils.d( error.getCode(), error.getMsg());
             }
             //渲染成功回调，展示渲染好的view
             @Override
             public void onSplashRenderSuccess(CSJSplashAd ad) {
                 // A null ad returns here, so only the fallback or the countdown can move the flow
                 // on.
                 if (ad == null)return;

                 LogUtils.d("cjslog","============穿山甲开屏请求成功============="+System.currentTimeMillis());
                 View SplashCsjView=ad.getSplashView();
                 showCsjAd(SplashCsjView, rl);
                 //step5:设置开屏广告交互和下载监听器
                 ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                     @Override
                     public void onSplashAdShow(CSJSplashAd ad) {
                         LogUtils.d("csjlog","==============穿山甲开屏回调展示成功=====================");
                         if(myMap!=null)
                         {
                             if(rl!=null && rl.getTag() !=null ){
                                 myMap.put((Integer) rl.getTag(),true);
                             }
                         }
                         AdTracker(3,5);
                         ApiUtils.report("CSJADLOADSUCCESS");
                         //广告展示后可以在这里获取eCPM，并且可以通过EcpmInfo获取adn
                         MediationBaseManager manager = ad.getMediationManager();
                         if (manager == null || manager.getShowEcpm() == null) {
                             return;
                         }
                         MediationAdEcpmInfo showEcpm = manager.getShowEcpm();
                         LogUtils.d("csjlog--开屏:价格+adn名称+代码位id==" + showEcpm.getEcpm() + "+" + showEcpm.getSdkName() + "+" + showEcpm.getSlotId());
                     }
                     @Override
                     public void onSplashAdClick(CSJSplashAd ad) {
                         // Clears pending fallbacks so no other source starts while the ad's
                         // landing page is open.
                         handler.removeCallbacksAndMessages(null);
                         AdTracker(3,9);
                         ApiUtils.report("CSJADLOADCLICK");
                     }
                     // Closing the ad leaves through callbacks, which still requires that no
                     // detour is pending.
                     @Override
                     public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                         AdTracker(3,7);
                         callbacks.run();
                         ApiUtils.report("CSJADLOADSKIP");
                     }
                 });

                 // For download-type ads, the first progress event is reported once (guarded by
                 // hasShow). It jumps to the main page only if the activity is resumed.
                 if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                     ad.setDownloadListener(new TTAppDownloadListener() {
                         boolean hasShow = false;

                         @Override
                         public void onIdle() {

                         }
                         @Override
                         public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                             if (!hasShow) {
                                 AdTracker(3,10);
                                 hasShow = true;
                                 if (isShow)callbacks.run();
                             }
                         }
                         @Override
                         public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            AdTracker(3,11);
                         }
                         @Override
                         public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            AdTracker(3,12);
                         }
                         @Override
                         public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                             LogUtils.d(totalBytes, fileName, appName);
                         }
                         @Override
                         public void onInstalled(String fileName, String appName) {
                             LogUtils.d(fileName, appName);
                         }
                     });
                 }
            }

             @Override
             public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                 LogUtils.d("csjlog","onSplashRenderFail"+error.getCode()+error.getMsg());
             }

             @Override
             public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {

             }
         }, AD_TIME_OUT);//超时时间
        initHandlerAdTime(isOrderData.getWait(), rl);
    }

    /**
     * Places a rendered view by slot priority on the UI thread. If a tagged slot is already shown,
     * the new view replaces it only when its tag is lower. For example, slot 0 arriving after slot
     * 1 replaces it, while slot 2 is ignored. The first placement also restarts the timers.
     */
    public void showCsjAd(final View SplashCsjView, final RelativeLayout rl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(SplashCsjView==null ||rl==null){
                    return;
                }

                AdTracker(3,1);
                if (isFinishing()) {
                    return;
                }
                final RelativeLayout rlChid = (RelativeLayout) container.getChildAt(0);
                if (rlChid != null && rlChid.getTag() != null) {
                    int compareTag = (int) rlChid.getTag();
                    int currentTag = (int) rl.getTag();
                    if(currentTag>=compareTag){
                        AdTracker(3,21);

                    }else{
                        AdTracker(3,20);

                        // Clears both layouts before adding, so the slot layout and the ad view
                        // have no earlier parent or child.
                        rl.removeAllViews();
                        container.removeAllViews();
                        container.addView(rl);
                        rl.addView(SplashCsjView);
                        // The buttons are added after the ad so they draw above it.
                        container.addView(buttons);
                    }
                }else{
                    AdTracker(3,22);

                    rl.removeAllViews();
                    container.removeAllViews();
                    container.addView(rl);
                    rl.addView(SplashCsjView);
                    container.addView(buttons);

                    // The first ad placed gets a fresh window: the old fallbacks and countdown are
                    // cancelled, then the 6-second countdown restarts and callbacks is scheduled
                    // at 5 seconds, whichever comes first.
                    cleanLoop();

                    mCountDownTimer.start();
                    handlerInitSplash.postDelayed(callbacks, 5 * 1000);
                }

            }
        });
    }

    /**
     * No splash ad is loaded on this path. It resets ad_filter and jumps after 6 seconds.
     */
    public void takuAd() {
        SPStaticUtils.put("ad_filter",false);
        handler.postDelayed(callbacks, 6000);
    }

    /**
     * 释放标识
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (container != null) {
            container.removeAllViews();
        }
        destroyTimer();
    }

    /**
     * 释放定时器
     */
    public void destroyTimer() {
        // Cancels and clears the timer and its task if either is set, so calling this twice is
        // harmless.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Shows the skip button with a fixed label. The VIP button appears only when is_open_ad is
     * set, the start action is not NO_AD and the user is logged in.
     */
    private void visibleSkipBtn() {
        if (mTvSkip != null) {
            mTvSkip.setVisibility(View.VISIBLE);
            if(isShowNoAd()){
                mTvSkip.setOnClickListener(mTvSkipOnClickListener);
                if(ADConstant.startActionType!=ADConstant.STARTACTION_TYPE_NO_AD&&SharedPUtils.getUserSuccess(this)){
                    mVipSkip.setVisibility(View.VISIBLE);
                }else{
                    mVipSkip.setVisibility(View.GONE);
                }
            }else{
                mVipSkip.setVisibility(View.GONE);
            }

            mTvSkip.setText("4s 跳过");
        }
    }
    /**
     * Same VIP-button rules as visibleSkipBtn, but the skip button is hidden.
     */
    private void goneSkipBtn() {
        if (mTvSkip != null) {
            mTvSkip.setVisibility(View.GONE);
            if(isShowNoAd()){
                mTvSkip.setOnClickListener(mTvSkipOnClickListener);
                if(ADConstant.startActionType!=ADConstant.STARTACTION_TYPE_NO_AD&&SharedPUtils.getUserSuccess(this)){
                    mVipSkip.setVisibility(View.VISIBLE);
                }else{
                    mVipSkip.setVisibility(View.GONE);
                }
            }else{
                mVipSkip.setVisibility(View.GONE);
            }

            mTvSkip.setText("4s 跳过");
        }
    }

    /**
     * 倒计时
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Posting through handlerInitSplash means a later cleanLoop can still cancel the jump
         * before it runs.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void onFinish() {
            mTvSkip.setText("0s "+getResources().getString(R.string.jump_sdk));
            Log.d("mrs","====onFinish=============");
            handlerInitSplash.post(callbacks);
        }

        /**
         * The label shows whole seconds rounded down, so 4300 ms remaining displays as 4s.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            tickCount++;
            long finishSecond = millisUntilFinished / 1000;
            Log.d("mrs",finishSecond +"s "+getResources().getString(R.string.jump_sdk));
            mTvSkip.setText(finishSecond+"s "+getResources().getString(R.string.jump_sdk));
        }
    }

    /**
     * VIP users leave at once. Otherwise the next queued loader thread is started, and an empty
     * queue means every source has been tried, so the page leaves.
     */
    private void nextAd() {
        if(SharedPUtils.getIsVip(this)){
            callbacks.run();
            return;
        }
        if(AdTask.size()!=0){
            AdTask.pop().start();
        }else {
            callbacks.run();
        }
    }
    /**
     * Stops the countdown and clears both handlers. The exit, detour, config-restart and
     * first-display paths rely on this to avoid a second jump.
     */
    private void cleanLoop() {
        mCountDownTimer.cancel();
        handler.removeCallbacksAndMessages(null);
        handlerInitSplash.removeCallbacksAndMessages(null);
    }
    int tickCount = 0;
    boolean isClickedAD = false;

    /**
     * Routes the action button by start type: AD opens the VIP path, and TASK, FULI and CUSTOM
     * open the subclass action. Any other type does nothing.
     */
    private View.OnClickListener mVipSkipOnClickListener =v -> {
        if(ADConstant.startActionType==ADConstant.STARTACTION_TYPE_AD){
            ApiUtils.report("VIPNOADBUTTONSKIP");
            this.vipCallbacks.run();
        }else if(ADConstant.startActionType==ADConstant.STARTACTION_TYPE_TASK){
            ApiUtils.report("STARTACTION_TYPE_TASK");
            this.actionCallbacks.run();

        }else if(ADConstant.startActionType==ADConstant.STARTACTION_TYPE_FULI){
            ApiUtils.report("STARTACTION_TYPE_FULI");
            this.actionCallbacks.run();
        }else if(ADConstant.startActionType==ADConstant.STARTACTION_TYPE_CUSTOM){
            ApiUtils.report("STARTACTION_TYPE_CUSTOM");
            this.actionCallbacks.run();
        }
    };
    /**
     * isAdNextPage is set after leaving, so callbacks will not jump while the VIP page is in
     * front.
     */
    private Runnable vipCallbacks =  () -> {
        cleanLoop();
        onVipNoAdClick();
        isAdNextPage = true;
    };
    /**
     * Same pattern as vipCallbacks, but it runs the subclass's startAction hook.
     */
    private Runnable actionCallbacks =  () -> {
        cleanLoop();
        startAction();
        isAdNextPage = true;
    };
    /**
     * Default VIP action, delegated to HelpUtils. Subclasses can override it.
     */
    protected void onVipNoAdClick() {
        HelpUtils.onVipClick(this);
    }

private final String[] umb = new String[4];

    /**
     * Event hook with an empty body. Callers pass report types such as 0 for request, 1 for
     * loaded, 2 for failure, 5 for shown, 7 or 8 for close, 9 for click, 10 to 12 for download
     * events and 20 to 22 for placement outcomes.
     */
    public void AdTracker(int sdkType, int reportType) {
     //sdkType: 1 SM, 2 GDT, 3 CSJ, 6 KS
    }


}
