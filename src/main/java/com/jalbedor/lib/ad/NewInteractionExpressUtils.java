/*
 * Loads and shows interstitial ads from two ad SDKs, TTAdNative from the bytedance openadsdk and
 * UnifiedInterstitialAD from com.qq.e, in an order read as JSON from the "InterstitialData"
 * preference. showExpressAdByDay checks the ad switch and VIP status, and can limit itself to one
 * run per calendar day. It then parses the list, and loadAdList turns each entry into a Thread
 * queued in AdTask. Only the first thread is started; the load-failure callbacks call nextAd to
 * start the next one, so the list works as a fallback chain. All state is static and shared (the
 * Activity, the current ad objects, the size and the queue), so each new call replaces what the
 * previous call set. showExpressAd is a separate single-request path, throttled to one show per
 * day by the show time that both SDK paths record.
 */
package com.jalbedor.lib.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.reflect.TypeToken;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.jalbedor.baselibrary.utils.ApiUtils;
import com.jalbedor.lib.bean.NewHttpResultBean;
import com.jalbedor.lib.ui.splash.ADConstant;
import com.jalbedor.lib.ui.splash.AdHttpHolderUtils;
import com.jalbedor.lib.ui.splash.TTAdManagerHolder;
import com.jalbedor.login.ui.utils.SharedPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 类描述：新的插屏工具类
 */
public class NewInteractionExpressUtils {

    private static final String TAG = "mrs";

    /**
     * Rebuilt by each loader through TTAdManagerHolder's createAdNative with the current mContext,
     * so it always belongs to the latest caller's Activity.
     */
    private static TTAdNative mTTAdNative;
    /**
     * The express interstitial last loaded by initCsj or showExpressAd; onRenderSuccess shows this
     * field and onDestroy destroys it.
     */
    private static TTNativeExpressAd mTTAd;
    private static TTAdDislike mTTAdDislike;
    /**
     * Held from onFullScreenVideoAdLoad until the cached callback shows it, then set to null so
     * the same ad is not shown twice.
     */
    private static TTFullScreenVideoAd mttFullVideoAd;


    /**
     * Every public entry point overwrites this, and all pending SDK callbacks show their ad on it,
     * so a late callback uses the newest caller's Activity.
     */
    private static Activity mContext;
    /**
     * Set just before render so the render callbacks can log how many milliseconds rendering took.
     */
    private static long startTime;
    /**
     * Written by showExpressAdByDay and read only by initCsj for its accepted express size.
     */
    private static float mWidth, mHeight;
    /**
     * Guards the download-progress report so it fires once; set by onDownloadActive and cleared
     * only by the full-screen video's onIdle.
     */
    private static boolean mHasShowDownloadActive;
    /**
     * False between onFullScreenVideoAdLoad and the cached callback, true once the video is
     * cached.
     */
    private static boolean mIsLoaded;


    @SuppressLint("StaticFieldLeak")
    private static UnifiedInterstitialAD iad;
    /**
     * Remembers the position id the current iad was built with.
     */
    private static String currentPosId;// 广告位id标记

    /**
     * Loader threads not yet started, in the order of the downloaded list; loadAdList clears and
     * refills it and nextAd pops from the front, so each Thread is started at most once.
     */
    private static final LinkedList<Thread> AdTask = new LinkedList<>();
    private static boolean isAdRequesting = false;

    /**
     * 根据天数展示插屏(大小为300*300,展示csj)
     */
    public static void showExpressAdByDay(Activity mContext, boolean isShowInterAdPerDay) {
        // Uses a 300 by 300 express size.
        showExpressAdByDay(mContext, 300, 300, isShowInterAdPerDay);
    }

