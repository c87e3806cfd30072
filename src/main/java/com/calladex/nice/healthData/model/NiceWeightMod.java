/*
 * Empty class with no fields or methods; instances hold no data.
 */
package com.calladex.nice.healthData.model;

public class NiceWeightMod{
}
