/*
 * Wraps the default EventBus. Subscribers pass themselves to register and unregister, and the
 * static senders post an EventConfig whose event code tells them apart. The two built-in codes are
 * negative, which leaves the others free for sendEvent, and msg carries an optional payload.
 */
package com.calladex.nice.baseclass;

import de.greenrobot.event.EventBus;

public class EventConfig {
    public int event;
    public Object msg;

    // 切换单位时刷新
    public static final int EVENT_RECREATE = -1;
    public static final int EVENT_CHANGE_UNIT = -2;

    private EventConfig(int event, Object msg) {
        this.event = event;
        this.msg = msg;
    }
    /**
     * With this constructor msg stays null.
     */
    private EventConfig(int event) {
        this.event = event;
    }

    /**
     * 手动注册广播
     */
    public static void register(Object object) {
        EventBus.getDefault().register(object);
    }

    /**
     * 取消注册
     * @param object
     */
    public static void unregister(Object object) {
        EventBus.getDefault().unregister(object);
    }

    /**
     * 页面重新走 onCreate 方法
     */
    public static void reCreate() {
        EventBus.getDefault().post(new EventConfig(EVENT_RECREATE));
    }

    /**
     * 通知更新单位
     */
    public static void changeUnit() {
        EventBus.getDefault().post(new EventConfig(EVENT_CHANGE_UNIT));
    }

    public static void sendEvent(int event) {
        sendEvent(event, null);
    }

    public static void sendEvent(int event, Object msg) {
        EventBus.getDefault().post(new EventConfig(event, msg));
    }
}
