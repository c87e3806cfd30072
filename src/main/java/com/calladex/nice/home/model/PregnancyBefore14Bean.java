/*
 * Extends PregnancyBean with tiwen, distance and have_data as text. Only getTiwen normalises its
 * value; the other getters return what was stored.
 */
package com.calladex.nice.home.model;

import java.io.Serializable;

public class PregnancyBefore14Bean extends PregnancyBean implements Serializable{
 
	private static final long serialVersionUID = 1L;
	
	private String tiwen;
	private String distance;
	private String have_data;

	public String getHave_data() {
		return have_data;
	}
	public void setHave_data(String have_data) {
		this.have_data = have_data;
	}
	/**
	 * @return the tiwen
	 */
	public String getTiwen() {
		// Example: null, "" and "-1" each return "--", and "36.5" returns "36.5". Unparseable text
		// is returned as stored, because the exception is caught.
		if(tiwen == null){
			return "--";
		}
		try {
			if (tiwen.length() == 0 || Float.parseFloat(tiwen) <= 0) {
				return "--";
			}
		} catch (Exception e) {

		}
		if("0".equals(tiwen)){
			tiwen = "--";
		}
		return tiwen;
	}
	/**
	 * @param tiwen the tiwen to set
	 */
	public void setTiwen(String tiwen) {
		this.tiwen = tiwen;
	}
	/**
	 * @return the distance
	 */
	public String getDistance() {
		return distance;
	}
	/**
	 * @param distance the distance to set
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}
	
	
}
