package com.syritec.kuaichuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.jalbedor.login.ui.utils.SharedPUtils;
import com.jalbedor.snmi_sugg.SuggestionDetailsActivity;
import com.jalbedor.snmi_sugg.bean.FeedbackReplayBean;
import com.jalbedor.snmi_sugg.bean.FeedbackTopicDetailsBean;
import com.syritec.kuaichuan.activity.SuggestionActivity;
import com.syritec.kuaichuan.activity.UserLoginActivity;
import com.syritec.kuaichuan.activity.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.AccountEndpoints;
import standin.FeedbackEndpoints;
import standin.ShopEndpoints;
import standin.StandInServer;

/** 登录与会员状态、H5 支付结果查询、意见反馈：经应用自己的页面走到替身服务 */
@RunWith(RobolectricTestRunner.class)
public class AccountVipFeedbackTest {
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer server = new StandInServer();
        AccountEndpoints.install(server);
        ShopEndpoints.install(server);
        FeedbackEndpoints.install(server);
        base = server.start(0);
        System.setProperty("kuaichuan.server", base);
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
    public void payPageReturnsSuccessOnlyForAPaidOrder() throws Exception {
        String tradeNo = newOrder("anon-x");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("payUri", "<form></form>").putExtra("payType", "alih5")
                .putExtra("orderId", tradeNo).putExtra("type", "memberVip");
        for (boolean paid : new boolean[]{false, true}) {
            if (paid) {
                ShopEndpoints.markPaid(tradeNo);
            }
            WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            a.finish();
            waitFor(a::isFinishing);
            assertEquals(paid, shadowOf(a).getResultIntent().getBooleanExtra("isSuccess", !paid));
        }
    }

    @Test
    public void feedbackSubjectAndReplyAreStoredAndListed() throws Exception {
        SuggestionActivity a = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        waitFor(() -> ReflectionHelpers.getField(a, "TopicId") != null && ReflectionHelpers.getField(a, "feedback_token") != null);
        ((EditText) a.findViewById(R.id.feedback_content)).setText("传输太慢");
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
