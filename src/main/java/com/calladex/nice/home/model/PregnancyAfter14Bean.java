/*
 * Extends PregnancyBean with height, weight and fetal values stored as text. Each getter returns
 * "--" instead of a missing, empty or non-positive number.
 */
package com.calladex.nice.home.model;

import java.io.Serializable;

public class PregnancyAfter14Bean extends PregnancyBean implements Serializable{

	private static final long serialVersionUID = 1L;

	private String height;//身高
	private String weight;//体重
	private String fetal;  //胎心率

	/**
	 * Example: null, "" and "0" each return "--", and "140" returns "140". Text such as "abc"
	 * makes parseFloat throw, which is caught, so "abc" is returned unchanged.
	 */
	public String getFetal() {
		if(fetal == null){
			return "--";
		}
		try {
			if (fetal.length() == 0 || Float.parseFloat(fetal) <= 0) {
				return "--";
			}
		} catch (Exception e) {
			
		}
		return fetal;
	}
	public void setFetal(String fetal) {
		this.fetal = fetal;
	}
	@Override
	public String getWeight() {
		if(weight == null){
			return "--";
		}
		try {
			if (weight.length() == 0 || Float.parseFloat(weight) <= 0) {
				return "--";
			}
		} catch (Exception e) {

		}
		return weight;
	}
	@Override
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getHeight() {
		if(height == null){
			return "--";
		}
		try {
			if (height.length() == 0 || Float.parseFloat(height) <= 0) {
				return "--";
			}
		} catch (Exception e) {

		}
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	
	
}
