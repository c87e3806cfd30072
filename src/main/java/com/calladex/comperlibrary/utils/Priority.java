/*
 * Seven levels: three UI levels, DEFAULT, then three background levels.
 */
package com.calladex.comperlibrary.utils;

public enum Priority {
    // UI线程调度
    UI_TOP, UI_NORMAL, UI_LOW,

    DEFAULT,

    // 后台线程调度
    BG_TOP, BG_NORMAL, BG_LOW
}
