/*
 * Shows the device model and the current cache size, with a tap that clears the cache, plus links
 * to the user agreement and privacy policy. onCreateView binds the views before initView fills
 * them. The two link rows read their addresses from stored preferences each time they are tapped.
 */
package com.syritec.tongbu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SPStaticUtils;
import com.syritec.tongbu.R;
import com.syritec.tongbu.activity.LinkActivity;
import com.syritec.tongbu.utils.CleanDataUtils;
import com.syritec.tongbu.utils.DeviceUtil;

import java.util.Objects;

//我的
public class MineFragment extends Fragment {
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.ll_cache)
    LinearLayout llCache;
    @BindView(R.id.tv_size)
    TextView tvSize;
    @BindView(R.id.ll_agreement)
    LinearLayout llAgreement;
    @BindView(R.id.ll_privacy)
    LinearLayout llPrivacy;

    /**
     * Taken in onCreateView and reused by the click handlers.
     */
    private Context mContext;

    public MineFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        mContext = getContext();
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    /**
     * 初始化
     */
    private void initView() {
        String model = DeviceUtil.getSystemModel();
        tvDeviceName.setText(model);
        showCacheSize();
        llCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation toast is shown before clearing; the size is then measured again
                // so the label reflects what remains.
                Toast.makeText(mContext, "清理完成", Toast.LENGTH_SHORT).show();
                // requireNonNull fails at once if the fragment is no longer attached and has no
                // context.
                CleanDataUtils.clearAllCache(Objects.requireNonNull(getContext()));
                String totalSize = CleanDataUtils.getTotalCacheSize(mContext);
                tvSize.setText(totalSize);
            }
        });
        llAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转用户协议
                String userUrl = SPStaticUtils.getString("AppUserUrl");
                LinkActivity.start(mContext, userUrl);
            }
        });
        llPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转隐私政策
                String privacyUrl = SPStaticUtils.getString("AppPrivacyUrl");
                LinkActivity.start(mContext, privacyUrl);
            }
        });
    }

    /**
     * 显示缓存大小
     */
    private void showCacheSize() {
        // If measuring fails, the stack trace is printed and the size label keeps its layout text.
        try {
            String totalSize = CleanDataUtils.getTotalCacheSize(mContext);
            tvSize.setText(totalSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
