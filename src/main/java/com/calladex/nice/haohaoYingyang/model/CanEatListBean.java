package com.calladex.nice.haohaoYingyang.model;

/**
 * A food in a "can I eat it" list. flag_0, flag_2 and flag_3 hold the verdict for each stage
 * (0 trying, 2 pregnant, 3 after birth): "0" no, "1" with care, "2" yes.
 */
public class CanEatListBean {

    private String fid;

    private String title;

    private String flag_0;

    private String flag_2;

    private String flag_3;

    public String getFid() {
        return fid;
    }

    public String getTitle() {
        return title;
    }

    public String getFlag_0() {
        return flag_0;
    }

    public String getFlag_2() {
        return flag_2;
    }

    public String getFlag_3() {
        return flag_3;
    }
}
