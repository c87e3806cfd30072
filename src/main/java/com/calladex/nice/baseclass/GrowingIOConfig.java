package com.calladex.nice.baseclass;

/**
 * Holds GrowingIO project and key strings and a login method taking a user id.
 */
public class GrowingIOConfig {
    public static final String PROJECT_KEY_ID = "YOUR_GROWINGIO_PROJECT_ID";
    public static final String PUBLIC_KEY = "";
    public static final String SECRET_KEY = "";

    public static void growingIOLogin(String userId) {}
}
