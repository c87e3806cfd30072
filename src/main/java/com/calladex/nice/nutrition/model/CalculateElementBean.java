/*
 * Holds calculated element items split into two lists, important and other. Neither list has a
 * default, so each stays null until its setter runs.
 */
package com.calladex.nice.nutrition.model;

import java.io.Serializable;
import java.util.List;

public class CalculateElementBean implements Serializable{
    
    private List<CalculateElementItemBean> important;
    private List<CalculateElementItemBean> other;
    
    public List<CalculateElementItemBean> getImportant() {
        return important;
    }
    public void setImportant(List<CalculateElementItemBean> important) {
        this.important = important;
    }
    public List<CalculateElementItemBean> getOther() {
        return other;
    }
    public void setOther(List<CalculateElementItemBean> other) {
        this.other = other;
    }
    
    

}
