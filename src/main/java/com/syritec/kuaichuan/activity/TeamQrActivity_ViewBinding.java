/*
 * Binds the five views of a TeamQrActivity (back icon, QR image, group name, Wi-Fi name and Wi-Fi
 * password) to its fields from a root view, and nulls them again on unbind. The constructor must
 * run before unbind, and unbind works only once.
 */
package com.syritec.kuaichuan.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syritec.kuaichuan.R;

public class TeamQrActivity_ViewBinding implements Unbinder {
  private TeamQrActivity target;

  public TeamQrActivity_ViewBinding(TeamQrActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public TeamQrActivity_ViewBinding(TeamQrActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.ivQr = Utils.findRequiredViewAsType(source, R.id.iv_qr, "field 'ivQr'", ImageView.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    target.tvWifiName = Utils.findRequiredViewAsType(source, R.id.tv_wifi_name, "field 'tvWifiName'", TextView.class);
    target.tvWifiPwd = Utils.findRequiredViewAsType(source, R.id.tv_wifi_pwd, "field 'tvWifiPwd'", TextView.class);
  }

  @Override
  public void unbind() {
    TeamQrActivity target = this.target;
    // A second unbind call throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.ivQr = null;
    target.tvGroupName = null;
    target.tvWifiName = null;
    target.tvWifiPwd = null;
  }
}
