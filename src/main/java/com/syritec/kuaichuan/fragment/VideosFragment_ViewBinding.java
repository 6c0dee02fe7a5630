/*
 * Binds VideosFragment's annotated view fields to views looked up by id under the inflated root,
 * and sets them back to null on unbind.
 */
package com.syritec.kuaichuan.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syritec.kuaichuan.R;

public class VideosFragment_ViewBinding implements Unbinder {
  private VideosFragment target;

  public VideosFragment_ViewBinding(VideosFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type, and
    // names the field in the message.
    target.tvVideosCount = Utils.findRequiredViewAsType(source, R.id.tv_videos_count, "field 'tvVideosCount'", TextView.class);
    target.llAll = Utils.findRequiredViewAsType(source, R.id.ll_all, "field 'llAll'", LinearLayout.class);
    target.ivCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'ivCheck'", ImageView.class);
    target.lvVideos = Utils.findRequiredViewAsType(source, R.id.lv_videos, "field 'lvVideos'", ListView.class);
    target.llNotPermission = Utils.findRequiredViewAsType(source, R.id.ll_not_permission, "field 'llNotPermission'", LinearLayout.class);
    target.tvOpenPermission = Utils.findRequiredViewAsType(source, R.id.tv_open_permission, "field 'tvOpenPermission'", TextView.class);
  }

  @Override
  public void unbind() {
    VideosFragment target = this.target;
    // A second unbind call fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first; the local copy is then used to null every bound field.
    this.target = null;

    target.tvVideosCount = null;
    target.llAll = null;
    target.ivCheck = null;
    target.lvVideos = null;
    target.llNotPermission = null;
    target.tvOpenPermission = null;
  }
}
