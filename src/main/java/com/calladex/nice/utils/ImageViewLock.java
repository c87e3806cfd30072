/*
 * Holds a static monitor object and two static atomic flags that threads can share to coordinate
 * pausing and cancelling tasks. No logic here reads or changes them.
 */
package com.calladex.nice.utils;

import java.util.concurrent.atomic.AtomicBoolean;

public class ImageViewLock {
    public static final Object pauseTaskLock = new Object();

    /**
     * 当前线程池停止工作,为true的时候表示线程池所有线程wait;为false的是notifyall
     */
    public static final AtomicBoolean isPasueTask = new AtomicBoolean(false);

    /**
     * 是否取消线程池的任务，若为true的时候，thread将不 会继续执行run完后删除view引用动作的task2。返回false
     */
    public static final AtomicBoolean cancelAllTask = new AtomicBoolean(false);
}
