/*
 * Plain data holder for one date and its list of temperature readings; every reading field is kept
 * as a string, with no parsing or checks.
 */
package com.calladex.nice.healthData.model;

import java.util.List;

public class DayTemperature{

    private String cdate;
    /**
     * Stays null until setData is called, and getData returns the stored list itself.
     */
    private List<DayTemItem> data;

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public List<DayTemItem> getData() {
        return data;
    }

    public void setData(List<DayTemItem> data) {
        this.data = data;
    }

    /**
     * Being static, items can be created without an enclosing DayTemperature.
     */
    public static class DayTemItem {
        private String tid;
        private String tiwen;
        private String fahrenheit;
        private String ctime_stamp;

        /**
         * is_bbt and period are strings here too, while DayTemperatureMod keeps is_bbt as an int.
         */
        private String is_bbt;
        private String period;

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public String getTiwen() {
            return tiwen;
        }

        public void setTiwen(String tiwen) {
            this.tiwen = tiwen;
        }

        public String getFahrenheit() {
            return fahrenheit;
        }

        public void setFahrenheit(String fahrenheit) {
            this.fahrenheit = fahrenheit;
        }

        public String getCtime_stamp() {
            return ctime_stamp;
        }

        public void setCtime_stamp(String ctime_stamp) {
            this.ctime_stamp = ctime_stamp;
        }

        public String getIs_bbt() {
            return is_bbt;
        }

        public void setIs_bbt(String is_bbt) {
            this.is_bbt = is_bbt;
        }

        public String getPeriod() {
            return period;
        }

        public void setPeriod(String period) {
            this.period = period;
        }
    }
}
