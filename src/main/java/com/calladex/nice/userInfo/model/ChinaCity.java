package com.calladex.nice.userInfo.model;

import java.util.List;

/**
 * Reply of Area/getCityList: the cities of one province, in the same shape as the provinces.
 */
public class ChinaCity {

    private List<ChinaProvince> data;

    public List<ChinaProvince> getData() {
        return data;
    }
}
