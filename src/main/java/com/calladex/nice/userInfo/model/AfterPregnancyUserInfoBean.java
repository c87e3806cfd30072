package com.calladex.nice.userInfo.model;

import java.io.Serializable;

/**
 * Profile type used when stage_flag is "3". The baby's birthday is UserInfo's user_baby_birthday.
 */
public class AfterPregnancyUserInfoBean extends UserInfo implements Serializable {
    public String getUser_baby_birthday() {
        return getUserBabyBirthday();
    }

    public void setUser_baby_birthday(String user_baby_birthday) {
        setUserBabyBirthday(user_baby_birthday);
    }
}
