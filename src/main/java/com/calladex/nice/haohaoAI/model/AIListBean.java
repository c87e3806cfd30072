package com.calladex.nice.haohaoAI.model;

/**
 * One row of the assistant conversation: what the user said (isMe) or the assistant's reply.
 */
public class AIListBean {

    private boolean isMe;
    private String  voicekey;

    public boolean isMe() {
        return isMe;
    }

    public void setIsMe(boolean isMe) {
        this.isMe = isMe;
    }

    public String getVoicekey() {
        return voicekey;
    }

    public void setVoicekey(String voicekey) {
        this.voicekey = voicekey;
    }
}
