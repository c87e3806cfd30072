/*
 * Holds data for the record home: a list of type strings, a list of element items, and the food as
 * a list of lists of recent food items. Each list starts empty, and each setter replaces the
 * reference.
 */
package com.calladex.nice.nutrition.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NutritionRecordHomeBean implements Serializable {

  private List<String>                                   type            = new ArrayList<>();

  private List<NutritionRecordTypeItemBean>              element         = new ArrayList<>();

  /**
   * Nested list: each outer entry is itself a list of recent food items.
   */
  private List<List<RecentFoodItemBean>>                 food            = new ArrayList<>();

  public List<String> getType() {
    return type;
  }

  public void setType(List<String> type) {
    this.type = type;
  }

  public List<NutritionRecordTypeItemBean> getElement() {
    return element;
  }

  public void setElement(List<NutritionRecordTypeItemBean> element) {
    this.element = element;
  }

  public List<List<RecentFoodItemBean>> getFood() {
    return food;
  }

  public void setFood(List<List<RecentFoodItemBean>> food) {
    this.food = food;
  }

}
