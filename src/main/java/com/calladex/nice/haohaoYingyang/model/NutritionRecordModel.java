/*
 * Data model for a nutrition record: an optional tip, a list of nutrient totals and a nested list
 * of food rows. NutritionEntity holds one nutrient line and FoodsEntity holds one food or meal
 * row. In the sample inside the field comment, a row with empty fid, detail and ueid carries only
 * a meal name, and any food logged under that meal follows in its own inner list.
 */
package com.calladex.nice.haohaoYingyang.model;

import java.util.List;

public class NutritionRecordModel {


    /**
     * nutrition : [{"key":"protein","mass":"0","name":"蛋白质","percent":0,"unit":"g"},{"key":"fat","mass":"0","name":"脂肪","percent":0,"unit":"g"},{"key":"carb","mass":"0","name":"碳水","percent":0,"unit":"g"},{"key":"dietfiber","mass":"0","name":"膳食纤维","percent":0,"unit":"g"},{"key":"vitc","mass":"0","name":"维C","percent":0,"unit":"mg"},{"key":"ca","mass":"0","name":"钙","percent":0,"unit":"mg"},{"key":"fe","mass":"0","name":"铁","percent":0,"unit":"mg"},{"key":"zn","mass":"0","name":"锌","percent":0,"unit":"mg"}]
     * foods : [[{"fid":"","detail":"","ueid":"","name":"早餐"}],[{"fid":"5831","detail":"0","ueid":"3419","name":"枸杞"}],[{"fid":"","detail":"","ueid":"","name":"上午加餐"}],[{"fid":"","detail":"","ueid":"","name":"中餐"}],[{"fid":"","detail":"","ueid":"","name":"下午加餐"}],[{"fid":"","detail":"","ueid":"","name":"晚餐"}],[{"fid":"","detail":"","ueid":"","name":"晚上加餐"}]]
     */
    private String tip;
    /**
     * One entry per nutrient; the sample lists eight, each with key, mass, name, percent and unit.
     */
    private List<NutritionEntity> nutrition;
    /**
     * The outer list holds groups of rows; in the sample every inner list has one row, so meals
     * and foods alternate at the outer level.
     */
    private List<List<FoodsEntity>> foods;

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setNutrition(List<NutritionEntity> nutrition) {
        this.nutrition = nutrition;
    }

    public void setFoods(List<List<FoodsEntity>> foods) {
        this.foods = foods;
    }

    public List<NutritionEntity> getNutrition() {
        return nutrition;
    }

    public List<List<FoodsEntity>> getFoods() {
        return foods;
    }

    /**
     * One nutrient total. mass is kept as a string while percent is an int, so callers that need
     * mass as a number must parse it themselves.
     */
    public static class NutritionEntity {
        /**
         * key : protein
         * mass : 0
         * name : 蛋白质
         * percent : 0
         * unit : g
         */

        private String key;
        private String mass;
        private String name;
        private int percent;
        private String unit;

        public void setKey(String key) {
            this.key = key;
        }

        public void setMass(String mass) {
            this.mass = mass;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getKey() {
            return key;
        }

        public String getMass() {
            return mass;
        }

        public String getName() {
            return name;
        }

        public int getPercent() {
            return percent;
        }

        public String getUnit() {
            return unit;
        }
    }

    /**
     * One entry in foods; the same class serves both meal-header rows and logged food rows.
     */
    public static class FoodsEntity {
        /**
         * fid :
         * detail :
         * ueid :
         * name : 早餐
         */

        private String fid;
        private String detail;
        private String ueid;
        private String name;
        /**
         * ltype and unit_name do not appear in the sample above and stay null unless set.
         */
        private String ltype;

        public String getUnit_name() {
            return unit_name;
        }

        public void setUnit_name(String unit_name) {
            this.unit_name = unit_name;
        }

        private String unit_name;


        public String getLtype() {
            return ltype;
        }

        public void setLtype(String ltype) {
            this.ltype = ltype;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setUeid(String ueid) {
            this.ueid = ueid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFid() {
            return fid;
        }

        public String getDetail() {
            return detail;
        }

        public String getUeid() {
            return ueid;
        }

        public String getName() {
            return name;
        }
    }
}
