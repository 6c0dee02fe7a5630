/*
 * ButterKnife view binder for WiFiDirectActivity: the constructor looks up twelve views under a
 * root view and assigns them to the activity's fields, and unbind sets those fields back to null.
 * A binder serves one bind and one unbind only.
 */
package com.syritec.kuaichuan.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syritec.kuaichuan.R;
import com.syritec.kuaichuan.view.RandomLayout;
import com.syritec.kuaichuan.view.RippleView;

public class WiFiDirectActivity_ViewBinding implements Unbinder {
    private WiFiDirectActivity target;

    public WiFiDirectActivity_ViewBinding(WiFiDirectActivity target) {
        // Binds against the window's decor view, so every id below must be inside the activity's
        // content.
        this(target, target.getWindow().getDecorView());
    }

    public WiFiDirectActivity_ViewBinding(WiFiDirectActivity target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the quoted field if the id is missing
        // from source or the view has a different type, so a layout change must keep all twelve
        // ids.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.ivRecord = Utils.findRequiredViewAsType(source, R.id.iv_record, "field 'ivRecord'", ImageView.class);
        target.ivScan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'ivScan'", ImageView.class);
        target.tvCreateTeam = Utils.findRequiredViewAsType(source, R.id.tv_create_team, "field 'tvCreateTeam'", TextView.class);
        target.rpvRipple = Utils.findRequiredViewAsType(source, R.id.rpv_ripple, "field 'rpvRipple'", RippleView.class);
        target.rlRandom = Utils.findRequiredViewAsType(source, R.id.rl_random, "field 'rlRandom'", RandomLayout.class);
        target.flAd = Utils.findRequiredViewAsType(source, R.id.fl_ad, "field 'flAd'", FrameLayout.class);
        target.iv_close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'iv_close'", ImageView.class);
        target.tvWifiName = Utils.findRequiredViewAsType(source, R.id.tv_wifi_name, "field 'tvWifiName'", TextView.class);
        target.tvWifiSsid = Utils.findRequiredViewAsType(source, R.id.tv_wifi_ssid, "field 'tvWifiSsid'", TextView.class);
        target.tvWifiBssid = Utils.findRequiredViewAsType(source, R.id.tv_wifi_bssid, "field 'tvWifiBssid'", TextView.class);
        target.llWifiInfo = Utils.findRequiredViewAsType(source, R.id.ll_wifi_info, "field 'llWifiInfo'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        WiFiDirectActivity target = this.target;
        // A second unbind call fails here, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields frees the views once the activity is destroyed; any use of these
        // fields after unbind throws NullPointerException.
        target.ivBack = null;
        target.ivRecord = null;
        target.ivScan = null;
        target.tvCreateTeam = null;
        target.rpvRipple = null;
        target.rlRandom = null;
        target.flAd = null;
        target.iv_close = null;
        target.tvWifiName = null;
        target.tvWifiSsid = null;
        target.tvWifiBssid = null;
        target.llWifiInfo = null;
    }
}
