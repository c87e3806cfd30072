/*
 * Keeps one entry of the device list as plain mutable fields behind getters and setters, with no
 * checks on any value. Until set, battery and drawableId are 0, bound and online are false, and
 * title is null.
 */
package com.calladex.nice.device.model;

/**
 * 我的设备列表中的一项：名称、图标、是否绑定、是否在线、电量。
 */
public class Device {
    private String title;
    private int drawableId;
    private boolean bound;
    private boolean online;
    /**
     * Stored exactly as given; no range such as 0 to 100 is enforced here.
     */
    private int battery;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public boolean isBound() {
        return bound;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }
}
