/*
 * Connects MainActivity's annotated fields and its click handler to views in the layout. The
 * constructor finds each view by id, fails if the id is missing, assigns the four image and frame
 * fields, and attaches a debouncing listener to each of the three tab containers that forwards the
 * click to onClicked. unbind undoes this.
 */
package com.syritec.kuaichuan.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syritec.kuaichuan.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View llTabHomeView;

  private View llTabMineView;

  private View llTabTransferView;

  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root for lookups, so it must run after the activity's
    // content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.ivTabHome = Utils.findRequiredViewAsType(source, R.id.iv_tab_home, "field 'ivTabHome'", ImageView.class);
    target.ivTabMine = Utils.findRequiredViewAsType(source, R.id.iv_tab_mine, "field 'ivTabMine'", ImageView.class);
    target.flAd = Utils.findRequiredViewAsType(source, R.id.fl_ad, "field 'flAd'", FrameLayout.class);
    target.iv_close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'iv_close'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_tab_home, "method 'onClicked'");
    llTabHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tab_mine, "method 'onClicked'");
    llTabMineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tab_transfer, "method 'onClicked'");
    llTabTransferView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTabHome = null;
    target.ivTabMine = null;
    target.flAd = null;
    target.iv_close = null;

    // Removing the listeners drops the anonymous listeners' references to the activity along with
    // the stored views.
    llTabHomeView.setOnClickListener(null);
    llTabHomeView = null;
    llTabMineView.setOnClickListener(null);
    llTabMineView = null;
    llTabTransferView.setOnClickListener(null);
    llTabTransferView = null;
  }
}
