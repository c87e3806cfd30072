package com.calladex.nice.haohaoYingyang.model;

/**
 * A food or a food category in the nutrition lists (often eaten, collected, categories, search).
 * can: "0" no, "1" with care, "2" yes; prompt is the warning text; detail the usual amount;
 * sid the category id, cid the collect id used for paging, ltype the language of the entry.
 */
public class YingYangMyOftenBean {

    private String fid;

    private String name;

    private String food_name;

    private String icon;

    private String can;

    private String prompt;

    private String detail;

    private String sid;

    private String cid;

    private String ltype;

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }

    public String getFood_name() {
        return food_name;
    }

    public String getIcon() {
        return icon;
    }

    public String getCan() {
        return can;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getDetail() {
        return detail;
    }

    public String getSid() {
        return sid;
    }

    public String getCid() {
        return cid;
    }

    public String getLtype() {
        return ltype;
    }
}
