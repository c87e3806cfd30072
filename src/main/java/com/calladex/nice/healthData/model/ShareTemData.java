package com.calladex.nice.healthData.model;

import java.util.List;

/**
 * Reply of WomanTemperature/shareCurve, parsed by Gson: the curve to share with its average,
 * highest and lowest value (°C, as text) and the time span (start/end in seconds, as text).
 */
public class ShareTemData {
    private String average;
    private String highest;
    private String minimum;
    private String start;
    private String end;
    private List<DataBean> data;

    public String getAverage() {
        return average;
    }

    public String getHighest() {
        return highest;
    }

    public String getMinimum() {
        return minimum;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One point of the curve: val in °C, fahrenheit in °F, ctime in seconds.
     */
    public static class DataBean {
        private float val;
        private float fahrenheit;
        private long ctime;

        public float getVal() {
            return val;
        }

        public float getFahrenheit() {
            return fahrenheit;
        }

        public long getCtime() {
            return ctime;
        }
    }
}
