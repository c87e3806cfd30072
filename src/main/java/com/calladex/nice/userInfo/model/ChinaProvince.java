package com.calladex.nice.userInfo.model;

/**
 * An area (province, or a city of one) of Area/getProvince and Area/getCityList: its id and name.
 */
public class ChinaProvince {

    private String area_id;
    private String title;

    public String getArea_id() {
        return area_id;
    }

    public String getTitle() {
        return title;
    }
}
