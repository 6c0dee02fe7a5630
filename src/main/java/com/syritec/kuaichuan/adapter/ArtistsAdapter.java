package com.syritec.kuaichuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syritec.kuaichuan.R;
import com.syritec.kuaichuan.bean.ArtistInfo;

import java.util.List;

/**
 * 歌手列表，中间插有信息流广告
 */
public class ArtistsAdapter extends FeedAdListAdapter<ArtistInfo> {

    public ArtistsAdapter(Context context, List<ArtistInfo> list) {
        super(context, list);
    }

    @Override
    protected View getItemView(ArtistInfo info, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_artists, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_artist_item_name)).setText(info.getArtistName());
        ((TextView) convertView.findViewById(R.id.tv_artist_item_count)).setText(info.getMusicCount());
        return convertView;
    }
}
