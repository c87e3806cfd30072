package com.calladex.nice.userInfo.model;

/**
 * Posted when the stored profile has been fetched again, carrying the new UserInfo.
 */
public class ModifyUserInfoEvent {

    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
