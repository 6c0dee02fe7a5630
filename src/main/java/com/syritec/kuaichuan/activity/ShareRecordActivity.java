/*
 * Lists the saved share records. initView reports a usage event, loads all messages from DBManager
 * once, and shows them in a vertical RecyclerView. The banner ad is refreshed on every resume. The
 * list is only read in initView, so records saved later appear only when the activity is created
 * again.
 */
package com.syritec.kuaichuan.activity;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syritec.kuaichuan.R;
import com.syritec.kuaichuan.adapter.RecordAdapter;
import com.syritec.kuaichuan.base.BaseActivity;
import com.syritec.kuaichuan.bean.ShareMessage;
import com.syritec.kuaichuan.db.DBManager;
import com.syritec.kuaichuan.utils.AdUtils;
import com.jalbedor.baselibrary.utils.ApiUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareRecordActivity extends BaseActivity {

    private Context mContext = this;

    /**
     * The empty list is replaced in initView by the database result, so the adapter gets that
     * result rather than this initial list.
     */
    private List<ShareMessage> shareMessages = new ArrayList<>();
    private RecordAdapter recordAdapter;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rv_record)
    RecyclerView rvRecord;
    @BindView(R.id.fl_ad)
    FrameLayout flAd;// 广告位的布局
    @BindView(R.id.iv_close)
    ImageView iv_close;

    @Override
    public void initView() {
        // Reports the screen visit once per initView call, before the database is read.
        ApiUtils.report("shanchuan_transfer_record");

        // 查询数据库中的数据
        shareMessages = DBManager.getInstance(this).queryMessageList();

        // The adapter is given the loaded list directly.
        recordAdapter = new RecordAdapter(mContext, shareMessages);

        rvRecord.setLayoutManager(new LinearLayoutManager(this));

        rvRecord.setAdapter(recordAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is requested on every resume and keyed by this class's simple name.
        AdUtils.showBannerAd(this, this.getClass().getSimpleName(), flAd, iv_close);
    }

    @Override
    public void bindView() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_record;
    }
}
