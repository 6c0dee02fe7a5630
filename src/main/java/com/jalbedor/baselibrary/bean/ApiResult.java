package com.jalbedor.baselibrary.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * 接口返回
 */
@Setter
@Getter
public class ApiResult<T> {
    private int code;
    private String msg;
    private T data;
}
