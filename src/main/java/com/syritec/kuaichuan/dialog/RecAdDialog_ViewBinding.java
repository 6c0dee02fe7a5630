/*
 * Binds RecAdDialog's tvAffirm to the tv_affirm view and clears it again on unbind;
 * ButterKnife.bind on the dialog uses this class.
 */
package com.syritec.kuaichuan.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syritec.kuaichuan.R;

public class RecAdDialog_ViewBinding implements Unbinder {
  private RecAdDialog target;

  @UiThread
  public RecAdDialog_ViewBinding(RecAdDialog target) {
    // Uses the dialog window's decor view as the search root for tv_affirm.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecAdDialog_ViewBinding(RecAdDialog target, View source) {
    this.target = target;

    target.tvAffirm = Utils.findRequiredViewAsType(source, R.id.tv_affirm, "field 'tvAffirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecAdDialog target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAffirm = null;
  }
}
