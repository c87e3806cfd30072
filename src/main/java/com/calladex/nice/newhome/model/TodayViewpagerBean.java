/*
 * Serializable holder for a name and a special_icon string, with plain getters and setters.
 */
package com.calladex.nice.newhome.model;

import java.io.Serializable;

public class TodayViewpagerBean implements Serializable{

	private String special_icon;
	private String name;

	public String getSpecial_icon() {
		return special_icon;
	}

	public void setSpecial_icon(String special_icon) {
		this.special_icon = special_icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
