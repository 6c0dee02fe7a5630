package com.syritec.kuaichuan.bean;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * 文件（或联系人）
 */
@Setter
@Getter
public class FileInfo implements Serializable {

    private String name;
    private String path;
    private boolean check;
}
