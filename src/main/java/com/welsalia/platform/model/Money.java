/*
 * One currency entry made of a code (English name) and a Chinese display name. It is Serializable
 * so it can be passed in an Intent or Bundle.
 */
package com.welsalia.platform.model;

import java.io.Serializable;

/**
 * 币种
 */
public class Money implements Serializable {

    private static final long serialVersionUID = 1L;

    private String en;  //币种代码(英文名称)
    private String cn;  //中文名称

    public String getEn() {
        return en;
    }

    public String getCn() {
        return cn;
    }
}