    /**
     * 根据天数展示插屏(可自行设定宽高，展示csj)
     */
    public static void showExpressAdByDay(Activity mContext, float w, float h, boolean isShowInterAdByDay) {
        // The NEW_INTERACTION_AD switch only changes which CSJ id is passed on; the GDT and KS ids
        // are the same in both branches.
        if (NewADConstant.NEW_INTERACTION_AD) { // 新的插屏
            showExpressAdByDay(mContext, w, h, isShowInterAdByDay, NewADConstant.CSJ_NEW_INTERACTIONEXPRESS_ID, ADConstant.GDT_INTERACTION_ID, ADConstant.KS_INTERACTIONEXPRESS_ID);
        } else { // 原来的插屏
            showExpressAdByDay(mContext, w, h, isShowInterAdByDay, ADConstant.CSJ_INTERACTIONEXPRESS_ID, ADConstant.GDT_INTERACTION_ID, ADConstant.KS_INTERACTIONEXPRESS_ID);
        }
    }

    /**
     * 根据天数展示插屏
     */
    @SuppressLint({"Range", "SimpleDateFormat"})
    public static void showExpressAdByDay(Activity mContext, float w, float h, boolean isShowInterAdByDay, String csj_id, String gdt_id, long ks_id) {
        // Context and size are stored before the guard checks, so even a call that returns early
        // replaces the shared values.
        NewInteractionExpressUtils.mContext = mContext;
        mWidth = w;
        mHeight = h;
        // Today's date as "yyyy/MM/dd"; it becomes part of the preference key, so the daily
        // counter starts again at zero each calendar day.
        String ymd_now = new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis()));

        // Nothing loads without an Activity, when the "is_open_ad" flag is off, or for a VIP user.
        if (mContext == null || !SPStaticUtils.getBoolean("is_open_ad") || SharedPUtils.getIsVip(Utils.getApp())) {
            return;
        }
        if (isShowInterAdByDay) { // 每天第一次显示
            // The first call of a day reads the default 0, gets 1 and passes; a later call that
            // day reads 1, gets 2 and is skipped.
            int showExpressAdCount = SPStaticUtils.getInt("showExpressAd" + ymd_now, 0) + 1;
            if (mContext != null && !(showExpressAdCount > 1)) {
                // The count is saved before any ad loads, so a day's slot is used up even if every
                // ad in the chain fails.
                SPStaticUtils.put("showExpressAd" + ymd_now, showExpressAdCount);

                String config = SPUtils.getInstance().getString("InterstitialData");
                if (!TextUtils.isEmpty(config)) {
                    Log.d(TAG, "=============jsonStr========" + config);
                    // The list order is the priority order of the fallback chain built in
                    // loadAdList.
                    List<NewHttpResultBean.IsOrderData> mList = GsonUtils.fromJson(config, new TypeToken<List<NewHttpResultBean.IsOrderData>>() {
                    }.getType());
                    loadAdList(mList, csj_id, gdt_id, ks_id);
                }
            }

        } else {
            // Without the daily limit, every call parses the cached list and runs the chain again.
            String config = SPUtils.getInstance().getString("InterstitialData");
            if (!TextUtils.isEmpty(config)) {
                Log.d(TAG, "=============jsonStr========" + config);
                List<NewHttpResultBean.IsOrderData> mList = GsonUtils.fromJson(config, new TypeToken<List<NewHttpResultBean.IsOrderData>>() {
                }.getType());
                loadAdList(mList, csj_id, gdt_id, ks_id);
            }
        }
    }

    /**
     * 加载广告列表
     */
    private static void loadAdList(List<NewHttpResultBean.IsOrderData> list, String csj_id, String gdt_id, long ks_id) {
        // Dropping leftover tasks means a new list fully replaces any chain still pending from an
        // earlier call.
        AdTask.clear();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // A positive ad_type_test forces every entry to that SDK type, so the whole chain
                // then requests from one SDK.
                if (ADConstant.ad_type_test > 0) { // 测试
                    list.get(i).setSdktype(ADConstant.ad_type_test);
                }
                Log.d(TAG, "=============\u4e0b\u53d1\u7684\u63d2\u5c4f\u987a\u5e8f\u662f============" + list.get(i).getSdktype());
                // Each recognised sdktype adds one task; a type with an empty id or 0 ks_id, or a
                // value not listed, adds nothing and so is skipped in the chain.
                switch (list.get(i).getSdktype()) {
                    case 3: // 穿山甲
                        if (!TextUtils.isEmpty(csj_id)) {
                            // The work runs in run(), so it happens on a new thread when nextAd or
                            // loadAdList starts it, not while the list is being built.
                            AdTask.add(new Thread() {
                                @Override
                                public void run() {
                                    AdTracker(3, 0); //上报-请求
                                    // When the new-interaction switch is on, the full-screen video
                                    // loader is used and csj_id is not passed to it.
                                    if (NewADConstant.NEW_INTERACTION_AD) {
                                        initFullNewCsj();
                                    } else {
                                        initCsj(csj_id);
                                    }
                                }
                            });
                        }
                        break;
                    case 2: // 广点通
                        if (!TextUtils.isEmpty(gdt_id)) {
                            AdTask.add(new Thread() {
                                @Override
                                public void run() {
                                    // The shared mContext is passed at run time, so it is
                                    // whichever Activity was stored last.
                                    initGDTAd(mContext, gdt_id); // 请求在 initGDTAd 里上报
                                }
                            });
                        }
                        break;
                    case 6: // 快手
                        if (ks_id != 0) {
                            AdTask.add(new Thread() {
                                @Override
                                public void run() {
                                    AdTracker(6, 0);
                                }
                            });
                        }
                        break;
                    case 1:
                        AdTask.add(new Thread() {
                            @Override
                            public void run() {
                            }
                        });
                        break;
                }
            }
            // Only the first task starts here; each later one starts only when a failure callback
            // calls nextAd.
            if (!AdTask.isEmpty()) {
                AdTask.pop().start();
            }
        }
    }

    /**
     * Advances the fallback chain by one: pops the next queued loader and starts it, or does
     * nothing when the queue is empty.
     */
    private static void nextAd() {
        // A user who became VIP while the chain was running stops it here, and the remaining tasks
        // are never started.
        if (SharedPUtils.getIsVip(mContext)) {
            return;
        }
        if (AdTask.size() != 0) {
            AdTask.pop().start();
        }
    }

    /**
     * 初始化插屏Csj
     */
    public static void initFullNewCsj() {
        // Requests a full-screen video ad and shows it as soon as it is cached; unlike initCsj it
        // does not read mWidth, mHeight or the id passed to loadAdList.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
        // The slot always uses the fixed new-interaction code id and a 300-wide express size with
        // height 0, whatever size the caller set.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(NewADConstant.CSJ_NEW_INTERACTIONEXPRESS_ID)//广告位id
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(300, 0)
                .setOrientation(TTAdConstant.VERTICAL)//必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();
        //请求全屏视频广告
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "Callback --> " + "onError: " + code + ", " + message);
                // A load error reports the failure and hands over to the next SDK in the queue.
                AdTracker(3, 2); //上报-失败
                nextAd();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.e(TAG, "Callback --> " + "onFullScreenVideoAdLoad");
                // Keeps the ad for the cached callback, which is where it is actually shown.
                mttFullVideoAd = ad;
                mIsLoaded = false;
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d(TAG, "Callback --> FullVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG, "Callback --> FullVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG, "Callback --> FullVideoAd close");
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "Callback --> FullVideoAd complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d(TAG, "Callback --> FullVideoAd skipped");
                    }
                });
                // Only tracks whether a download has started; nothing is reported from this
                // listener.
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==,fileName=" + fileName + ",appName=" + appName);
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
                Log.e(TAG, "Callback --> " + "onFullScreenVideoCached");
                // This overload only marks the video as cached; showing happens in the overload
                // that receives the ad.
                mIsLoaded = true;
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Log.e(TAG, "Callback --> " + "onFullScreenVideoCached");
                mIsLoaded = true;
                // mIsLoaded was just set, so this branch depends only on whether mttFullVideoAd is
                // still held from the load callback.
                if (mttFullVideoAd != null && mIsLoaded) {
                    //step6:在获取到广告后展示,强烈建议在onFullScreenVideoCached(TTFullScreenVideoAd ad)回调方法中调用下面的show方法
                    //showAd可以在任意位置调用
                    mttFullVideoAd.showFullScreenVideoAd(mContext, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                    // Clearing the reference means a repeated cached callback takes the else
                    // branch instead of showing the ad again.
                    mttFullVideoAd = null;
                } else {
                    // Reached only when the ad was already shown or never stored.
                    ToastUtils.showShort("\u8bf7\u5148\u52a0\u8f7d\u5e7f\u544a");
                }
            }
        });
    }

    /**
     * 初始化插屏Csj
     */
    public static void initCsj(String csj_interaction_id) {
        //step4:创建广告请求参数AdSlot,具体参数含义参考文档
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
        // Unlike initFullNewCsj, this slot uses the caller's id and the size saved by
        // showExpressAdByDay, and asks for a single ad.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(csj_interaction_id)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(mWidth, mHeight)
                .build();
        //step5:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                AdTracker(3, 2); //上报-失败
                nextAd();
                Log.d("csjad", "========================load error : " + code + ", " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first ad is used; render() leads to onRenderSuccess or onRenderFail in
                // bindAdListener, and the ad is shown only after a successful render.
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                mTTAd.render();

            }

        });
    }

    /**
     * 根据天数展示插屏（可自行设定宽高）
     */
    public static void showExpressAd(Activity mContext, String codeId) {
        // Uses a 300 by 300 express size.
        showExpressAd(mContext, 300, 300, codeId);
    }

    /**
     * 根据天数展示插屏（可自行设定宽高）
     */
    public static void showExpressAd(Activity mContext, float w, float h, String codeId) {
        // Unlike showExpressAdByDay, this path requests one express ad directly with the given
        // code id and does not use the downloaded order list.
        NewInteractionExpressUtils.mContext = mContext;

        if (mContext == null) {
            return;
        }
        if (!SPStaticUtils.getBoolean("is_open_ad")) {
            return;
        }
        if (SharedPUtils.getIsVip(Utils.getApp())) {
            return;
        }
        // The flag and time are written when an ad is shown, on either SDK path, and limit this
        // method to one show per day.
        if (SPUtils.getInstance().getBoolean("isShowInExpress", false)) {
            long isShowInExpressTime = SPUtils.getInstance().getLong("isShowInExpressTime");
            // String.valueOf of a long is never empty, so this block runs whenever the flag is
            // set.
            if (!TextUtils.isEmpty(String.valueOf(isShowInExpressTime))) {
                // If the last show was 23 hours ago the distance is 0 and the call returns; at 25
                // hours it is 1, the flag is cleared and the request goes ahead.
                long distanceDay = getDistanceTime(System.currentTimeMillis(), isShowInExpressTime);
                if (distanceDay == 0) { // 距上次展示不足一天 不显示
                    return;
                } else {
                    SPUtils.getInstance().put("isShowInExpress", false);
                }
            }

        }
        AdTracker(3, 0);//上报-请求

        ApiUtils.report("ad_type_InteractionExpress_init");
        //step4:创建广告请求参数AdSlot,具体参数含义参考文档
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
        // The size comes straight from the arguments here; mWidth and mHeight are left unchanged.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)//广告位id
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(w, h)
                .build();

        //step5:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                AdTracker(3, 2); //上报-失败
                // nextAd starts whatever AdTask still holds from the last loadAdList call, so a
                // failure here can start a loader from that earlier chain.
                nextAd();
                Log.d("csjad", "========================load error : " + code + ", " + message);

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                mTTAd.render();

            }

        });
    }


    /**
     * Wires the express ad's lifecycle to reporting and display: a successful render shows the ad,
     * a failed render moves the chain on, and a show records the throttle time read by
     * showExpressAd.
     */
    private static void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                AdTracker(3, 7);//关闭
                Log.d("csjad", "================\u5e7f\u544a\u5173\u95ed=======");

            }

            @Override
            public void onAdClicked(View view, int type) {
                AdTracker(3, 9);//点击
            }

            @Override
            public void onAdShow(View view, int type) {
                AdTracker(3, 5);
                ApiUtils.report("ad_type_InteractionExpress_show");
                // These two values drive the one-per-day check in showExpressAd.
                SPUtils.getInstance().put("isShowInExpress", true);
                SPUtils.getInstance().put("isShowInExpressTime", System.currentTimeMillis());
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
                Log.d("csjad", "================onRenderFail=======" + msg + " code:" + code);
                // A render failure moves to the next queued loader without a failure report.
                nextAd();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                AdTracker(3, 1); //上报-成功
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                Log.d("csjad", "================\u6e32\u67d3\u6210\u529f=======");
                // Shows the static mTTAd, which both callers set to this same ad right before
                // binding.
                mTTAd.showInteractionExpressAd(mContext);
            }
        });

        // The download listener is attached only to ads whose interaction type is download; the
        // other ads return here.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Log.d("csjad", "================\u70b9\u51fb\u5f00\u59cb\u4e0b\u8f7d=======");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Because the flag stays set, only the first active-download callback is reported,
                // even across later ads.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    Log.d("csjad", "================\u4e0b\u8f7d\u4e2d\uff0c\u70b9\u51fb\u6682\u505c=======");
                    AdTracker(3, 10);//下载中，点击暂停

                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d("csjad", "================\u4e0b\u8f7d\u6682\u505c\uff0c\u70b9\u51fb\u7ee7\u7eed=======");
                AdTracker(3, 11);//下载暂停，点击继续
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                AdTracker(3, 12);//下载失败，点击重新下载

                Log.d("csjad", "================\u4e0b\u8f7d\u5931\u8d25\uff0c\u70b9\u51fb\u91cd\u65b0\u4e0b\u8f7d=======");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Log.d("csjad", "================\u5b89\u88c5\u5b8c\u6210\uff0c\u70b9\u51fb\u56fe\u7247\u6253\u5f00=======");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Log.d("csjad", "================\u70b9\u51fb\u5b89\u88c5=======");
            }
        });
    }

    /**
     * Releases the express ad and the com.qq.e interstitial if they exist; the full-screen video
     * ad is not touched here.
     */
    public static void onDestroy() {
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        if (iad != null) {
            iad.destroy();
        }

    }


    // 计算两个时间之间间隔多少天，此方法为两个时间相隔多少天。
    public static long getDistanceTime(long time1, long time2) {
        // Returns the absolute gap between two millisecond times in whole days, rounded down.
        long day, diff;// 天
        if (time1 < time2) {
            diff = time2 - time1; //得到两者的毫秒数
        } else {
            diff = time1 - time2; //得到两者的毫秒数
        }
        // Integer division by 86,400,000 ms: a gap of 90,000,000 ms gives 1, and 86,399,999 ms
        // gives 0.
        day = diff / (1000 * 60 * 60 * 24);
        // Both branches return the same value as day.
        if (day != 0) {
            return day;
        } else {
            return 0;
        }
    }

    /**
     * 广点通插屏
     */
    public static void initGDTAd(Activity mContext, String gdt_id) {
        // Destroys the previous interstitial before a new request, so only one instance is live at
        // a time.
        if (iad != null) {
            iad.destroy();
            iad = null;
        }
        NewInteractionExpressUtils.mContext = mContext;
        // The request is reported here, which is why the loadAdList task for this SDK does not
        // report it.
        AdTracker(2, 0);//上报-请求

        Log.d(TAG, "============ADConstant.GDT_INTERACTION_ID==========" + gdt_id);
        // getIAD builds the instance and its listeners; loadAD then ends in onADReceive, which
        // shows the ad, or onNoAD, which moves the chain on.
        iad = getIAD(gdt_id);
        setVideoOption();
        iad.loadAD();
        ApiUtils.report("ad_type_gdt_InteractionExpress_request");
    }

    /**
     * Sets video interstitials to autoplay muted; it reads the static iad, so it must run after
     * getIAD has assigned it.
     */
    private static void setVideoOption() {
        VideoOption.Builder build = new VideoOption.Builder();
        build.build();
        iad.setVideoOption(build.setAutoPlayMuted(true).build());
    }


    /**
     * Creates a UnifiedInterstitialAD for the position id with the GDT app id and the current
     * mContext, attaches display and media listeners, and stores it in iad.
     */
    private static UnifiedInterstitialAD getIAD(String posId) {
        if (iad != null) {
            iad.close();
            iad.destroy();
            iad = null;
        }
        Log.d(TAG, "=========UnifiedInterstitialAD===========" + posId);
        // iad was cleared just above, so this test always passes and a new instance is built on
        // every call.
        if (!posId.equals(currentPosId) || iad == null) {
            iad = new UnifiedInterstitialAD(mContext, ADConstant.GDT_APPID, posId, new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    AdTracker(2, 1); //上报-成功


                    // Shows as a popup on the shared mContext as soon as the ad arrives, reporting
                    // success and then a show.
                    if (null != iad) {

                        AdTracker(2, 5); // 上报-展示

                        iad.showAsPopupWindow(mContext);
                        ApiUtils.report("ad_type_gdt_InteractionExpress_show");
                        // The same throttle keys the express path writes, so a show from this SDK
                        // also blocks showExpressAd for a day.
                        SPUtils.getInstance().put("isShowInExpress", true);
                        SPUtils.getInstance().put("isShowInExpressTime", System.currentTimeMillis());
                    }
                    Log.d(TAG, "===============onADReceive=========");

                }

                @Override
                public void onNoAD(AdError error) {
                    AdTracker(2, 4); //上报-失败

                    // No ad from this SDK hands over to the next loader in AdTask.
                    nextAd();
                    Log.d(TAG, "===========onNoAD=========" + error.getErrorMsg());
                    Log.d(TAG, "===========onNoAD=========" + error.getErrorCode());

                }

                @Override
                public void onVideoCached() {
                    Log.i(TAG, "onVideoCached");
                }


                @Override
                public void onADOpened() {
                    Log.i(TAG, "onADOpened");

                }

                @Override
                public void onADExposure() {
                    Log.i(TAG, "onADExposure");
                }

                @Override
                public void onADClicked() {
                    AdTracker(2, 9);//点击

                }

                @Override
                public void onRenderFail() {
                }

                @Override
                public void onRenderSuccess() {
                }

                @Override
                public void onADLeftApplication() {
                    Log.i(TAG, "onADLeftApplication");
                }

                @Override
                public void onADClosed() {
                    AdTracker(2, 7);//关闭

                    Log.i(TAG, "onADClosed");
                }
            });
            // Video media callbacks are accepted but take no action.
            iad.setMediaListener(new UnifiedInterstitialMediaListener() {
                @Override
                public void onVideoInit() {
                    // SDK初始化完成后，准备开始加载视频素材
                }

                @Override
                public void onVideoLoading() {
                    // 播放器加载素材中...加载期间可以展示loading状态
                }

                @Override
                public void onVideoReady(long l) {
                    // 视频加载完成，准备好播放
                }

                @Override
                public void onVideoStart() {
                    // 视频开始播放
                }

                @Override
                public void onVideoPause() {
                    // 视频暂停播放
                }

                @Override
                public void onVideoComplete() {
                    // 视频播放完成
                }

                @Override
                public void onVideoError(AdError adError) {
                    // 视频加载/播放异常，通过adError中的信息判断异常原因
                    // 开发者可选择性提示，如：无网络，视频文件损坏，显示格式不支持等
                }

                @Override
                public void onVideoPageOpen() {
                    // 视频内容详情页打开回调
                }

                @Override
                public void onVideoPageClose() {
                    // 视频内容详情页关闭回调
                }
            });
            // Records which position id the current instance was built with.
            currentPosId = posId;
        }
        return iad;
    }

    /**
     * Passes the SDK number and event code to AdHttpHolderUtils.report, with 2 always as the
     * middle argument.
     */
    public static void AdTracker(int sign_id, int ad_return_type) {
        AdHttpHolderUtils.report(sign_id, 2, ad_return_type);
    }


}
