/*
 * Empty serializable type with no fields; only its type is carried.
 */
package com.calladex.nice.nutrition.model;

import java.io.Serializable;

public class DeleteFoodEvent implements Serializable{
}
