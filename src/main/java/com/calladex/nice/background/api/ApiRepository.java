/*
 * Declares the knowledge-base calls as a contract with no logic. Results are a generic MetaObject
 * or MetaAdapterObject, except for the typed ArticleModle, and every method declares Exception.
 */
package com.calladex.nice.background.api;

import com.calladex.nice.baseclass.MetaAdapterObject;
import com.calladex.nice.metamodel.ArticleModle;
import com.calladex.nice.metamodel.MetaObject;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 知识库相关的接口: article categories, lists, search and state. Implemented by
 * MetaApi.ApiRepositorys.
 */
public interface ApiRepository {

	/**
	 * The action is a String act, with its arguments in a String-to-String map, so any number of
	 * named values can be sent.
	 */
	MetaObject setInfo(String act, Map<String, String> params)
			throws JSONException, ClientProtocolException, IOException, Exception;

	MetaObject getStatus(String id)
			throws JSONException, ClientProtocolException, IOException, Exception;

	MetaAdapterObject getSortList(int flag)
			throws JSONException, ClientProtocolException, IOException, Exception;

	ArticleModle getArticleList(int lid, int page)
			throws JSONException, ClientProtocolException, IOException, Exception;

	MetaObject getSearchList(String key, int page)
			throws JSONException, ClientProtocolException, IOException, Exception;
}
