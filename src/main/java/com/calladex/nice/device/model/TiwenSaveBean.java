/*
 * Adds the ids list to the status and msg fields inherited from NormalBean; getIdsList returns it
 * as parsed.
 */
package com.calladex.nice.device.model;

import com.calladex.nice.http.NormalBean;

import java.util.List;

/**
 * WomanTemperature/save 的返回：status、msg 和 ids:[{tid, stid}]。
 */
public class TiwenSaveBean extends NormalBean {
    private List<TiwenidsBean> ids;

    public List<TiwenidsBean> getIdsList() {
        return ids;
    }
}
