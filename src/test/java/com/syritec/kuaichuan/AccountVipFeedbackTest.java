package com.syritec.kuaichuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.jalbedor.lib.ad.AdManager;
import com.jalbedor.lib.utils.LibContants;
import com.jalbedor.login.ui.activity.DtCouponActivity;
import com.jalbedor.login.ui.activity.ExChangeMemberActivity;
import com.jalbedor.login.ui.activity.LoginWebViewActivity;
import com.jalbedor.login.ui.view.PyRemindDialog;
import com.jalbedor.snmi_sugg.Interface.SuggestionInterface;
import com.syritec.kuaichuan.activity.IndividuationActivity;
import com.syritec.kuaichuan.activity.MainActivity;
import com.syritec.kuaichuan.utils.DeviceUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.jalbedor.login.ui.utils.SharedPUtils;
import com.jalbedor.snmi_sugg.SuggestionDetailsActivity;
import com.jalbedor.snmi_sugg.bean.FeedbackReplayBean;
import com.jalbedor.snmi_sugg.bean.FeedbackTopicDetailsBean;
import com.syritec.kuaichuan.activity.MemberVipActivity;
import com.syritec.kuaichuan.activity.SuggestionActivity;
import com.syritec.kuaichuan.activity.UserLoginActivity;
import com.syritec.kuaichuan.activity.WebViewActivity;
import com.weilu.pay.api.RxWxLogin;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.AccountEndpoints;
import standin.FeedbackEndpoints;
import standin.ShopEndpoints;
import standin.StandInServerRule;

