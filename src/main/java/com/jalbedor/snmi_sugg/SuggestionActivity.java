/*
 * Runs a feedback screen with two tabs: a form for sending new feedback and a list of the user's
 * earlier submissions. On start it fires two independent requests. One registers the device to get
 * a token, and the other looks up topic and channel ids for the app package. Both store their
 * results in fields that the submit handler and the history tab read later. A submission posts the
 * form as one underscore-joined string, then reports success or failure to a caller-supplied class
 * that is named in the clzName extra and created by reflection. Tapping a history item opens
 * SuggestionDetailsActivity.
 */
package com.jalbedor.snmi_sugg;

import android.content.Intent;
import android.os.Bundle;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalbedor.lib.R;
import com.jalbedor.snmi_sugg.Interface.KfInterface;
import com.jalbedor.snmi_sugg.Interface.SuggestionInterface;
import com.jalbedor.snmi_sugg.adapter.FeedbackAdapter;
import com.jalbedor.snmi_sugg.bean.FeedabackUserBean;
import com.jalbedor.snmi_sugg.bean.FeedbackTopicBean;
import com.jalbedor.snmi_sugg.bean.FeedbackTopicDetailsBean;
import com.jalbedor.snmi_sugg.common.Conts;
import com.jalbedor.snmi_sugg.utils.ApiReportedUtils;
import com.jalbedor.snmi_sugg.utils.AppLoginUtils;
import com.jalbedor.snmi_sugg.view.AdvisoryKfDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class SuggestionActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView toolbar_title;
    private EditText feedback_content;
    private EditText feedback_contact;
    private TextView feedback_btn;
    private RadioGroup radiogroup;
    /**
     * Category sent with each submission; it starts at the first radio option and is updated by
     * the radio group listener.
     */
    private String selectTips = "建议";
    private TextView helper_text, qusion_text, feedback_text, Myfeedback_text;
    /**
     * Filled asynchronously by getUserLoginToken and null until that request succeeds; both the
     * submit handler and the history tab check it.
     */
    private String feedback_token;
    private RecyclerView feedback_list;
    private FeedbackAdapter feedbackAdapter;
    private ScrollView feedback_menu;
    /**
     * Set by GetTopicByPkgName's response; each is added to the submit parameters only when
     * non-empty.
     */
    private String TopicId, ChannelId;
    /**
     * Both come from the launching intent: className names a class expected to implement
     * SuggestionInterface or KfInterface, and kfNumber is a support number.
     */
    private String className,kfNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        // Extras are read before initViews because initViews hides the support link when kfNumber
        // is empty.
        kfNumber = getIntent().getStringExtra("kfNumber");
        className = getIntent().getStringExtra("clzName");
        // Views must exist before listeners are attached and before initData writes the title.
        initViews();
        initListener();
        initData();
    }

    protected void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        feedback_content = (EditText) findViewById(R.id.feedback_content);
        feedback_contact = (EditText) findViewById(R.id.feedback_contact);
        feedback_btn = (TextView) findViewById(R.id.feedback_btn);
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup_sdk);
        helper_text = (TextView) findViewById(R.id.helper_text);
        qusion_text = (TextView) findViewById(R.id.qusion_text);
        feedback_text = (TextView) findViewById(R.id.feedback_text);
        Myfeedback_text = (TextView) findViewById(R.id.Myfeedback_text);
        feedback_menu = (ScrollView) findViewById(R.id.feedback_menu);
        feedback_list = (RecyclerView) findViewById(R.id.feedback_list);
        helper_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        qusion_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        if (TextUtils.isEmpty(kfNumber)){
            qusion_text.setVisibility(View.GONE);
        }
    }

    protected void initData() {
        toolbar_title.setText("意见反馈");
        iv_back.setVisibility(View.VISIBLE);
        // The two requests run concurrently and finish in no fixed order; a submit made before the
        // token arrives sends a placeholder token instead.
        getUserLoginToken();
        GetTopicByPkgName();
        ApiReportedUtils.setSdkReport(AppLoginUtils.getAppName(this), AppLoginUtils.getVersionName(this), AppLoginUtils.getPackageName(this), "SuggestionSdK");
    }

    protected void initListener() {
        iv_back.setOnClickListener(this);
        feedback_btn.setOnClickListener(this);
        qusion_text.setOnClickListener(this);
        feedback_text.setOnClickListener(this);
        Myfeedback_text.setOnClickListener(this);
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.suggest_rb) {
                    selectTips = "建议";
                } else if (i == R.id.complaint_rb) {
                    selectTips = "投诉";
                } else if (i == R.id.fault_rb) {
                    selectTips = "故障";
                } else if (i == R.id.rest_rb) {
                    selectTips = "其他";
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.feedback_btn) {
            String content = feedback_content.getText().toString();
            String phone = feedback_contact.getText().toString();
            // Content is required, while the contact field is optional; when filled, it must be
            // exactly 11 characters long, and the characters themselves are not checked.
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(this, "反馈意见不能为空", Toast.LENGTH_SHORT).show();
                return;
            } else if (!TextUtils.isEmpty(phone)) {
                if (phone.length() != 11) {
                    Toast.makeText(this, "手机号码无效，请输入正确手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Without a token, the literal string "null" is sent; because it is then non-empty,
            // the token parameter below is always included.
            if (TextUtils.isEmpty(feedback_token)) {
                feedback_token = "null";
            }
            // Fields are joined with underscores. For example, content "slow", the default
            // category, package p and an empty phone give "slow_类型:建议_p_电话:_", followed by the
            // version name, an underscore and the version code.
            String msg_content = content + "_" + "类型:" + selectTips + "_" + getPackageName() + "_" + "电话:" + phone + "_" + AppLoginUtils.getVersionName(this) + "_" + AppLoginUtils.getVersionCode(this);
            HashMap<String, String> map = new HashMap<>();
            if (!TextUtils.isEmpty(ChannelId)) {
                map.put("channelid", ChannelId);
            }
            if (!TextUtils.isEmpty(feedback_token)) {
                map.put("token", feedback_token);
            }
            if (!TextUtils.isEmpty(TopicId)) {
                map.put("topicid", TopicId);
            }
            map.put("subjectcontent", msg_content);
            OkHttpUtils.post().url(Conts.INSERTSUBJECT).params(map).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Utils.getApp() supplies the application context, so this toast and the one
                    // on success do not depend on this activity.
                    Toast.makeText(Utils.getApp(), "反馈失败", Toast.LENGTH_SHORT).show();
                    goReqFailed(className);
                }

                @Override
                public void onResponse(String response, int id) {
                    // Any response that reaches onResponse counts as success; its body is not
                    // inspected before the callback class is told and the screen closes.
                    Toast.makeText(Utils.getApp(), "反馈成功", Toast.LENGTH_SHORT).show();
                    goReqSuccess(className);
                    finish();
                }
            });
        } else if (id == R.id.qusion_text) {
            // A non-empty number shows the built-in support dialog; otherwise the caller's
            // KfInterface class is asked to show its own.
            if (!TextUtils.isEmpty(kfNumber)) {
                AdvisoryKfDialog kfDialog = new AdvisoryKfDialog(kfNumber);
                kfDialog.showDialog(this);
            } else {
                showKf(className);
            }
        } else if (id == R.id.feedback_text) {
            starteedabck();
        } else if (id == R.id.Myfeedback_text) {
            startMyFeedback();
        }
    }

    /**
     * Highlights the form tab and swaps the history list out for the form.
     */
    public void starteedabck() {
        feedback_text.setTextColor(getResources().getColor(R.color.text_bg_color));
        Myfeedback_text.setTextColor(getResources().getColor(R.color.text_bg_color_default));
        feedback_list.setVisibility(View.GONE);
        feedback_menu.setVisibility(View.VISIBLE);
    }

    public void startMyFeedback() {
        Myfeedback_text.setTextColor(getResources().getColor(R.color.text_bg_color));
        feedback_text.setTextColor(getResources().getColor(R.color.text_bg_color_default));
        feedback_menu.setVisibility(View.GONE);
        feedback_menu.setVisibility(View.GONE);
        feedback_list.setVisibility(View.VISIBLE);
        // A fresh, empty adapter is attached each time this tab is chosen, so the list stays blank
        // until GetSubjectList fills it, and stays blank if no token has arrived yet.
        feedbackAdapter = new FeedbackAdapter(this);
        feedback_list.setAdapter(feedbackAdapter);
        if (!TextUtils.isEmpty(feedback_token)) {
            GetSubjectList(feedback_token);
        }
    }


    public void getUserLoginToken() {
        HashMap<String, String> map = new HashMap<>();
        // The device is registered by Android id and package name; the token in the JSON reply
        // identifies it in the later submit and history requests.
        map.put("DeviceId", AppLoginUtils.getAndroidId(this));
        map.put("PkgName", AppLoginUtils.getPackageName(this));
        OkHttpUtils.get().url(Conts.DEVICEREGIST).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("mrs", "=======DeviceRegist failed", e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        FeedabackUserBean userBean = new Gson().fromJson(response, FeedabackUserBean.class);
                        if (userBean != null) {
                            feedback_token = userBean.getToken();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void GetTopicByPkgName() {
        HashMap<String, String> map = new HashMap<>();
        map.put("PkgName", AppLoginUtils.getPackageName(this));
        OkHttpUtils.get().url(Conts.GETTOPICBYPKGNAME).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("mrs", "=======GetTopicByPkgName failed", e);
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    FeedbackTopicBean topicBean;
                    try {
                        topicBean = new Gson().fromJson(response, FeedbackTopicBean.class);
                    } catch (JsonSyntaxException e) { // 不是 JSON（如 Wi-Fi 认证页）
                        Log.e("mrs", "=======GetTopicByPkgName failed", e);
                        return;
                    }
                    // A reply without a detail object leaves TopicId and ChannelId null, so the
                    // submit omits them.
                    if (topicBean != null && topicBean.getDetail() != null) {
                        TopicId = topicBean.getDetail().getTopicId();
                        ChannelId = topicBean.getDetail().getChannelId();
                    }
                }
            }
        });

    }

    public void GetSubjectList(String token) {
        Log.d("mrs", "================");
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        OkHttpUtils.get().url(Conts.GETSUBJECTLISTBYTOKEN).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(SuggestionActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("mrs", "=======response============" + response);
                if (!TextUtils.isEmpty(response)) {
                    FeedbackTopicDetailsBean topicBean;
                    try {
                        topicBean = new Gson().fromJson(response, FeedbackTopicDetailsBean.class);
                    } catch (JsonSyntaxException e) { // 不是 JSON（如 Wi-Fi 认证页）
                        Toast.makeText(SuggestionActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (topicBean != null && topicBean.getDetail() != null) {
                        List<FeedbackTopicDetailsBean.FeedbackTopic> dataList = topicBean.getDetail();
                        // setNewData replaces the adapter's contents with this response's list.
                        feedbackAdapter.setNewData(dataList);
                        feedbackAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                                // The item is read back from the adapter's data by position; its
                                // subject id, the token and the support number are passed on so
                                // the details screen can load and post replies.
                                FeedbackTopicDetailsBean.FeedbackTopic model = (FeedbackTopicDetailsBean.FeedbackTopic) adapter.getData().get(position);
                                Intent intent = new Intent(SuggestionActivity.this, SuggestionDetailsActivity.class);
                                intent.putExtra("SubjectId", model.getSubjectId());
                                intent.putExtra("feedback_token", feedback_token);
                                intent.putExtra("mKfNumber", kfNumber);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Loads clzName by reflection and needs a public no-argument constructor. A null or unknown
     * name, or a class that does not implement SuggestionInterface, gives no callback, and any
     * exception is only printed.
     */
    public void goReqSuccess(String clzName) {
        try {
            Class<?> clzz = Class.forName(clzName);
            Object obj = clzz.newInstance();
            if (obj instanceof SuggestionInterface) {
                ((SuggestionInterface) obj).doReqSuccessed(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same reflective lookup as goReqSuccess, calling doReqFailed instead.
     */
    public void goReqFailed(String clzName) {
        try {
            Class<?> clzz = Class.forName(clzName);
            Object obj = clzz.newInstance();
            if (obj instanceof SuggestionInterface) {
                ((SuggestionInterface) obj).doReqFailed(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same reflective lookup, asking a KfInterface implementation to show its support dialog.
     */
    public void showKf(String clzName) {
        try {
            Class<?> clzz = Class.forName(clzName);
            Object obj = clzz.newInstance();
            if (obj instanceof KfInterface) {
                ((KfInterface) obj).showDialog(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
