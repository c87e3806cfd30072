/*
 * Empty serializable type with no fields; its instances carry no data.
 */
package com.calladex.nice.userInfo.model;

import java.io.Serializable;

/**
 * @Description: 登出时发送Event
 */

public class LoginOutEvent implements Serializable {
    public LoginOutEvent() {

    }
}
