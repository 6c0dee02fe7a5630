/*
 * Shows the reply thread for one feedback subject and lets the user add a reply to it. The subject
 * id, token and support number come from the launching intent. initData loads the thread with
 * GetReplyBySubjectId. Each reply posted through InsertReply triggers the same load again, so the
 * list is re-read from the server after every post. The list and an empty-state layout swap
 * visibility depending on whether any replies came back.
 */
package com.jalbedor.snmi_sugg;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalbedor.lib.R;
import com.jalbedor.snmi_sugg.adapter.FeedbackDetalisAdapter;
import com.jalbedor.snmi_sugg.bean.FeedbackReplayBean;
import com.jalbedor.snmi_sugg.common.Conts;
import com.jalbedor.snmi_sugg.view.AdvisoryKfDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

public class SuggestionDetailsActivity extends AppCompatActivity implements View.OnClickListener  {
    private ImageView iv_back;
    private TextView toolbar_title;
    private EditText feedback_content;
    private TextView feedback_btn;
    private String selectTips = "建议";
    private RecyclerView feedbackdetails_list;
    private TextView helper_text,qusion_text;
    private String feedback_token,SubjectId;
    private LinearLayout no_content_menu;
    private FeedbackDetalisAdapter feedbackDetalisAdapter;
    private String mKfNumber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestiondetails);
        // May be null when the list screen received no support number.
        mKfNumber = getIntent().getStringExtra("mKfNumber");
        initViews();
        initListener();
        initData();
    }

    protected void initViews(){
        iv_back = (ImageView)findViewById(R.id.iv_back);
        toolbar_title = (TextView)findViewById(R.id.toolbar_title);
        feedback_content = (EditText)findViewById(R.id.feedback_content);
        feedback_btn = (TextView)findViewById(R.id.feedback_btn);
        no_content_menu = (LinearLayout)findViewById(R.id.no_content_menu);
        helper_text= (TextView)findViewById(R.id.helper_text);
        qusion_text= (TextView)findViewById(R.id.qusion_text);
        feedbackdetails_list= (RecyclerView)findViewById(R.id.feedbackdetails_list);
        helper_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        qusion_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

    }
    protected void initData(){
        toolbar_title.setText("回复详情");
        iv_back.setVisibility(View.VISIBLE);
        // Without a subject id nothing is loaded, and both the list and the empty-state layout
        // keep their layout-defined visibility.
        SubjectId = getIntent().getStringExtra("SubjectId");
        feedback_token = getIntent().getStringExtra("feedback_token");
        if (!TextUtils.isEmpty(SubjectId)) {
            GetReplyBySubjectId(SubjectId);
        }

    }
    protected void initListener(){
        iv_back.setOnClickListener(this);
        feedback_btn.setOnClickListener(this);
        qusion_text.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.feedback_btn) {
            String content = feedback_content.getText().toString();
            // Only emptiness is checked, so text made only of whitespace is still sent.
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(this, "反馈意见不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            InsertReply(content);
        } else if (id == R.id.qusion_text) {
            // mKfNumber is passed as received and may be null here.
            AdvisoryKfDialog kfDialog =new AdvisoryKfDialog(mKfNumber);
            kfDialog.showDialog(this);
        }
    }
    public void  InsertReply(String content){
        HashMap<String,String>map=new HashMap<>();
        // The token and subject id from the intent are sent as given, and parentid is left empty.
        map.put("token",feedback_token);
        map.put("subjectid",SubjectId);
        map.put("replycontent",content);
        map.put("parentid","");
        OkHttpUtils.get().url(Conts.INSERTREPLY).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(SuggestionDetailsActivity.this, "回复失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("mrs","=======InsertReply============"+response);
                // Any response, whatever its body, triggers a reload of the thread; the input box
                // is not cleared.
                if (!TextUtils.isEmpty(SubjectId)) {
                    GetReplyBySubjectId(SubjectId);
                }
            }
        });
    }
    public void  GetReplyBySubjectId(String SubjectId){
        Log.d("mrs","=======SubjectId============"+SubjectId);
        HashMap<String,String>map=new HashMap<>();
        map.put("subjectid",SubjectId);
        OkHttpUtils.get().url(Conts.GETREPLYBYSUBJECTID).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(SuggestionDetailsActivity.this, "加载失败", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("mrs","=======GetReplyBySubjectId============"+response);
                if (!TextUtils.isEmpty(response)) {
                    FeedbackReplayBean topicBean;
                    try {
                        topicBean = new Gson().fromJson(response, FeedbackReplayBean.class);
                    } catch (JsonSyntaxException e) { // 不是 JSON（如 Wi-Fi 认证页）
                        Toast.makeText(SuggestionDetailsActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A fresh adapter is built for each load. A missing or empty detail list shows
                    // the empty-state layout instead, while an empty response body changes neither
                    // view.
                    if (topicBean != null && topicBean.getDetail() != null && topicBean.getDetail().size()>0) {
                        feedbackDetalisAdapter = new FeedbackDetalisAdapter(SuggestionDetailsActivity.this);
                        feedbackDetalisAdapter.setNewData(topicBean.getDetail());
                        feedbackdetails_list.setAdapter(feedbackDetalisAdapter);
                        no_content_menu.setVisibility(View.GONE);
                        feedbackdetails_list.setVisibility(View.VISIBLE);
                    }else{
                        no_content_menu.setVisibility(View.VISIBLE);
                        feedbackdetails_list.setVisibility(View.GONE);
                    }
                }
            }
        });

    }


}
