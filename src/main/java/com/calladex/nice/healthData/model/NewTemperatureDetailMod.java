/*
 * Holds one temperature reading's detail as plain String fields plus a list of linked articles,
 * with a getter and setter for every field and no logic between them. Alongside the data it
 * publishes several groups of int codes as static constants. No field here is an int, so nothing
 * in the class checks a value against those codes. Every accessor reads or writes its field
 * directly, so the list handed to setWiki is the same list getWiki later returns.
 */
package com.calladex.nice.healthData.model;

import java.io.Serializable;
import java.util.List;

public class NewTemperatureDetailMod implements Serializable {
    /**
     * Fixed at 1L so serialized instances stay readable after recompiling, as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String ctime;
    private String result;
    private String tid;
    /**
     * is_manual, is_bbt and fahrenheit are kept as Strings, not booleans or numbers, so any use as
     * a flag or a number needs parsing by the caller.
     */
    private String is_manual;
    private String fahrenheit;
    private String is_bbt;
    private String status_tip;
    private String proposal;
    private String mode;
    private String forecast;
    private String suggest;
    private String measure_proposal;
    private String measure_skill;
    private String tip1;
    private List<WikiArticle> wiki;
    /**
     * Five ordered levels, 0 to 4, run from low through normal to three high grades. Each group
     * below restarts its own numbering, so equal ints in different groups mean unrelated things.
     */
    public static final int TEMPERATURE_NORMAL_LOW = 0;
    public static final int TEMPERATURE_NORMAL_NORMAL = 1;
    public static final int TEMPERATURE_NORMAL_HIGH1 = 2;
    public static final int TEMPERATURE_NORMAL_HIGH2 = 3;
    public static final int TEMPERATURE_NORMAL_HIGH3 = 4;

    /**
     * This group starts at 1, unlike the neighbouring groups that start at 0, so 0 is not one of
     * its codes.
     */
    public static final int OVULATION_DAY_TYPE_REST = 1;
    public static final int OVULATION_DAY_TYPE_EASY = 2;
    public static final int OVULATION_DAY_TYPE_NO_FILL_PERIOD = 3;
    public static final int OVULATION_DAY_TYPE_OVULATION = 4;

    public static final int TEMPERATURE_TYPE_NORMAL = 0;
    public static final int TEMPERATURE_TYPE_BASIC = 1;

    public static final int TEMPERATURE_BASIC_LOW = 0;
    public static final int TEMPERATURE_BASIC_NORMAL = 1;
    public static final int TEMPERATURE_BASIC_HIGH = 2;

    public static final int INPUT_TYPE_GENERATE = 0;
    public static final int INPUT_TYPE_USERINPUT = 1;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getIs_bbt() {
        return is_bbt;
    }

    public void setIs_bbt(String is_bbt) {
        this.is_bbt = is_bbt;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getIs_manual() {
        return is_manual;
    }

    public void setIs_manual(String is_manual) {
        this.is_manual = is_manual;
    }

    public String getFahrenheit() {
        return fahrenheit;
    }

    public void setFahrenheit(String fahrenheit) {
        this.fahrenheit = fahrenheit;
    }

    public String getStatus_tip() {
        return status_tip;
    }

    public void setStatus_tip(String status_tip) {
        this.status_tip = status_tip;
    }

    public String getProposal() {
        return proposal;
    }

    public void setProposal(String proposal) {
        this.proposal = proposal;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getTip1() {
        return tip1;
    }

    public void setTip1(String tip1) {
        this.tip1 = tip1;
    }


    public String getForecast() {
        return forecast;
    }

    public void setForecast(String forecast) {
        this.forecast = forecast;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public List<WikiArticle> getWiki() {
        return wiki;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getWiki, and a
     * null is kept as is.
     */
    public void setWiki(List<WikiArticle> wiki) {
        this.wiki = wiki;
    }

    /**
     * As a non-static inner class, a WikiArticle can only be constructed through an enclosing
     * NewTemperatureDetailMod instance, and serializing one also writes out that enclosing object.
     */
    public class WikiArticle implements Serializable {
        private String aid;
        private String title;

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public String getMeasure_proposal() {
        return measure_proposal;
    }

    public void setMeasure_proposal(String measure_proposal) {
        this.measure_proposal = measure_proposal;
    }

    public String getMeasure_skill() {
        return measure_skill;
    }

    public void setMeasure_skill(String measure_skill) {
        this.measure_skill = measure_skill;
    }
}
