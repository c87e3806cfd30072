/*
 * Plain data holder for name, unscramble and url strings, filled by setters and read by getters;
 * each field stays null until it is set.
 */
package com.calladex.nice.haohaoYingyang.model;

public class NutritionExplainModel {


    /**
     * name : 马来酸氟伏沙明（fluvoxamine maleate）
     */

    private String name;
    private String unscramble;
    private String url;

    public void setName(String name) {
        this.name = name;
    }

    public void setUnscramble(String unscramble) {
        this.unscramble = unscramble;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUnscramble() {
        return unscramble;
    }

    public String getUrl() {
        return url;
    }
}
