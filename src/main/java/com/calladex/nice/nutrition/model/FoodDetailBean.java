/*
 * Serializable holder for one food: its id, name, chosen amount and chosen unit, plus lists of
 * element and unit entries. The two lists start empty, so their getters return a non-null list
 * unless a setter was given null. The string fields start null.
 */
package com.calladex.nice.nutrition.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FoodDetailBean implements Serializable{
    
    private String fid;
    
    private String name;
    /**
     * Kept as a raw string; nothing here parses it or checks it against the unit list.
     */
    private String selectedMount;
    private String selectedUnit;
    
    private List<FoodElementBean> elements = new ArrayList<>();
    
    private List<FoodUnitBean>    unit     = new ArrayList<>();
    
    public String getFid() {
        return fid;
    }
    
    public void setFid(String fid) {
        this.fid = fid;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public List<FoodElementBean> getElements() {
        return elements;
    }
    
    /**
     * Stores the caller's list reference itself, so later edits to that list show through this
     * bean.
     */
    public void setElements(List<FoodElementBean> elements) {
        this.elements = elements;
    }
    
    public List<FoodUnitBean> getUnit() {
        return unit;
    }
    
    public void setUnit(List<FoodUnitBean> unit) {
        this.unit = unit;
    }
    
    public String getSelectedMount() {
        return selectedMount;
    }
    
    public void setSelectedMount(String selectedMount) {
        this.selectedMount = selectedMount;
    }
    
    public String getSelectedUnit() {
        return selectedUnit;
    }
    
    public void setSelectedUnit(String selectedUnit) {
        this.selectedUnit = selectedUnit;
    }
}
