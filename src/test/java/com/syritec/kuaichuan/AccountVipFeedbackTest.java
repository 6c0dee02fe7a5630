package com.syritec.kuaichuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.AccountEndpoints;
import standin.ShopEndpoints;
import standin.StandInServer;

/** 登录与会员状态、H5 支付结果查询、意见反馈：经应用自己的页面走到替身服务 */
@RunWith(RobolectricTestRunner.class)
public class AccountVipFeedbackTest {
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        base = StandInServer.startAll().baseUrl;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String newOrder(String token) throws Exception {
        String json = new OkHttpClient().newCall(new Request.Builder().url(base + "/pay/AliWapVIPPay")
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
        a.findViewById(R.id.login_btn).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertFalse(a.isFinishing());
        assertFalse(SharedPUtils.getUserSuccess(a));
    }

    @Test
    public void phoneLoginKeepsUserAndVipStateInSharedPUtils() throws Exception {
        Activity a = login("13800138000");
        assertTrue(SharedPUtils.getUserSuccess(a));
        assertEquals("tel-13800138000", SharedPUtils.getUserLogin(a).getToken());
        assertFalse(SharedPUtils.getIsVip(a));

        ShopEndpoints.markPaid(newOrder("tel-13800138000"));
        a = login("13800138000");
        assertTrue(SharedPUtils.getIsVip(a));
        assertFalse(SharedPUtils.getIsVipLife(a));
        assertFalse(SharedPUtils.getVipExpire(a).isEmpty());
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
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        com.jalbedor.snmi_sugg.adapter.FeedbackAdapter adapter = (com.jalbedor.snmi_sugg.adapter.FeedbackAdapter) list.getAdapter();
        FeedbackTopicDetailsBean.FeedbackTopic topic = adapter.getData().get(0);
        assertTrue(topic.getSubjectContent().startsWith("传输太慢_类型:建议_"));
        adapter.getOnItemClickListener().onItemClick(adapter, list, 0);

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
}
