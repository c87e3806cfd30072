package com.calladex.nice.sport.model;

/**
 * One plan of WomanSport/homepage (a stage's grade 1, 2 or 3): title, length, number of
 * movements, intensity (0-9), grade, and unlock "1" when the user may start it.
 */
public class SportListBean {

    private String title;
    private String duration;
    private String movement;
    private int intensity;
    private int grade;
    private String unlock;

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    public String getMovement() {
        return movement;
    }

    public int getIntensity() {
        return intensity;
    }

    public int getGrade() {
        return grade;
    }

    public String getUnlock() {
        return unlock;
    }
}
