package com.calladex.nice.setting.model;

/**
 * One entry of WomanMama/account_management: a sign-in kind (type "phone", "weixin", "qq", ...)
 * and whether it is bound (isBind 1); for "phone" also the bound number.
 */
public class BindStateItemBean {

    private String type;
    private int isBind;
    private String cellphone;

    public String getType() {
        return type;
    }

    public int getIsBind() {
        return isBind;
    }

    public String getCellphone() {
        return cellphone;
    }
}
