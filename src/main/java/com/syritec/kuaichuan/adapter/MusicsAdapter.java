package com.syritec.kuaichuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syritec.kuaichuan.R;
import com.syritec.kuaichuan.bean.MusicInfo;
import com.syritec.kuaichuan.utils.FileManager;

import java.util.List;

/**
 * 歌手的歌曲
 */
public class MusicsAdapter extends ListBaseAdapter<MusicInfo> {

    public MusicsAdapter(Context context, List<MusicInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_musics, parent, false);
        }
        MusicInfo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_music_name)).setText(info.getName());
        ((TextView) convertView.findViewById(R.id.tv_music_size)).setText(FileManager.formatFileSize(info.getSize(), false));
        ImageView ivCheck = convertView.findViewById(R.id.iv_music_check);
        if (info.isCheck()) {
            ivCheck.setImageResource(R.mipmap.check_select);
        } else {
            ivCheck.setImageDrawable(null);
        }
        return convertView;
    }
}
