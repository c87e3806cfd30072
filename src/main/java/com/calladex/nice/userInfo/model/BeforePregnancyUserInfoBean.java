/*
 * UserInfo subtype that the profile request parses into when stage_flag is "0".
 */
package com.calladex.nice.userInfo.model;

import java.io.Serializable;

public class BeforePregnancyUserInfoBean extends UserInfo implements Serializable {
}
