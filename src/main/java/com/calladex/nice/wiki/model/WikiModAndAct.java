/*
 * Holds the module name and the action strings for wiki requests: loading categories and articles,
 * collecting and uncollecting, and voting items up or down.
 */
package com.calladex.nice.wiki.model;

public interface WikiModAndAct {

	public static final String MOD_WIKI = "Repository";

	/**
	 * 获取图鉴分类
	 */
	public static final String ACT_SORT = "sort";
	/**
	 * 图鉴小分类
	 */
	public static final String ACT_GET_ARTICLE = "getArticle";
	/**
	 * 收藏
	 */
	public static final String ACT_COLLECT = "collect";
	/**
	 * 取消收藏
	 */
	public static final String ACT_UNCOLLECT = "uncollect";
	/**
	 * 赞
	 */
	public static final String ACT_SETGOOD = "setgood";

	/**
	 * 踩
	 */
	public static final String ACT_SETBAD = "setbad";
}
