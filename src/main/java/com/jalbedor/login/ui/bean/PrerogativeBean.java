package com.jalbedor.login.ui.bean;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 会员权益
 */
@Setter
@Getter
public class PrerogativeBean {
    private int Code;
    private List<Prerogative> Detail;

    @Setter
    @Getter
    public static class Prerogative {
        private String Name;
        private String Description;
    }
}
