package com.calladex.nice.nutrition.model;

/**
 * A nutrient of one food (Food/foodDetail "elements"): the same fields as a calculated nutrient,
 * so it is shown with the same list adapter.
 */
public class FoodElementBean extends CalculateElementItemBean {
}
