/*
 * Holds one health-detail response as a flat set of fields used by several kinds of record, with
 * weight, bmi, temperature, sleep, fetal and article fields side by side. Every member is a plain
 * field with a getter and setter, declared in scattered order, and no method derives one value
 * from another. The nested Id and WikiEntity types hold the entries of the ids and wiki lists.
 * Fields that are never set keep Java defaults: null for Strings and lists, 0 for is_bbt and
 * is_manual, and 0.0 for max and min.
 */
package com.calladex.nice.healthData.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the serialization runtime derives one from the class shape.
 * Adding or removing members changes that value, and older serialized copies then no longer load.
 */
public class NiceHealthDetailsMod implements Serializable {
    private String msg;
    private String status;
    private String bmi;                    //bmi对象
    private String z;           //z值
    private String compare;                 //与理想体重对比结果
    private String fahrenheit;
    private String wid;
    private String uid;
    private String cdate;                  //时间
    private String fmid;
    private String during;
    private String tip1;
    private String datas;
    /**
     * max and min are the only float fields. With no setter call they read 0.0, which cannot be
     * told apart from a real zero.
     */
    private float max;
    private float min;
    private String enough_sleep;
    private String result;
    private String days;
    private String forecast;
    private String suggest;
    private String tid;
    private List<WikiEntity> wiki;
    private String tip;
    private String times;
    /**
     * Kept as an int while most flags here are Strings. Its accessors are named isBBT and setIsBBT
     * rather than following the field name.
     */
    private int is_bbt;
    private String is_del;
    /**
     * Like is_bbt this is an int; it is read through getIsManual and written through setIsManual.
     */
    private int is_manual;
    private String normal;

    public String getZ() {
        return z;
    }

    public void setZ(String z) {
        this.z = z;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFahrenheit() {
        return fahrenheit;
    }

    public void setFahrenheit(String fahrenheit) {
        this.fahrenheit = fahrenheit;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public String getFmid() {
        return fmid;
    }

    public void setFmid(String fmid) {
        this.fmid = fmid;
    }

    public String getTip1() {
        return tip1;
    }

    public void setTip1(String tip1) {
        this.tip1 = tip1;
    }

    public String getDatas() {
        return datas;
    }

    public void setDatas(String datas) {
        this.datas = datas;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
    }

    /**
     * Despite the "is" prefix, this returns the raw int, not a boolean, so callers compare it with
     * a number.
     */
    public int isBBT() {
        return is_bbt;
    }

    public void setIsBBT(int is_bbt) {
        this.is_bbt = is_bbt;
    }

    public String getDuring() {
        return during;
    }

    public void setDuring(String during) {
        this.during = during;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getNormal() {
        return normal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public String getUser_stage_name() {
        return user_stage_name;
    }

    public void setUser_stage_name(String user_stage_name) {
        this.user_stage_name = user_stage_name;
    }

    /**
     * Declared after its accessors. Field order in Java does not affect access, so fields further
     * down work the same as those at the top.
     */
    private String user_stage_name;

    public List<Id> getIds() {
        return ids;
    }

    public void setIds(List<Id> ids) {
        this.ids = ids;
    }

    private List<Id> ids;

    /**
     * Only delegates to Object.toString, so the output is the class name and hash code and shows
     * none of the field values.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * A non-static inner class: each Id needs an enclosing NiceHealthDetailsMod instance to be
     * created, and serializing one also writes out that enclosing object.
     */
    public class Id implements Serializable {
        private String fid;
        private String sfid;

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public String getSfid() {
            return sfid;
        }

        public void setSfid(String sfid) {
            this.sfid = sfid;
        }
    }
    /**
     * change_status and change_value are a pair of Strings with no logic linking them here.
     */
    private String change_status;
    private String change_value;

    public String getChange_status() {
        return change_status;
    }

    public void setChange_status(String change_status) {
        this.change_status = change_status;
    }

    public String getChange_value() {
        return change_value;
    }

    public void setChange_value(String change_value) {
        this.change_value = change_value;
    }

    public String getFetal() {
        return fetal;
    }

    public void setFetal(String fetal) {
        this.fetal = fetal;
    }

    private String fetal;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    private String weight;          //营养体重 体重和宝宝体重都用这个标签

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    private String ctime;

    public String getCompare() {
        return compare;
    }

    public void setCompare(String compare) {
        this.compare = compare;
    }

    public String getBmi() {
        return bmi;
    }

    public void setBmi(String bmi) {
        this.bmi = bmi;
    }



    public void setEnough_sleep(String enough_sleep) {
        this.enough_sleep = enough_sleep;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setForecast(String forecast) {
        this.forecast = forecast;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * Stores the given list itself, so later changes to it show through getWiki.
     */
    public void setWiki(List<WikiEntity> wiki) {
        this.wiki = wiki;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getEnough_sleep() {
        return enough_sleep;
    }

    public String getResult() {
        return result;
    }

    public String getDays() {
        return days;
    }

    public String getForecast() {
        return forecast;
    }

    public String getSuggest() {
        return suggest;
    }

    public String getTid() {
        return tid;
    }

    public List<WikiEntity> getWiki() {
        return wiki;
    }

    public String getTip() {
        return tip;
    }

    public int getIsManual() {
        return is_manual;
    }

    public void setIsManual(int is_manual) {
        this.is_manual = is_manual;
    }

    /**
     * Static, unlike Id, so entries can be created without an outer instance.
     */
    public static class WikiEntity implements Serializable {
        private String title;
        private String aid;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public String getTitle() {
            return title;
        }

        public String getAid() {
            return aid;
        }
    }
}
