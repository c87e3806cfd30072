/*
 * Per-user settings for the fetal-movement screen, stored as one object by FetalMovePresenter: the
 * owning uid, whether volume changes count movements, and whether the volume-control explanation
 * and finish dialogs are suppressed.
 */
package com.calladex.nice.device.model;

public class FetalMoveStatus {
    /**
     * Compared with the logged-in uid; a mismatch makes the presenter discard the object.
     */
    private String uid;
    private boolean unShowVolume;//不在显示音量控制说明
    private boolean unShowFinish;//不在显示完成提示
    private boolean volumeControl;//音量控制开关状态

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isUnShowVolume() {
        return unShowVolume;
    }

    public void setUnShowVolume(boolean unShowVolume) {
        this.unShowVolume = unShowVolume;
    }

    public boolean isUnShowFinish() {
        return unShowFinish;
    }

    public void setUnShowFinish(boolean unShowFinish) {
        this.unShowFinish = unShowFinish;
    }

    public boolean isVolumeControl() {
        return volumeControl;
    }

    public void setVolumeControl(boolean volumeControl) {
        this.volumeControl = volumeControl;
    }
}
