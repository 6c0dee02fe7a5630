/*
 * Wires the views of a HomeFragment layout into the fragment's fields and clears them again. The
 * constructor must run against an inflated view before those fields are used, and unbind may be
 * called only once.
 */
package com.syritec.kuaichuan.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.syritec.kuaichuan.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Each lookup fails at bind time, with the quoted field in its message, if the id is absent or
    // the view has another type.
    target.ivRecord = Utils.findRequiredViewAsType(source, R.id.iv_record, "field 'ivRecord'", ImageView.class);
    target.ivScan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'ivScan'", ImageView.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.iv_ad_free = Utils.findRequiredViewAsType(source, R.id.iv_ad_free, "field 'iv_ad_free'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivRecord = null;
    target.ivScan = null;
    target.tabs = null;
    target.viewPager = null;
    target.iv_ad_free = null;
  }
}
