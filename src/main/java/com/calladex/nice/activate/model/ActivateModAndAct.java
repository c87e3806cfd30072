/*
 * Holds shared request-name string constants. Interface fields are implicitly public, static and
 * final, so any class can read them through the interface name.
 */
package com.calladex.nice.activate.model;

public interface ActivateModAndAct {
    /**
     * These values are sent as literal strings, so renaming a constant is safe but changing its
     * value changes the request.
     */
    static final String REQIST_MOD = "NewRegister";
    static final String MOD_GET_HEALTH_DATA = "Health";
    static final String MOD_GET_USER_INFO="Push";

    static final String ACT_LOGIN = "authorize";
    static final String ACT_GET_SMS_CODE = "get_sms_code";
    static final String ACT_AUTO_REGISTER = "autoRegister";
    static final String ACT_GET_HEALTH_DATA="getData";
    static final String ACT_GET_USER_DATA="getHomeCard";//新的home获取数据
    static final String ACT_GET_MSG_COUNT="msgcount";

    static final String ACT_MODIFY_PASSWORD = "sendModifyPasswordSMS";
    static final String SENDFEEDBACK="sendFeedback";
    static final String ACT_SET_LASTPERIOD="setlastperiod";
    static final String ACT_SET_EXPECTEDDATE="setexpecteddate";
    static final String ACT_SET_BABY_BIRTHDAY="setbabybirthday";
    static final String ACT_PERFECT_FLAG="perfect_flag";

    static final String ACT_DAILY_RECORD="daily_record";

    /**
     * The explicit public on these three adds nothing to the implicit modifiers.
     */
    public static final String ACT_GET_KEY = "get_key";
    public static final String DO_BIND_CODE = "do_bind_code";
    public static final String GET_OTHER_LOGIN_INFO = "get_other_login_info";

}
