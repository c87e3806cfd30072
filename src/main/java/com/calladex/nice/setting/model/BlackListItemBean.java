package com.calladex.nice.setting.model;

/**
 * A blocked user: uid, name, avatar URL and the reason given.
 */
public class BlackListItemBean {

    private int uid;
    private String uname;
    private String avatar;
    private String reason;

    public int getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getReason() {
        return reason;
    }
}
