/*
 * UserInfo subtype that the profile request parses into when stage_flag is "2".
 */
package com.calladex.nice.userInfo.model;

import java.io.Serializable;

public class PregnancyUserInfoBean extends UserInfo implements Serializable {
}
