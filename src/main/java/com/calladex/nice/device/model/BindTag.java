/*
 * Tracks, per signed-in user, whether a device of each of three kinds has just been bound, so that
 * a one-time prompt can be shown. Each flag moves from 0 (not bound) to 1 (bound, prompt pending)
 * on bind, back from 1 to 0 on unbind, and to -1 once the prompt is marked shown. The state is
 * stored as one object through SharedPreferencesUtil. getCheckedBindTag clears the flags when the
 * stored uid differs from the current user's uid. Every operation does nothing when no user info
 * is available.
 */
package com.calladex.nice.device.model;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.nice.userInfo.model.UserInfo;
import com.calladex.nice.userInfo.model.UserInfoData;

/**
 * 记录用户首次绑定设备的情况，用于判断是否需要弹出相关提示
 */

public class BindTag {

    private String uid;
    private int firstBindTxy;
    private int firstBindZyy;
    private int firstBindTzc;

    private BindTag(String uid) {
        this.uid = uid;
    }


    /**
     * A fresh or reset object is returned without being saved; only the mutating methods persist
     * it.
     */
    private static BindTag getCheckedBindTag() {
        BindTag bindTag = getBindTag();
        UserInfo userInfo = UserInfoData.getUserInfo();
        if (userInfo == null) {
            return null;
        }
        String uid = userInfo.getUid();
        if (bindTag == null) {
            bindTag = new BindTag(uid);
        } else {
            if (!uid.equals(bindTag.uid)) {
                bindTag.uid = uid;
                bindTag.firstBindTxy = 0;
                bindTag.firstBindZyy = 0;
                bindTag.firstBindTzc = 0;
            }
        }
        return bindTag;

    }

    public static void bindZyy() {
        BindTag bindTag = getCheckedBindTag();
        if (bindTag == null) {
            return;
        }
        if (bindTag.firstBindZyy == 0) {
            // Guarded by == 0, so the flag always ends at exactly 1; a flag at 1 or -1 is left as
            // is.
            bindTag.firstBindZyy = ++bindTag.firstBindZyy;
        }
        setBindTag(bindTag);
    }

    public static void bindTzc() {
        BindTag bindTag = getCheckedBindTag();
        if (bindTag == null) {
            return;
        }
        if (bindTag.firstBindTzc == 0) {
            bindTag.firstBindTzc = ++bindTag.firstBindTzc;
        }
        setBindTag(bindTag);
    }

    public static void unbindZyy() {
        BindTag bindTag = getCheckedBindTag();
        if (bindTag == null) {
            return;
        }
        // A flag at -1 survives unbind, so a later bind leaves it at -1 and the prompt is not
        // raised again for this user.
        if (bindTag.firstBindZyy != -1) {
            bindTag.firstBindZyy = 0;
        }
        setBindTag(bindTag);
    }

    public static void unbindTzc() {
        BindTag bindTag = getCheckedBindTag();
        if (bindTag == null) {
            return;
        }
        if (bindTag.firstBindTzc != -1) {
            bindTag.firstBindTzc = 0;
        }
        setBindTag(bindTag);
    }

    public static void bindTxy() {
        BindTag bindTag = getCheckedBindTag();
        if (bindTag == null) {
            return;
        }
        if (bindTag.firstBindTxy == 0) {
            bindTag.firstBindTxy = ++bindTag.firstBindTxy;
        }
        setBindTag(bindTag);
    }

    public static void unbindTxy() {
        BindTag bindTag = getCheckedBindTag();
        if (bindTag == null) {
            return;
        }
        if (bindTag.firstBindTxy != -1) {
            bindTag.firstBindTxy = 0;
        }
        setBindTag(bindTag);
    }

    public static boolean firstBind() {
        BindTag bindTag = getCheckedBindTag();
        if (bindTag == null) {
            return false;
        }
        // True when any of the three kinds has a pending prompt.
        return bindTag.firstBindZyy == 1 || bindTag.firstBindTxy == 1 || bindTag.firstBindTzc == 1;
    }

    public static void hadShown() {
        BindTag bindTag = getCheckedBindTag();
        if (bindTag == null) {
            return;
        }
        // Sets all three flags at once, including kinds never bound, so later binds raise no
        // prompt until the uid changes.
        bindTag.firstBindZyy = -1;
        bindTag.firstBindTxy = -1;
        bindTag.firstBindTzc = -1;
        setBindTag(bindTag);
    }

    //私有化存储
    private static BindTag getBindTag() {
        // One record under a fixed key serves every user; a change of user is handled by the uid
        // reset in getCheckedBindTag.
        return SharedPreferencesUtil.get("object",
                "firstBindByUser", null, BindTag.class);
    }

    public synchronized static void setBindTag(BindTag bindTag) {
        SharedPreferencesUtil.put("object",
                "firstBindByUser", bindTag);
    }




}
