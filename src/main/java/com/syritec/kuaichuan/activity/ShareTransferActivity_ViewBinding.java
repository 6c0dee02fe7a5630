package com.syritec.kuaichuan.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syritec.kuaichuan.R;

public class ShareTransferActivity_ViewBinding implements Unbinder {
  private ShareTransferActivity target;

  public ShareTransferActivity_ViewBinding(ShareTransferActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShareTransferActivity_ViewBinding(ShareTransferActivity target, View source) {
    this.target = target;

    target.rvDevices = Utils.findRequiredViewAsType(source, R.id.rv_devices, "field 'rvDevices'", RecyclerView.class);
    target.rvRecord = Utils.findRequiredViewAsType(source, R.id.rv_record, "field 'rvRecord'", RecyclerView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    ShareTransferActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDevices = null;
    target.rvRecord = null;
    target.ivBack = null;
  }
}
