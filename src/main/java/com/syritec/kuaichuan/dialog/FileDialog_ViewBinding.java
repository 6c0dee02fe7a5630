package com.syritec.kuaichuan.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syritec.kuaichuan.R;

public class FileDialog_ViewBinding implements Unbinder {
  private FileDialog target;

  @UiThread
  public FileDialog_ViewBinding(FileDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FileDialog_ViewBinding(FileDialog target, View source) {
    this.target = target;

    target.tvAffirm = Utils.findRequiredViewAsType(source, R.id.tv_affirm, "field 'tvAffirm'", TextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAffirm = null;
    target.tvCancel = null;
    target.tvStatus = null;
  }
}
