/*
 * Shows a settings screen with three entries: back, user agreement and privacy. The agreement and
 * privacy entries open their content in LinkActivity. The privacy link uses a query string built
 * from the package name, the analytics channel, a stored device uid and the logged-in user id,
 * Base64-encoded into the q parameter.
 */
package com.syritec.kuaichuan.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SPStaticUtils;
import com.syritec.kuaichuan.R;
import com.syritec.kuaichuan.utils.Base64Utils;
import com.jalbedor.login.ui.utils.SharedPUtils;
import com.umeng.analytics.AnalyticsConfig;

public class SetupActivity extends AppCompatActivity {

    private Context mContext = this;

    @BindView(R.id.ll_agreement)
    LinearLayout llAgreement;
    @BindView(R.id.ll_privacy)
    LinearLayout llPrivacy;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        // Binding must come after setContentView, because the fields are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        llAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkActivity.start(mContext, "http://app-content.example/content/agreement/user_sfagreement.html");
            }
        });
        llPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw query has the form
                // type=privacy&pkg=<package>&ch=<channel>&did=uid_<stored uid>&userid=<id>; the
                // whole string is encoded, not each value on its own.
                StringBuilder sb = new StringBuilder();
                sb.append("type=privacy");
                // 包名
                sb.append("&pkg=").append(getPackageName());
                // 渠道
                sb.append("&ch=").append(AnalyticsConfig.getChannel(SetupActivity.this));
                // did：设备唯一标识
                sb.append("&did=").append("uid_" + SPStaticUtils.getString("freenote_uid"));
                // userid：用户账号ID，未登录时为空
                sb.append("&userid=").append(SharedPUtils.getUserLogin(SetupActivity.this) != null ?
                        SharedPUtils.getUserLogin(SetupActivity.this).getUserid() : "");
                // getBytes uses the platform default charset before encoding; the final URL is
                // logged under the "mrs" tag.
                String URL = "https://h5-pages.example/rai/pa?q=" + Base64Utils.encode(sb.toString().getBytes());
                Log.i("mrs", URL);
                LinkActivity.start(mContext, URL);
            }
        });
    }
}
