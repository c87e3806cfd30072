/*
 * Declares the circle calls as a contract with no state or logic. Reads of lists, topics, comments
 * and search results take an int page and return list or detail models, and most writes return a
 * BackMessage. Every method declares Exception, so each caller must handle a general failure.
 */
package com.calladex.nice.background.api;

import com.calladex.nice.background.net.FormFile;
import com.calladex.nice.baseclass.MetaAdapterObject;
import com.calladex.nice.metamodel.BackMessage;
import com.calladex.nice.metamodel.CircleListModle;
import com.calladex.nice.metamodel.CircleModle;
import com.calladex.nice.metamodel.MetaObject;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 圈子相关的接口: circles, posts, comments, likes and favourites. Implemented by
 * MetaApi.ApiCircles.
 */
public interface ApiCircle {

	/**
	 * Overloaded by getCircleList(int page) below; the contract does not say how this no-argument
	 * form relates to paging.
	 */
	CircleListModle getCircleList()
			throws ClientProtocolException, JSONException, IOException, Exception;

	CircleModle getCircleDetail(int murl, int page)
			throws ClientProtocolException, JSONException, IOException, Exception;

	CircleListModle getCircleList(int page)
			throws ClientProtocolException, JSONException, IOException, Exception;

	MetaAdapterObject getTopicDetail(int id, int page)
			throws ClientProtocolException, JSONException, IOException, Exception;

	MetaAdapterObject getCommentList(int postid, int page)
			throws ClientProtocolException, JSONException, IOException, Exception;

	BackMessage commentPost(int postid, String detail, int replyId, int uid)
			throws ClientProtocolException, JSONException, IOException, Exception;

	BackMessage addPostDigg(int postid)
			throws ClientProtocolException, JSONException, IOException, Exception;

	BackMessage favPost(int postid)
			throws ClientProtocolException, JSONException, IOException, Exception;

	BackMessage unFavPost(int postid)
			throws ClientProtocolException, JSONException, IOException, Exception;

	/**
	 * Files go as the FormFile array, sent along with the content and weiba_id.
	 */
	BackMessage addPost(int weiba_id, String content, FormFile[] formfiles)
			throws ClientProtocolException, JSONException, IOException, Exception;

	BackMessage delPost(int id) throws ClientProtocolException, JSONException, IOException, Exception;

	MetaAdapterObject getPostDetail(int postid)
			throws ClientProtocolException, JSONException, IOException, Exception;

	BackMessage delComment(int replyid)
			throws ClientProtocolException, JSONException, IOException, Exception;

	MetaAdapterObject searchPost(String key, int page)
			throws ClientProtocolException, JSONException, IOException, Exception;

	/**
	 * Returns a MetaAdapterObject, whereas delPost and delComment return a BackMessage, so callers
	 * read the results differently.
	 */
	MetaAdapterObject delTz(int postid)
			throws ClientProtocolException, JSONException, IOException, Exception;

	/**
	 * Takes no page, unlike searchPost, and returns a generic MetaObject.
	 */
	MetaObject getSearchValues(String key)
			throws ClientProtocolException, JSONException, IOException, Exception;
}
