package com.calladex.nice.device.model;

import java.io.Serializable;

/**
 * 体温保存后服务器返回的 id 对：tid 为本地 id，stid 为服务器 id。
 */
public class TiwenidsBean implements Serializable {
    private String tid;
    private String stid;

    public String getTid() {
        return tid;
    }

    public String getStid() {
        return stid;
    }
}
