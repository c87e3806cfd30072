/*
 * String constants naming server modules and actions. They are passed in pairs to
 * AppConfig.getHostUrl to build request URLs, for example MOD with USER_BIND.
 */
package com.calladex.nice.setting.model;

public interface SettingModAndAct {

    String MOD = "WomanMember" ;
    String MOD_MOM = "WomanMama" ;
    String PRE_SET = "privacy";

    String ACT = "getUserInfo" ;


    String USER_BIND = "user_bind" ;

    String SEND_BIND_PHONE = "send_bind_code" ;

    String TO_BIND_PHONE = "do_bind_phone" ;

    String USER_UNBIND = "unbind" ;

    String USER_ACCOUNT ="account_management";
    //黑名单
    String BLACKLIST ="blacklist";

    String PRE_SETTING = "setting";
    String REMOVEBLACKLIST = "removeblacklist";
}
