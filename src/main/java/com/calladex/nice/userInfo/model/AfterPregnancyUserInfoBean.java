package com.calladex.nice.userInfo.model;

import java.io.Serializable;

/**
 * Profile type used when stage_flag is "3". It adds the baby's birthday.
 */
public class AfterPregnancyUserInfoBean extends UserInfo implements Serializable {
    private String user_baby_birthday;

    public String getUser_baby_birthday() {
        return user_baby_birthday;
    }

    public void setUser_baby_birthday(String user_baby_birthday) {
        this.user_baby_birthday = user_baby_birthday;
    }
}
