/*
 * Groups three lists of entries: common ones, recipes and history. Each list starts empty. Each
 * setter replaces the reference with whatever is passed, null included.
 */
package com.calladex.nice.nutrition.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NutritionAddTypeBean implements Serializable {

  private List<NutritionCommonBean> common  = new ArrayList<>();

  private List<NutritionRecipeBean> recipes = new ArrayList<>();

  private List<NutritionHistoryBean> history  = new ArrayList<>();

  public List<NutritionCommonBean> getCommon() {
    return common;
  }

  public void setCommon(List<NutritionCommonBean> common) {
    this.common = common;
  }

  public List<NutritionRecipeBean> getRecipes() {
    return recipes;
  }

  public void setRecipes(List<NutritionRecipeBean> recipes) {
    this.recipes = recipes;
  }

  public List<NutritionHistoryBean> getHistory() {
    return history;
  }

  public void setHistory(List<NutritionHistoryBean> history) {
    this.history = history;
  }
}
