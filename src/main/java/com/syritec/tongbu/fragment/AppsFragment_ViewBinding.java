/*
 * Looks up AppsFragment's four bound views by id and assigns them to its fields, failing if a view
 * is missing or has the wrong type; unbind sets those fields back to null.
 */
package com.syritec.tongbu.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syritec.tongbu.R;

public class AppsFragment_ViewBinding implements Unbinder {
  private AppsFragment target;

  public AppsFragment_ViewBinding(AppsFragment target, View source) {
    this.target = target;

    target.tvAppsCount = Utils.findRequiredViewAsType(source, R.id.tv_apps_count, "field 'tvAppsCount'", TextView.class);
    target.gvApps = Utils.findRequiredViewAsType(source, R.id.gv_apps, "field 'gvApps'", GridView.class);
    target.llAll = Utils.findRequiredViewAsType(source, R.id.ll_all, "field 'llAll'", LinearLayout.class);
    target.ivCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'ivCheck'", ImageView.class);
  }

  @Override
  public void unbind() {
    AppsFragment target = this.target;
    // Unbinding twice is an error: the first call nulls target, so the second throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAppsCount = null;
    target.gvApps = null;
    target.llAll = null;
    target.ivCheck = null;
  }
}
