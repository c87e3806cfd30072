/*
 * Mutable holder passed around as an event: type starts as 0 and str as null, and both change only
 * through the setters.
 */
package com.calladex.nice.device.model;

import java.io.Serializable;

/**
 * 助孕仪上报的体温初始值（94/95 指令），type 1 为基础体温，str 为原始指令。
 */
public class UpDateTWEvent implements Serializable {
    private int type;
    private String str;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }
}
