/*
 * Runs a feedback screen. It submits typed feedback to a server, lists the feedback already sent
 * for this device's token, and opens customer-service help. On start it fires two asynchronous GET
 * requests: one fills feedback_token, the other fills TopicId and ChannelId. A submit made before
 * those responses arrive is sent without the matching parameters. Results and the service dialog
 * are passed to a class whose name comes from the "clzName" intent extra. That class is created by
 * reflection and used only if it implements the matching interface.
 */
package com.syritec.kuaichuan.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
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
import com.syritec.kuaichuan.R;
import com.jalbedor.snmi_sugg.Interface.KfInterface;
import com.jalbedor.snmi_sugg.Interface.SuggestionInterface;
import com.jalbedor.snmi_sugg.SuggestionDetailsActivity;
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
import java.util.logging.Logger;

import okhttp3.Call;

public class SuggestionActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView toolbar_title;
    private EditText feedback_content;//反馈内容
    private EditText feedback_contact;//手机号码
    private TextView feedback_btn;//提交按钮
    private RadioGroup radiogroup;//RadioGroup
    private TextView helper_text;//帮助中心
    private TextView qusion_text;//人工客服
    private TextView Myfeedback_text;//我的反馈
    private TextView feedback_text;//意见反馈
    private ScrollView feedback_menu;//意见反馈
    private RecyclerView feedback_list;//我的反馈
    private FeedbackAdapter feedbackAdapter;
    /**
     * This matches the value set for suggest_rb, so an untouched radio group submits this
     * category.
     */
    private String selectTips = "建议";
    /**
     * Set only by the device-registration response, so it stays null until that request succeeds.
     */
    private String feedback_token;
    private String kfNumber;
    /**
     * Class name taken from the intent and instantiated anew on each reflective callback.
     */
    private String className;
    /**
     * TopicId and ChannelId are written only by the GetTopicByPkgName response.
     */
    private String TopicId;
    private String ChannelId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        kfNumber = getIntent().getStringExtra("kfNumber");
        className = getIntent().getStringExtra("clzName");

        // Views must be looked up first, because the listener and data setup both dereference
        // these fields.
        initViews();
        initListener();
        initData();
    }

    protected void initViews() {
        iv_back = findViewById(R.id.iv_back);
        toolbar_title = findViewById(R.id.toolbar_title);
        feedback_content = findViewById(R.id.feedback_content);
        feedback_contact = findViewById(R.id.feedback_contact);
        feedback_btn = findViewById(R.id.feedback_btn);
        radiogroup = findViewById(R.id.radiogroup_sdk);
        helper_text = findViewById(R.id.helper_text);
        qusion_text = findViewById(R.id.qusion_text);
        feedback_text = findViewById(R.id.feedback_text);
        Myfeedback_text = findViewById(R.id.Myfeedback_text);
        feedback_menu = findViewById(R.id.feedback_menu);
        feedback_list = findViewById(R.id.feedback_list);
        //给TextView设置一个下划线
        helper_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        qusion_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    protected void initData() {
        toolbar_title.setText("意见反馈");
        iv_back.setVisibility(View.VISIBLE);
        //获取用户token
        getUserLoginToken();
        //根据包名获取topicid和channelid
        GetTopicByPkgName();
        //上报数据
        ApiReportedUtils.setSdkReport(AppLoginUtils.getAppName(this),
                AppLoginUtils.getVersionName(this),
                AppLoginUtils.getPackageName(this),"SuggestionSdK");
    }

    protected void initListener() {
        iv_back.setOnClickListener(this);
        feedback_btn.setOnClickListener(this);
        qusion_text.setOnClickListener(this);
        feedback_text.setOnClickListener(this);
        Myfeedback_text.setOnClickListener(this);
        // Maps the checked radio id to the category text added to the submission. An id not listed
        // here leaves the previous category in place.
        radiogroup.setOnCheckedChangeListener((radioGroup, id) -> {
               switch (id){
                   case R.id.suggest_rb:
                       selectTips = "建议";
                       break;
                   case R.id.complaint_rb:
                       selectTips = "投诉";
                       break;
                   case R.id.fault_rb:
                       selectTips = "故障";
                       break;
                   case R.id.rest_rb:
                       selectTips = "其他";
                       break;
               }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                //返回
                finish();
                break;
            case R.id.feedback_btn:
                //提交反馈
                String name = feedback_content.getText().toString();
                String phoneNumber = feedback_contact.getText().toString();
                // Empty feedback is rejected with a toast before any request is built.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, "反馈意见不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The phone number is optional. When given, only its length is checked, so a
                // 10-character entry is refused and any 11 characters pass.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    if (phoneNumber.length() != 11) {
                        Toast.makeText(this, "手机号码无效，请输入正确手机号码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // An empty token becomes the literal text "null", which means the token parameter
                // below is always sent.
                if (TextUtils.isEmpty(feedback_token)) {
                    feedback_token = "null";
                }
                // Fields are joined with underscores in a fixed order: content, category, package
                // name, phone, version name and version code. With no phone, that segment is just
                // the label followed by the next underscore.
                String SubJectContent = name + "_" +
                        "类型:"+selectTips + "_" +
                        getPackageName() + "_" +
                        "电话:"+phoneNumber + "_" +
                        AppLoginUtils.getVersionName(this) + "_" +
                        AppLoginUtils.getVersionCode(this);
                HashMap<String, String> parms = new HashMap<>();
                // Channel and topic are left out when the package lookup has not returned, or
                // returned no detail.
                if (!TextUtils.isEmpty(ChannelId)) {
                    parms.put("channelid", ChannelId);
                }

                if (!TextUtils.isEmpty(feedback_token)) {
                    parms.put("token", feedback_token);
                }
                if (!TextUtils.isEmpty(TopicId)) {
                    parms.put("topicid", TopicId);
                }
                parms.put("subjectcontent", SubJectContent);
                OkHttpUtils.post()
                        .url(Conts.INSERTSUBJECT)
                        .params(parms)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(Utils.getApp(), "反馈失败", Toast.LENGTH_SHORT).show();
                        goReqFailed(className);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Toast.makeText(Utils.getApp(), "反馈成功", Toast.LENGTH_SHORT).show();
                        goReqSuccess(className);
                        finish();
                    }
                });
                break;
            case R.id.qusion_text:
                //在线提问
                if (!TextUtils.isEmpty(kfNumber)){
                    new AdvisoryKfDialog(kfNumber).showDialog(this);
                }else {
                    showKf(className);
                }
                break;
            case R.id.feedback_text:
                //意见反馈
                starteedabck();
                break;
            case R.id.Myfeedback_text:
                //我的反馈
                startMyFeedback();
                break;
        }
    }

    /***
     * 意见反馈
     */
    public void starteedabck() {
        // Switches to the form tab by highlighting its label and swapping which pane is visible.
        feedback_text.setTextColor(getResources().getColor(R.color.text_bg_color));
        Myfeedback_text.setTextColor(getResources().getColor(R.color.text_bg_color_default));
        feedback_list.setVisibility(View.GONE);
        feedback_menu.setVisibility(View.VISIBLE);
    }

    /***
     * 我的反馈
     */
    public void startMyFeedback() {
        Myfeedback_text.setTextColor(getResources().getColor(R.color.text_bg_color));
        feedback_text.setTextColor(getResources().getColor(R.color.text_bg_color_default));
        feedback_menu.setVisibility(View.GONE);
        feedback_menu.setVisibility(View.GONE);
        feedback_list.setVisibility(View.VISIBLE);
        // A fresh adapter is created each time the tab opens, so an earlier list is dropped.
        // Without a token no request is made and the list stays empty.
        feedbackAdapter = new FeedbackAdapter(this);
        feedback_list.setAdapter(feedbackAdapter);
        if (!TextUtils.isEmpty(feedback_token)) {
            GetSubjectList(feedback_token);
        }
    }

    /**
     * 获取用户Token
     */
    public void getUserLoginToken() {
        // The device is identified by its Android ID plus the package name.
        HashMap<String, String> parms = new HashMap<>();
        parms.put("DeviceId", AppLoginUtils.getAndroidId(this));
        parms.put("PkgName", AppLoginUtils.getPackageName(this));
        OkHttpUtils.get()
                .url(Conts.DEVICEREGIST)
                .params(parms)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Errors are only logged. The token stays unset, and submission then falls back to
                // "null".
                Logger.getLogger(SuggestionActivity.class.getName()).warning(String.valueOf(e));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        // A parse failure is caught below, leaving the token unchanged.
                        FeedabackUserBean feedabackUserBean = new Gson().fromJson(response, FeedabackUserBean.class);
                        if (feedabackUserBean != null) {
                            feedback_token = feedabackUserBean.getToken();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /***
     * 根据包名获取topicid
     */
    public void GetTopicByPkgName() {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("PkgName", AppLoginUtils.getPackageName(this));
        OkHttpUtils.get()
                .url(Conts.GETTOPICBYPKGNAME)
                .params(parms)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.getLogger(SuggestionActivity.class.getName()).warning(String.valueOf(e));
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    FeedbackTopicBean feedbackTopicBean = null;
                    try {
                        // A malformed body is caught and treated like a missing detail, so the ids
                        // keep their previous values.
                        feedbackTopicBean = new Gson().fromJson(response, FeedbackTopicBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (feedbackTopicBean != null && feedbackTopicBean.getDetail() != null) {
                        TopicId = feedbackTopicBean.getDetail().getTopicId();
                        ChannelId = feedbackTopicBean.getDetail().getChannelId();
                    }
                }
            }
        });
    }

    /***
     * 我的反馈列表
     */
    public void GetSubjectList(String userToken) {
        Log.d("mrs","================");
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", userToken);
        OkHttpUtils.get()
                .url(Conts.GETSUBJECTLISTBYTOKEN)
                .params(parms)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.getLogger(SuggestionActivity.class.getName()).warning(String.valueOf(e));
                Toast.makeText(Utils.getApp(), "获取反馈列表失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("mrs","=======response============"+response);
                if (!TextUtils.isEmpty(response)) {
                    FeedbackTopicDetailsBean feedbackTopicDetailsBean = null;
                    try {
                        feedbackTopicDetailsBean = new Gson().fromJson(response, FeedbackTopicDetailsBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (feedbackTopicDetailsBean != null && feedbackTopicDetailsBean.getDetail() != null) {
                        List<FeedbackTopicDetailsBean.FeedbackTopic> FeedbackTopicList = feedbackTopicDetailsBean.getDetail();
                        // The adapter's data is replaced with the fetched list, and the click
                        // listener is installed again on every load.
                        feedbackAdapter.setNewData(FeedbackTopicList);
                        feedbackAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                                // The item at the clicked position supplies the subject id. The
                                // details screen also receives the token and kfNumber, so it can
                                // use the same account and service number.
                                FeedbackTopicDetailsBean.FeedbackTopic feedbackTopic = (FeedbackTopicDetailsBean.FeedbackTopic) adapter.getData().get(position);
                                Intent i = new Intent(SuggestionActivity.this, SuggestionDetailsActivity.class);
                                i.putExtra("SubjectId", feedbackTopic.getSubjectId());
                                i.putExtra("feedback_token",feedback_token);
                                i.putExtra("mKfNumber",kfNumber);
                                startActivity(i);
                            }
                        });
                    }
                }
            }
        });
    }

    //当发生错误时的回调
    public void goReqFailed(String clzName) {
        // Class.forName and newInstance need a loadable class with an accessible no-argument
        // constructor. Any exception, including a null class name, is caught and printed, and the
        // callback is then skipped. A class that does not implement SuggestionInterface is
        // ignored.
        try {
            Class clz = Class.forName(clzName);
            Object obj = clz.newInstance();

            if (obj instanceof SuggestionInterface) {
                SuggestionInterface rIpager = (SuggestionInterface) obj;
                rIpager.doReqFailed(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //当成功时的回调
    public void goReqSuccess(String clzName) {
        // Same reflective path as goReqFailed, but it calls doReqSuccessed on a new instance.
        try {
            Class clz = Class.forName(clzName);
            Object obj = clz.newInstance();

            if (obj instanceof SuggestionInterface) {
                SuggestionInterface rIpager = (SuggestionInterface) obj;
                rIpager.doReqSuccessed(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //打开客服
    public void showKf(String clzName) {
        // The instance must implement KfInterface, or nothing is shown; exceptions are printed and
        // swallowed.
        try {
            Class clz = Class.forName(clzName);
            Object obj = clz.newInstance();

            if (obj instanceof KfInterface) {
                KfInterface rIpager = (KfInterface) obj;
                rIpager.showDialog(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
