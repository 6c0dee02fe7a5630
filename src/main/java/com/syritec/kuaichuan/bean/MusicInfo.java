package com.syritec.kuaichuan.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * 音乐
 */
@Setter
@Getter
public class MusicInfo {

    private String name;
    private String path;
    private String artist;
    private long size;
    private boolean check;
}
