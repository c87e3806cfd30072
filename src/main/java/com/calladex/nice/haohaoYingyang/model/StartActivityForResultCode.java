/*
 * Interface of int constants only, so every class that reads it sees the same values; the eight
 * codes are distinct, so a returned code maps back to exactly one constant.
 */
package com.calladex.nice.haohaoYingyang.model;

/**
 * 说明：记录去其他界面，然后回来传值的code
 */
public interface StartActivityForResultCode {

    int YingYangChaXun_ChaXunResultActivity = 1;
    int YingYangChaXun_YYsearchActivity = 2;

    int jiluAddFood_YYsearchActivity = 3;
    int jiluAddFood_SortXQActivity = 4;

    int YYsearchActivity_ChaXunResultActivity = 5;

    /**
     * Codes 11 to 13 sit apart from 1 to 5, so no paired code can equal a single-screen code.
     */
    int SortXQActivity = 11;
    int YYsearchActivity = 12;
    int ChaXunResultActivity = 13;
}
