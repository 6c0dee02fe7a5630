/*
 * Looks up each of the fragment's views by resource id inside the inflated source view and stores
 * it in the matching field of the target fragment, then clears those fields again in unbind. The
 * constructor runs once per inflated layout. unbind may run only once: a second call finds the
 * target already null and throws.
 */
package com.syritec.kuaichuan.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syritec.kuaichuan.R;

public class AppsFragment_ViewBinding implements Unbinder {
  /**
   * Held only from construction until unbind; null afterwards marks the bindings as cleared.
   */
  private AppsFragment target;

  public AppsFragment_ViewBinding(AppsFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from the layout or the
    // view has another class, so layout edits must keep these ids and widget types.
    target.tvAppsCount = Utils.findRequiredViewAsType(source, R.id.tv_apps_count, "field 'tvAppsCount'", TextView.class);
    target.gvApps = Utils.findRequiredViewAsType(source, R.id.gv_apps, "field 'gvApps'", GridView.class);
    target.llAll = Utils.findRequiredViewAsType(source, R.id.ll_all, "field 'llAll'", LinearLayout.class);
    target.ivCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'ivCheck'", ImageView.class);
    target.rlRecommend = Utils.findRequiredViewAsType(source, R.id.rl_recommend, "field 'rlRecommend'", RelativeLayout.class);
    target.rl_permission = Utils.findRequiredViewAsType(source, R.id.rl_permission, "field 'rl_permission'", RelativeLayout.class);
    target.ivRecommend = Utils.findRequiredViewAsType(source, R.id.iv_recommend, "field 'ivRecommend'", ImageView.class);
    // Bound as a plain View, so no type cast is checked here.
    target.viewRecommend = Utils.findRequiredView(source, R.id.view_recommend, "field 'viewRecommend'");
    target.flAd = Utils.findRequiredViewAsType(source, R.id.fl_ad, "field 'flAd'", FrameLayout.class);
    target.ll_get_apps_permission = Utils.findRequiredViewAsType(source, R.id.ll_get_apps_permission, "field 'll_get_apps_permission'", LinearLayout.class);
    target.tv_getAppList = Utils.findRequiredViewAsType(source, R.id.tv_getAppList, "field 'tv_getAppList'", TextView.class);
    target.tv_auth = Utils.findRequiredViewAsType(source, R.id.tv_auth, "field 'tv_auth'", TextView.class);
  }

  @Override
  public void unbind() {
    AppsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields so that a repeated unbind fails at the check above.
    this.target = null;

    // Dropping these references stops the fragment from holding on to the old view tree after its
    // view is gone.
    target.tvAppsCount = null;
    target.gvApps = null;
    target.llAll = null;
    target.ivCheck = null;
    target.rlRecommend = null;
    target.rl_permission = null;
    target.ivRecommend = null;
    target.viewRecommend = null;
    target.flAd = null;
    target.ll_get_apps_permission = null;
    target.tv_getAppList = null;
    target.tv_auth = null;
  }
}
