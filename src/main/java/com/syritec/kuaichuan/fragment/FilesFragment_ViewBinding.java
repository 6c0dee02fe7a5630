/*
 * Wires a FilesFragment's view fields to views found by id in an inflated layout, and later clears
 * them. The constructor fills 24 fields on the target in one pass. Each lookup fails with an
 * exception naming the field if its id is absent from source or the view has the wrong type.
 * unbind then sets the same 24 fields back to null. The binding holds the fragment only between
 * these two calls, and unbind may run only once per binding.
 */
package com.syritec.kuaichuan.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syritec.kuaichuan.R;

/**
 * Implements ButterKnife's Unbinder, so the owner keeps this object and calls unbind when the
 * views are gone.
 */
public class FilesFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null here marks the bindings as already cleared.
   */
  private FilesFragment target;

  public FilesFragment_ViewBinding(FilesFragment target, View source) {
    this.target = target;

    // Each string argument is used only in the error message when a lookup fails, so it must name
    // the field being assigned.
    target.llFiles = Utils.findRequiredViewAsType(source, R.id.ll_files, "field 'llFiles'", LinearLayout.class);
    target.tvMemorySize = Utils.findRequiredViewAsType(source, R.id.tv_memory_size, "field 'tvMemorySize'", TextView.class);
    target.llApk = Utils.findRequiredViewAsType(source, R.id.ll_apk, "field 'llApk'", LinearLayout.class);
    target.tvApkCount = Utils.findRequiredViewAsType(source, R.id.tv_apk_count, "field 'tvApkCount'", TextView.class);
    target.llTxt = Utils.findRequiredViewAsType(source, R.id.ll_txt, "field 'llTxt'", LinearLayout.class);
    target.tvTxtCount = Utils.findRequiredViewAsType(source, R.id.tv_txt_count, "field 'tvTxtCount'", TextView.class);
    target.llBook = Utils.findRequiredViewAsType(source, R.id.ll_book, "field 'llBook'", LinearLayout.class);
    target.tvBookCount = Utils.findRequiredViewAsType(source, R.id.tv_book_count, "field 'tvBookCount'", TextView.class);
    target.llZip = Utils.findRequiredViewAsType(source, R.id.ll_zip, "field 'llZip'", LinearLayout.class);
    target.tvZipCount = Utils.findRequiredViewAsType(source, R.id.tv_zip_count, "field 'tvZipCount'", TextView.class);
    target.llLinkman = Utils.findRequiredViewAsType(source, R.id.ll_linkman, "field 'llLinkman'", LinearLayout.class);
    target.tvLinkmanCount = Utils.findRequiredViewAsType(source, R.id.tv_linkman_count, "field 'tvLinkmanCount'", TextView.class);
    target.llBig = Utils.findRequiredViewAsType(source, R.id.ll_big, "field 'llBig'", LinearLayout.class);
    target.tvBigCount = Utils.findRequiredViewAsType(source, R.id.tv_big_count, "field 'tvBigCount'", TextView.class);
    // Unlike the other lookups this one has no type check, so includeFile receives the found view
    // as a plain View.
    target.includeFile = Utils.findRequiredView(source, R.id.include_file, "field 'includeFile'");
    target.tvFileType = Utils.findRequiredViewAsType(source, R.id.tv_file_type, "field 'tvFileType'", TextView.class);
    target.lvFile = Utils.findRequiredViewAsType(source, R.id.lv_file, "field 'lvFile'", ListView.class);
    target.ivBackFile = Utils.findRequiredViewAsType(source, R.id.iv_back_file, "field 'ivBackFile'", ImageView.class);
    target.llAllFile = Utils.findRequiredViewAsType(source, R.id.ll_all_file, "field 'llAllFile'", LinearLayout.class);
    target.ivCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'ivCheck'", ImageView.class);
    target.llNotPermission = Utils.findRequiredViewAsType(source, R.id.ll_not_permission, "field 'llNotPermission'", LinearLayout.class);
    target.tvOpenPermission = Utils.findRequiredViewAsType(source, R.id.tv_open_permission, "field 'tvOpenPermission'", TextView.class);
    target.rlFiles = Utils.findRequiredViewAsType(source, R.id.rl_files, "field 'rlFiles'", RelativeLayout.class);
    target.fl_ad = Utils.findRequiredViewAsType(source, R.id.fl_ad, "field 'fl_ad'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    FilesFragment target = this.target;
    // A second unbind call reaches this check after the first has nulled target, and throws
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, so the binding no longer refers to the fragment once
    // unbind returns.
    this.target = null;

    // Every field assigned in the constructor is nulled here, so the fragment can outlive its
    // views without holding them; a field added there must be cleared here too.
    target.llFiles = null;
    target.tvMemorySize = null;
    target.llApk = null;
    target.tvApkCount = null;
    target.llTxt = null;
    target.tvTxtCount = null;
    target.llBook = null;
    target.tvBookCount = null;
    target.llZip = null;
    target.tvZipCount = null;
    target.llLinkman = null;
    target.tvLinkmanCount = null;
    target.llBig = null;
    target.tvBigCount = null;
    target.includeFile = null;
    target.tvFileType = null;
    target.lvFile = null;
    target.ivBackFile = null;
    target.llAllFile = null;
    target.ivCheck = null;
    target.llNotPermission = null;
    target.tvOpenPermission = null;
    target.rlFiles = null;
    target.fl_ad = null;
  }
}
