/*
 * Connects the image page's views to its fields after inflation and later releases them. The
 * constructor must see a view tree containing all eleven ids. unbind may follow at most once;
 * after it the fields are null and the fragment must not touch them.
 */
package com.syritec.tongbu.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syritec.tongbu.R;

public class ImagesFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the bindings as cleared.
   */
  private ImagesFragment target;

  public ImagesFragment_ViewBinding(ImagesFragment target, View source) {
    this.target = target;

    // Each required lookup fails at bind time, with the quoted field in its message, if the id is
    // missing or the view is of another type.
    target.llFolder = Utils.findRequiredViewAsType(source, R.id.ll_folder, "field 'llFolder'", LinearLayout.class);
    target.rlImage = Utils.findRequiredViewAsType(source, R.id.rl_image, "field 'rlImage'", RelativeLayout.class);
    target.tvFolderName = Utils.findRequiredViewAsType(source, R.id.tv_folder_name, "field 'tvFolderName'", TextView.class);
    target.llAll = Utils.findRequiredViewAsType(source, R.id.ll_all, "field 'llAll'", LinearLayout.class);
    target.ivCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'ivCheck'", ImageView.class);
    target.lvFolder = Utils.findRequiredViewAsType(source, R.id.lv_folder, "field 'lvFolder'", ListView.class);
    target.gvImage = Utils.findRequiredViewAsType(source, R.id.gv_image, "field 'gvImage'", GridView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.llNotPermission = Utils.findRequiredViewAsType(source, R.id.ll_not_permission, "field 'llNotPermission'", LinearLayout.class);
    target.tvOpenPermission = Utils.findRequiredViewAsType(source, R.id.tv_open_permission, "field 'tvOpenPermission'", TextView.class);
    target.rlImages = Utils.findRequiredViewAsType(source, R.id.rl_images, "field 'rlImages'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ImagesFragment target = this.target;
    // A second unbind fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops references to the destroyed view tree, so the fragment no longer
    // keeps it in memory.
    target.llFolder = null;
    target.rlImage = null;
    target.tvFolderName = null;
    target.llAll = null;
    target.ivCheck = null;
    target.lvFolder = null;
    target.gvImage = null;
    target.ivBack = null;
    target.llNotPermission = null;
    target.tvOpenPermission = null;
    target.rlImages = null;
  }
}