/** 登录与会员状态、H5 支付结果查询、意见反馈：经应用自己的页面走到替身服务 */
@RunWith(RobolectricTestRunner.class)
public class AccountVipFeedbackTest {
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** ToastUtils 的提示是自带视图的 Toast，文字在视图里 */
    private static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : t.getView() == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) t.getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static String newOrder(String token) throws Exception {
        String json = new OkHttpClient().newCall(new Request.Builder().url(SERVER.server.baseUrl + "/pay/AliWapVIPPay")
                .post(new FormBody.Builder().add("token", token).add("goodsName", "月度VIP会员").build()).build())
                .execute().body().string();
        return JsonParser.parseString(json).getAsJsonObject().get("TradeNo").getAsString();
    }

    /** 验证码登录：取码、登录、拉用户信息后页面带 RESULT_OK 关闭 */
    private static Activity login(String mobile) throws InterruptedException {
        Activity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((CheckBox) a.findViewById(R.id.ckeckbox_login)).setChecked(true);
        ((EditText) a.findViewById(R.id.user_phone_edit1)).setText(mobile);
        a.findViewById(R.id.vcode_btn).performClick();
        waitFor(() -> AccountEndpoints.sentCode(mobile) != null);
        ((EditText) a.findViewById(R.id.user_code)).setText(AccountEndpoints.sentCode(mobile));
        Thread.sleep(500); // 登录按钮 500ms 内的连点不算
        a.findViewById(R.id.login_btn).performClick();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return a;
    }

    @Test
    public void wrongSmsCodeDoesNotLogIn() throws Exception {
        Activity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((CheckBox) a.findViewById(R.id.ckeckbox_login)).setChecked(true);
        ((EditText) a.findViewById(R.id.user_phone_edit1)).setText("13900139000");
        ((EditText) a.findViewById(R.id.user_code)).setText("0");
        Thread.sleep(500); // 防连点
        a.findViewById(R.id.login_btn).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertFalse(a.isFinishing());
        assertFalse(SharedPUtils.getUserSuccess(a));
    }

    @Test
    public void wechatLoginUsesTheSignInCodeAfterTheAnonymousToken() throws Exception {
        Activity a = Robolectric.buildActivity(UserLoginActivity.class,
                new Intent().putExtra("user_WxAppid", "wx-app")).setup().get();
        ((CheckBox) a.findViewById(R.id.ckeckbox_login)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> !TextUtils.isEmpty(SharedPUtils.getString(a, "userOfflinetoken")));
        a.findViewById(R.id.wechat_loginbg).performClick();
        waitFor(a::isFinishing);
        assertEquals("wx-" + RxWxLogin.STAND_IN_CODE, SharedPUtils.getUserLogin(a).getToken());
    }

    @Test
    public void alipayH5OrderStaysUnpaidUntilPaidThenMakesVip() throws Exception {
        MemberVipActivity m = Robolectric.buildActivity(MemberVipActivity.class).setup().get();
        Button buy = m.findViewById(R.id.buy_vip_btn);
        waitFor(() -> buy.getText().toString().equals("立即支付9.9元")
                && !TextUtils.isEmpty(SharedPUtils.getString(m, "userOfflinetoken")));
        m.findViewById(R.id.alpay_menu).performClick();
        Thread.sleep(500); // 防连点
        buy.performClick();
        waitFor(() -> shadowOf(m).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals("alih5", pay.getStringExtra("payType"));
        for (boolean paid : new boolean[]{false, true}) {
            if (paid) {
                ShopEndpoints.markPaid(pay.getStringExtra("orderId"));
            }
            WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, pay).setup().get();
            w.finish();
            waitFor(w::isFinishing);
            assertEquals(paid, shadowOf(w).getResultIntent().getBooleanExtra("isSuccess", !paid));
            assertFalse(SharedPUtils.getIsVip(m));
            shadowOf(m).receiveResult(pay, Activity.RESULT_OK, shadowOf(w).getResultIntent());
        }
        waitFor(() -> SharedPUtils.getIsVip(m));
    }

    @Test
    public void feedbackSubjectAndReplyAreStoredAndListed() throws Exception {
        SuggestionActivity a = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        waitFor(() -> ReflectionHelpers.getField(a, "TopicId") != null && ReflectionHelpers.getField(a, "feedback_token") != null);
        a.findViewById(R.id.feedback_btn).performClick();
        assertEquals("反馈意见不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.feedback_content)).setText("传输太慢");
        ((EditText) a.findViewById(R.id.feedback_contact)).setText("1380013800");
        a.findViewById(R.id.feedback_btn).performClick();
        assertEquals("手机号码无效，请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.feedback_contact)).setText("13800138000");
        a.findViewById(R.id.feedback_btn).performClick();
        waitFor(a::isFinishing);

        SuggestionActivity b = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        waitFor(() -> ReflectionHelpers.getField(b, "feedback_token") != null);
        b.findViewById(R.id.Myfeedback_text).performClick();
        RecyclerView list = b.findViewById(R.id.feedback_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        com.jalbedor.snmi_sugg.adapter.FeedbackAdapter adapter = (com.jalbedor.snmi_sugg.adapter.FeedbackAdapter) list.getAdapter();
        FeedbackTopicDetailsBean.FeedbackTopic topic = adapter.getData().get(0);
        assertTrue(topic.getSubjectContent().startsWith("传输太慢_类型:建议_"));
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).performClick(); // 点列表里的这一条

        Intent details = shadowOf(b).getNextStartedActivity();
        assertEquals(topic.getSubjectId(), details.getStringExtra("SubjectId"));
        SuggestionDetailsActivity d = Robolectric.buildActivity(SuggestionDetailsActivity.class, details).setup().get();
        waitFor(() -> d.findViewById(R.id.no_content_menu).getVisibility() == View.VISIBLE);
        ((EditText) d.findViewById(R.id.feedback_content)).setText("补充：传大文件时");
        d.findViewById(R.id.feedback_btn).performClick();
        RecyclerView replies = d.findViewById(R.id.feedbackdetails_list);
        waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getItemCount() == 1);
        FeedbackReplayBean.Replay reply = ((com.jalbedor.snmi_sugg.adapter.FeedbackDetalisAdapter) replies.getAdapter()).getData().get(0);
        assertEquals("补充：传大文件时", reply.getReplyContent());
    }

    @After
    public void clearSp() {
        SPUtils.getInstance().clear();
    }

    private static MainActivity openMine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static Intent clickAndGetStarted(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void mineTabShowsCacheAndOpensItsPages() throws Exception {
        Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "c").toPath(), new byte[2048]);
        MainActivity main = openMine();
        TextView size = main.findViewById(R.id.tv_size);
        assertEquals("2K", size.getText().toString());
        main.findViewById(R.id.ll_cache).performClick();
        assertEquals("0B", size.getText().toString());

        Intent agreement = clickAndGetStarted(main, R.id.ll_agreement);
        assertEquals("useryagreement", agreement.getStringExtra("type"));
        assertEquals("privacyagreement", clickAndGetStarted(main, R.id.ll_privacy).getStringExtra("type"));
        LoginWebViewActivity page = Robolectric.buildActivity(LoginWebViewActivity.class, agreement).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.webview_main)).getLastLoadedUrl();
        assertTrue(new String(Base64.decode(url.substring(LibContants.URL_API_PRIVATE.length()), Base64.DEFAULT))
                .startsWith("type=service&pkg=com.syritec.kuaichuan&"));
        Intent icp = clickAndGetStarted(main, R.id.ll_ipc);
        page = Robolectric.buildActivity(LoginWebViewActivity.class, icp).setup().get();
        assertEquals("https://beian.miit.gov.cn/", shadowOf((WebView) page.findViewById(R.id.webview_main)).getLastLoadedUrl());
        assertEquals(SuggestionActivity.class.getName(), clickAndGetStarted(main, R.id.ll_feedback).getComponent().getClassName());

        Intent individuation = clickAndGetStarted(main, R.id.ll_individuation);
        Activity ind = Robolectric.buildActivity(IndividuationActivity.class, individuation).setup().get();
        ind.findViewById(R.id.sw_recommend).performClick();
        ind = Robolectric.buildActivity(IndividuationActivity.class, individuation).setup().get();
        assertFalse(((Switch) ind.findViewById(R.id.sw_recommend)).isChecked());
        assertTrue(((Switch) ind.findViewById(R.id.sw_individuation_ad)).isChecked());
    }

    @Test
    public void loginFromMineRefreshesItAndLogoutOrWriteOffResetsIt() throws Exception {
        MainActivity main = openMine();
        TextView name = main.findViewById(R.id.tv_device_name);
        assertEquals("点击登录", name.getText().toString());
        Activity a = Robolectric.buildActivity(UserLoginActivity.class, clickAndGetStarted(main, R.id.ll_user)).setup().get();
        EditText phone = a.findViewById(R.id.user_phone_edit1);
        for (String number : new String[]{"", "1380013800"}) {
            phone.setText(number);
            a.findViewById(R.id.vcode_btn).performClick();
            String error = number.isEmpty() ? "手机号码不能为空" : "手机号码输入有误";
            waitFor(() -> error.equals(lastToast()));
        }
        phone.setText("13700137000");
        a.findViewById(R.id.vcode_btn).performClick();
        Dialog remind = ShadowDialog.getLatestDialog();
        assertTrue(remind instanceof PyRemindDialog);
        remind.findViewById(R.id.py_sure).performClick();
        waitFor(() -> AccountEndpoints.sentCode("13700137000") != null);
        ((EditText) a.findViewById(R.id.user_code)).setText(AccountEndpoints.sentCode("13700137000"));
        Thread.sleep(500); // 防连点
        a.findViewById(R.id.login_btn).performClick();
        waitFor(a::isFinishing);
        assertEquals(DeviceUtil.getSystemModel(), name.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_wirteoff).getVisibility());
        ShopEndpoints.markPaid(newOrder("tel-13700137000"));
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> SharedPUtils.getIsVip(restarted));

        main.findViewById(R.id.tv_logout).performClick();
        assertEquals("点击登录", name.getText().toString());
        assertFalse(SharedPUtils.getUserSuccess(main));
        login("13600136000"); // 同一手机上换一个从未付费的账号
        assertFalse(SharedPUtils.getIsVip(main) || SharedPUtils.getIsVipLife(main));
        SharedPUtils.setUserSuccess(main, true);
        main.findViewById(R.id.tv_wirteoff).performClick();
        assertFalse(SharedPUtils.getUserSuccess(main));
        assertEquals(View.GONE, main.findViewById(R.id.tv_wirteoff).getVisibility());
    }

    @Test
    public void adFreeVideoFromMineHidesTheAdFreeButtons() throws Exception {
        MainActivity main = openMine();
        main.findViewById(R.id.ll_ad_free).performClick();
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "继续观看", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AdManager.getTodayAdCount());
        assertTrue(AdManager.isAdFree());
        main = openMine();
        assertEquals(View.GONE, main.findViewById(R.id.ll_ad_free).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iv_ad_free).getVisibility());
    }

    @Test
    public void wechatH5OrderWithACouponStaysUnpaidAndExchangeRefusesABadCode() throws Exception {
        MemberVipActivity m = Robolectric.buildActivity(MemberVipActivity.class).setup().get();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        shadowOf(m.getPackageManager()).installPackage(wechat);
        RecyclerView prices = m.findViewById(R.id.recycler_view);
        RecyclerView privileges = m.findViewById(R.id.recycler_prerogativeview);
        waitFor(() -> prices.getAdapter() != null && prices.getAdapter().getItemCount() == 3
                && privileges.getAdapter() != null && privileges.getAdapter().getItemCount() == 2);
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        m.findViewById(R.id.iv_back).performClick(); // 返回时领券，页面重新查券
        waitFor(() -> ReflectionHelpers.<List<?>>getField(m, "user_dtCoupons").size() == 1 && client.dispatcher().runningCallsCount() == 0);
        prices.getChildAt(1).performClick();
        Button buy = m.findViewById(R.id.buy_vip_btn);
        assertEquals("立即支付63.0元", buy.getText().toString());
        assertEquals("满60.0元减5.0元", ((TextView) m.findViewById(R.id.meber_number_text)).getText().toString());

        m.findViewById(R.id.dt_coupon_menu).performClick();
        Intent coupons = shadowOf(m).getNextStartedActivityForResult().intent;
        DtCouponActivity d = Robolectric.buildActivity(DtCouponActivity.class, coupons).setup().get();
        ListView list = d.findViewById(R.id.coupon_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        shadowOf(list).performItemClick(0);
        shadowOf(m).receiveResult(coupons, Activity.RESULT_OK, shadowOf(d).getResultIntent());
        assertEquals("立即支付63.0元", buy.getText().toString());

        Thread.sleep(500); // 防连点
        buy.performClick();
        waitFor(() -> shadowOf(m).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals("wx", pay.getStringExtra("payType"));
        WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, pay).setup().get();
        w.finish();
        waitFor(w::isFinishing);
        assertFalse(shadowOf(w).getResultIntent().getBooleanExtra("isSuccess", true));
        shadowOf(m).receiveResult(pay, Activity.RESULT_OK, shadowOf(w).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SharedPUtils.getIsVip(m));

        m.findViewById(R.id.ex_members_text).performClick();
        Activity e = Robolectric.buildActivity(ExChangeMemberActivity.class, shadowOf(m).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) e.findViewById(R.id.exchange_code)).setText("abc");
        e.findViewById(R.id.exchange_btn).performClick();
        waitFor(() -> "兑换码无效".equals(lastToast()));
        assertFalse(e.isFinishing());
    }

    /** 库里的反馈页：提交后回调调用方给的 clzName */
    public static class Done implements SuggestionInterface {
        static Activity done;

        @Override
        public void doReqSuccessed(Activity activity) {
            done = activity;
        }

        @Override
        public void doReqFailed(Activity activity) {
        }
    }

    @Test
    public void libraryFeedbackSubmitsAndCallsBackTheCaller() throws Exception {
        com.jalbedor.snmi_sugg.SuggestionActivity a = Robolectric.buildActivity(com.jalbedor.snmi_sugg.SuggestionActivity.class,
                new Intent().putExtra("clzName", Done.class.getName())).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.qusion_text).getVisibility());
        waitFor(() -> ReflectionHelpers.getField(a, "TopicId") != null && ReflectionHelpers.getField(a, "feedback_token") != null);
        ((RadioButton) a.findViewById(R.id.complaint_rb)).setChecked(true);
        ((EditText) a.findViewById(R.id.feedback_content)).setText("闪退");
        a.findViewById(R.id.feedback_btn).performClick();
        waitFor(a::isFinishing);
        assertEquals(a, Done.done);
        a.findViewById(R.id.Myfeedback_text).performClick();
        RecyclerView list = a.findViewById(R.id.feedback_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(((com.jalbedor.snmi_sugg.adapter.FeedbackAdapter) list.getAdapter()).getData().get(0)
                .getSubjectContent().startsWith("闪退_类型:投诉_"));
    }

    @Test
    public void feedbackDetailsTellAFailedLoadOrReply() throws Throwable {
        SERVER.server.route("/feedback/GetReplyBySubjectId", p -> "<html><body>请先登录 Wi-Fi</body></html>"); // 要网页认证的 Wi-Fi
        SuggestionDetailsActivity d;
        try {
            d = Robolectric.buildActivity(SuggestionDetailsActivity.class, new Intent().putExtra("SubjectId", "1")).setup().get();
            waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            FeedbackEndpoints.install(SERVER.server);
        }
        ((EditText) d.findViewById(R.id.feedback_content)).setText("还是很慢");
        SERVER.whileDown(() -> {
            d.findViewById(R.id.feedback_btn).performClick();
            waitFor(() -> "回复失败".equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    @Test
    public void paymentPageClosesUnpaidWhenTheOrderIsNotFoundOrTheQueryFails() throws Throwable {
        Intent pay = new Intent().putExtra("payUri", "<form></form>").putExtra("payType", "alih5")
                .putExtra("orderId", "ALI1").putExtra("type", "memberVip"); // 替身还不认识的订单：Code 404
        WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, pay).setup().get();
        w.finish();
        waitFor(w::isFinishing);
        assertFalse(shadowOf(w).getResultIntent().getBooleanExtra("isSuccess", true));
        WebViewActivity offline = Robolectric.buildActivity(WebViewActivity.class, pay).setup().get();
        SERVER.whileDown(() -> { // 查询时断网
            offline.finish();
            waitFor(offline::isFinishing);
        });
        assertFalse(shadowOf(offline).getResultIntent().getBooleanExtra("isSuccess", true));
    }

    @Test
    public void wechatLoginTappedBeforeTheAnonymousTokenArrivesStillLogsIn() throws Exception {
        Activity a = Robolectric.buildActivity(UserLoginActivity.class,
                new Intent().putExtra("user_WxAppid", "wx-app")).setup().get();
        ((CheckBox) a.findViewById(R.id.ckeckbox_login)).setChecked(true);
        while (ReflectionHelpers.getField(a, "payBean") == null) { // 600ms 后匿名注册发出、微信登录就绪，注册的回应还没处理
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        a.findViewById(R.id.wechat_loginbg).performClick();
        waitFor(a::isFinishing);
        assertEquals("wx-" + RxWxLogin.STAND_IN_CODE, SharedPUtils.getUserLogin(a).getToken());
    }

    @Test
    public void repliesThatAreNotJsonDoNotCrashMainOrFeedback() throws Exception {
        AtomicInteger pages = new AtomicInteger();
        for (String path : new String[]{"/user/DeviceRegist", "/feedback/GetTopicByPkgName", "/feedback/GetSubjectListByToken"}) {
            SERVER.server.route(path, p -> { // 要网页认证的 Wi-Fi 回的是网页
                pages.incrementAndGet();
                return "<html><body>请先登录 Wi-Fi</body></html>";
            });
        }
        try {
            Robolectric.buildActivity(MainActivity.class).setup(); // 未登录：匿名注册
            SuggestionActivity a = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
            waitFor(() -> ReflectionHelpers.getField(a, "feedback_token") != null);
            a.findViewById(R.id.Myfeedback_text).performClick();
            waitFor(() -> pages.get() == 3 && OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle(); // 三个回应都已交给主线程
        } finally {
            AccountEndpoints.install(SERVER.server);
            FeedbackEndpoints.install(SERVER.server);
        }
    }
}
