package com.syritec.kuaichuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonParser;
import com.jalbedor.baselibrary.view.GotoThirdDialog;
import com.jalbedor.login.ui.bean.BindIntiteResultBean;
import com.jalbedor.login.ui.bean.FreeNoteUserInfo;
import com.jalbedor.login.ui.bean.FriendBean;
import com.jalbedor.login.ui.bean.UserInfoBean;
import com.jalbedor.login.ui.utils.InviteUtils;
import com.jalbedor.login.ui.utils.SharedPUtils;
import com.jalbedor.login.ui.view.GetShareVipDialog;
import com.jalbedor.login.ui.view.GetVideoVipDialog;
import com.jalbedor.login.ui.view.PyRemindDialog;
import com.jalbedor.login.ui.view.StimulateNewVideoDialog;
import com.syritec.kuaichuan.activity.LinkActivity;
import com.syritec.kuaichuan.activity.SetupActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.AccountEndpoints;
import standin.StandInServerRule;

/** 应用里没有调用方的库接口与弹窗：邀请（token、绑定邀请码、按码查好友、用户信息）、领会员海报保存到相册、各提示弹窗、设置页 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LibraryCallsTest.Gallery.class)
public class LibraryCallsTest {
    /** 相册：记下存入的图片（Robolectric 的 ImageDecoder 解不了替身位图） */
    @Implements(MediaStore.Images.Media.class)
    public static class Gallery {
        static final List<String> IMAGES = new ArrayList<>();

        @Implementation
        protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) {
            IMAGES.add(imagePath);
            return "content://media/external/images/media/" + IMAGES.size();
        }
    }

    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();

    /** 等一次回调（网络在后台，回调在主线程） */
    private static Object call(java.util.function.Consumer<InviteUtils.ResponseCallBack> request) throws Exception {
        List<Object> result = new ArrayList<>();
        request.accept(new InviteUtils.ResponseCallBack() {
            @Override
            public void onSucces(Object o) {
                result.add(o);
            }

            @Override
            public void onError(String msg) {
                result.add("error " + msg);
            }
        });
        for (int i = 0; i < 100 && result.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, result.size());
        return result.get(0);
    }

    @Test
    public void invite() throws Exception {
        Activity a = Robolectric.buildActivity(SetupActivity.class).setup().get();
        String token = (String) call(cb -> InviteUtils.initToken(a, cb)); // 未登录：匿名注册取 token
        assertEquals(token, SharedPUtils.getString(a, "inviteToken"));
        String friend = JsonParser.parseString(new OkHttpClient().newCall(new Request.Builder() // 另一台设备上的邀请人
                .url(SERVER.server.baseUrl + "/user/DeviceRegist?deviceId=friend").build()).execute().body().string())
                .getAsJsonObject().get("Token").getAsString();
        String code = AccountEndpoints.inviteCode(friend);
        assertEquals("error 邀请码无效", call(cb -> InviteUtils.bindInvite(a, token, "NOPE", cb)));
        assertTrue(call(cb -> InviteUtils.bindInvite(a, token, code, cb)) instanceof BindIntiteResultBean);
        FriendBean friends = (FriendBean) call(cb -> InviteUtils.getFriendByCode(a, friend, code, cb));
        String me = ((UserInfoBean) call(cb -> InviteUtils.getUserinfo(token, cb))).getDetail().getUserId();
        assertEquals(me, friends.getDetail().get(0).getUserId());
        assertEquals(1, friends.getDetail().size());
    }

    @Test
    public void dialogs() throws Exception {
        Activity a = Robolectric.buildActivity(SetupActivity.class).setup().get();
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // 领会员海报：保存到相册
        new GetShareVipDialog(a).showDialog(a);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_login_download).performClick();
        new GetVideoVipDialog(a).showDialog(a);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_login_download).performClick();
        assertEquals(2, Gallery.IMAGES.size());
        for (String png : Gallery.IMAGES) {
            assertTrue(png, png.startsWith(a.getExternalCacheDir() + "/save_temp") && new File(png).length() > 0);
        }

        List<String> clicks = new ArrayList<>();
        StimulateNewVideoDialog stimulate = new StimulateNewVideoDialog(a);
        stimulate.showDialog(a, "看视频领权益");
        stimulate.setStart_video_btn(v -> clicks.add("video"));
        ShadowDialog.getLatestDialog().findViewById(R.id.start_video_btn).performClick();
        stimulate.cloaseDialog();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        PyRemindDialog py = new PyRemindDialog(a);
        py.setPyActionListener(new PyRemindDialog.OnPyActionListener() {
            public void onCancel() {
                clicks.add("cancel");
            }

            public void onSure() {
                clicks.add("sure");
            }
        });
        py.show();
        py.findViewById(R.id.py_sure).performClick();
        assertFalse(py.isShowing());

        GotoThirdDialog third = new GotoThirdDialog(a, "打开第三方应用？", new GotoThirdDialog.OnClick() {
            public void onOk() {
                clicks.add("ok");
            }

            public void onCancel() {
                clicks.add("no");
            }
        });
        third.show();
        third.findViewById(R.id.bt_right).performClick();
        assertEquals(List.of("video", "sure", "no"), clicks);

        for (Dialog d : new Dialog[]{new com.jalbedor.lib.dialog.RecAdDialog(a), new com.jalbedor.lib.dialog.RecContentDialog(a),
                new com.syritec.kuaichuan.dialog.RecAdDialog(a), new com.syritec.kuaichuan.dialog.RecContentDialog(a)}) {
            d.show();
            d.findViewById(R.id.tv_affirm).performClick();
            assertFalse(d.isShowing());
        }
    }

    @Test
    public void setupOpensAgreementInLinkActivity() {
        Activity a = Robolectric.buildActivity(SetupActivity.class).setup().get();
        a.findViewById(R.id.ll_agreement).performClick();
        Intent link = shadowOf(a).getNextStartedActivity();
        ViewGroup content = Robolectric.buildActivity(LinkActivity.class, link).setup().get().findViewById(android.R.id.content);
        assertEquals("http://app-content.example/content/agreement/user_sfagreement.html", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
        a.findViewById(R.id.ll_privacy).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").startsWith("https://h5-pages.example/rai/pa?q="));
    }

    @Test
    public void inviteCallsBackWhenTheServerIsDown() throws Throwable {
        Activity a = Robolectric.buildActivity(SetupActivity.class).setup().get();
        SERVER.whileDown(() -> {
            assertEquals("error null", call(cb -> InviteUtils.initToken(a, cb))); // 未登录：匿名注册失败
            assertEquals("error null", call(cb -> InviteUtils.bindInvite(a, "t", "K8Q2", cb)));
            assertEquals("error null", call(cb -> InviteUtils.getFriendByCode(a, "t", "K8Q2", cb)));
        });
    }

    @Test
    public void userInfoWithDetailSerializes() throws Exception {
        FreeNoteUserInfo info = new FreeNoteUserInfo();
        info.setDetail(info.new DetailBean());
        info.getDetail().setToken("t");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(info); // 作为 Serializable extra 在页面间传递
        FreeNoteUserInfo back = (FreeNoteUserInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("t", back.getDetail().getToken());
    }
}
