package com.calladex.nice.home.model;

import java.io.Serializable;

/**
 * The "nutrition" section of HomeBean. No screen reads its fields, so none are declared; Gson skips
 * what the reply holds there.
 */
public class HomeNutritionBean implements Serializable {

	private static final long serialVersionUID = 1L;

}
