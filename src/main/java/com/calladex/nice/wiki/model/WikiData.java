/*
 * Reads and writes wiki category data in SharedPreferencesUtil's "object" store, passing null as
 * the default value on reads. WikiSort is kept under one key per type string, and WikiArticleSort
 * under a single fixed key.
 */
package com.calladex.nice.wiki.model;

import com.calladex.engine.dataSave.SharedPreferencesUtil;

/**
 * 获取图鉴的分类信息
 * 
 */
public class WikiData {

	/**
	 * 获取用户保存的显示图册的信息数据
	 * 
	 * @param type
	 * @return
	 */
	public WikiSort getWikiSort(String type) {
		// The key is the fixed prefix joined with type, so each type string gets its own entry; a
		// null type yields the suffix "null".
		return SharedPreferencesUtil.get("object", "WIKI_SORT_TYPE"
				+ type, null, WikiSort.class);
	}

	/**
	 * 保存图鉴的分类信息
	 * 
	 * @param wikiSort
	 * @param type
	 */
	public void saveWikiSort(WikiSort wikiSort, String type) {
		SharedPreferencesUtil.put("object", "WIKI_SORT_TYPE" + type,
				wikiSort);
	}

	/**
	 * 获得图鉴小分类信息
	 * 
	 * @return
	 */
	public WikiArticleSort getWikiArticleSort() {
		return SharedPreferencesUtil.get("object",
				"WIKI_ARTICLE_SORT", null, WikiArticleSort.class);
	}

	/**
	 * 存储图鉴的小分类信息
	 */
	public void saveWikiArticleSort(WikiArticleSort wikiArticleSort) {
		SharedPreferencesUtil.put("object", "WIKI_ARTICLE_SORT",
				wikiArticleSort);
	}

}
