/*
 * Groups the sections of a home payload: a list of HomeUserInfo, a list of HomeWikiListBean, and
 * single read, nutrition, sport and social beans. It holds only accessors, and each section stays
 * null until it is set. Because the class is Serializable, any non-null section must itself be
 * serializable for an instance to serialize.
 */
package com.calladex.nice.home.model;

import java.io.Serializable;
import java.util.List;

public class HomeBean implements Serializable {

	private List<HomeUserInfo> base;
	private HomeReadBean read;
	private List<HomeWikiListBean> wiki;
	private HomeNutritionBean nutrition;
	private HomeSportBean sport;
	private HomeSocialBean social;

	public List<HomeUserInfo> getBase() {
		return base;
	}
	public void setBase(List<HomeUserInfo> base) {
		this.base = base;
	}
	public HomeReadBean getRead() {
		return read;
	}
	public void setRead(HomeReadBean read) {
		this.read = read;
	}
	public List<HomeWikiListBean> getWiki() {
		return wiki;
	}
	public void setWiki(List<HomeWikiListBean> wiki) {
		this.wiki = wiki;
	}
	public HomeNutritionBean getNutrition() {
		return nutrition;
	}
	public void setNutrition(HomeNutritionBean nutrition) {
		this.nutrition = nutrition;
	}
	public HomeSportBean getSport() {
		return sport;
	}
	public void setSport(HomeSportBean sport) {
		this.sport = sport;
	}
	public HomeSocialBean getSocial() {
		return social;
	}
	public void setSocial(HomeSocialBean social) {
		this.social = social;
	}

}
