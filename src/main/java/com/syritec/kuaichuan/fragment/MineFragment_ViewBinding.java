/*
 * Connects MineFragment's annotated fields to the views of an inflated layout and later clears
 * them. The constructor looks up each id in source and stores the typed view on the target. unbind
 * releases the target and nulls the same sixteen fields, so the pair must stay in step whenever a
 * bound field is added or removed.
 */
package com.syritec.kuaichuan.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syritec.kuaichuan.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; null marks bindings that are already cleared.
   */
  private MineFragment target;

  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, if the id is missing from source or
    // the view has a different type, so the layout must contain all sixteen ids.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    target.llCache = Utils.findRequiredViewAsType(source, R.id.ll_cache, "field 'llCache'", LinearLayout.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'", TextView.class);
    target.llAgreement = Utils.findRequiredViewAsType(source, R.id.ll_agreement, "field 'llAgreement'", LinearLayout.class);
    target.llPrivacy = Utils.findRequiredViewAsType(source, R.id.ll_privacy, "field 'llPrivacy'", LinearLayout.class);
    target.llFeedback = Utils.findRequiredViewAsType(source, R.id.ll_feedback, "field 'llFeedback'", LinearLayout.class);
    target.llUser = Utils.findRequiredViewAsType(source, R.id.ll_user, "field 'llUser'", LinearLayout.class);
    target.ivOpenVip = Utils.findRequiredViewAsType(source, R.id.iv_open_vip, "field 'ivOpenVip'", ImageView.class);
    target.tvLogout = Utils.findRequiredViewAsType(source, R.id.tv_logout, "field 'tvLogout'", TextView.class);
    target.tvWirteoff = Utils.findRequiredViewAsType(source, R.id.tv_wirteoff, "field 'tvWirteoff'", TextView.class);
    target.ivVipIcon = Utils.findRequiredViewAsType(source, R.id.iv_vip_icon, "field 'ivVipIcon'", ImageView.class);
    target.llIndividuation = Utils.findRequiredViewAsType(source, R.id.ll_individuation, "field 'llIndividuation'", LinearLayout.class);
    target.llIpc = Utils.findRequiredViewAsType(source, R.id.ll_ipc, "field 'llIpc'", LinearLayout.class);
    target.ll_ad_free = Utils.findRequiredViewAsType(source, R.id.ll_ad_free, "field 'll_ad_free'", LinearLayout.class);
    target.tv_ipc = Utils.findRequiredViewAsType(source, R.id.tv_ipc, "field 'tv_ipc'", TextView.class);
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // A second unbind fails loudly instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first, so a later unbind on this object hits the check above.
    this.target = null;

    // After unbind, fragment code that touches any of these fields gets null.
    target.ivAvatar = null;
    target.tvDeviceName = null;
    target.llCache = null;
    target.tvSize = null;
    target.llAgreement = null;
    target.llPrivacy = null;
    target.llFeedback = null;
    target.llUser = null;
    target.ivOpenVip = null;
    target.tvLogout = null;
    target.tvWirteoff = null;
    target.ivVipIcon = null;
    target.llIndividuation = null;
    target.llIpc = null;
    target.ll_ad_free = null;
    target.tv_ipc = null;
  }
}
