/*
 * Serializable holder for four integer privacy settings: adding friends, sending letters, replies
 * and space. Each has a plain getter and setter. The field names keep their underscores, and the
 * accessors are named after them.
 */
package com.calladex.nice.setting.model;

import java.io.Serializable;

public class SettingPrivateBean implements Serializable {
    /**
     * Like the other three fields, this holds 0 until it is set.
     */
    private int privacy_add_friends ;

    private int privacy_send_letter ;

    private int privacy_reply ;

    private int privacy_space ;

    public int getPrivacy_add_friends() {
        return privacy_add_friends;
    }

    public void setPrivacy_add_friends(int privacy_add_friends) {
        this.privacy_add_friends = privacy_add_friends;
    }

    public int getPrivacy_send_letter() {
        return privacy_send_letter;
    }

    public void setPrivacy_send_letter(int privacy_send_letter) {
        this.privacy_send_letter = privacy_send_letter;
    }

    public int getPrivacy_reply() {
        return privacy_reply;
    }

    public void setPrivacy_reply(int privacy_reply) {
        this.privacy_reply = privacy_reply;
    }

    public int getPrivacy_space() {
        return privacy_space;
    }

    public void setPrivacy_space(int privacy_space) {
        this.privacy_space = privacy_space;
    }
}
