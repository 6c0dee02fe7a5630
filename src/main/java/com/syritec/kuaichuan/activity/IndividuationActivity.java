package com.syritec.kuaichuan.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SPStaticUtils;
import com.syritec.kuaichuan.R;

/**
 * 个性化设置：关闭后 AppsFragment 不再显示推荐
 * "isRecommend" = true 表示已关闭个性化内容推荐；"IndividuationAd" = 1 表示已关闭个性化广告推荐
 */
public class IndividuationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individuation);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        Switch swRecommend = findViewById(R.id.sw_recommend);
        swRecommend.setChecked(!SPStaticUtils.getBoolean("isRecommend"));
        swRecommend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPStaticUtils.put("isRecommend", !isChecked);
            }
        });

        Switch swIndividuationAd = findViewById(R.id.sw_individuation_ad);
        swIndividuationAd.setChecked(SPStaticUtils.getInt("IndividuationAd") != 1);
        swIndividuationAd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPStaticUtils.put("IndividuationAd", isChecked ? 0 : 1);
            }
        });
    }
}
