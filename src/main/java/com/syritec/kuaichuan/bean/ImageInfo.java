package com.syritec.kuaichuan.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * 图片
 */
@Setter
@Getter
public class ImageInfo {

    private String imagePath;
    private boolean check;
}
