/*
 * Declares the friend and user calls as a contract with no state. Lists come back as
 * MetaAdapterObject, most of them paged by an int page, and changes return a BackMessage. Every
 * method declares Exception, so callers must handle a general failure.
 */
package com.calladex.nice.background.api;

import com.calladex.nice.baseclass.MetaAdapterObject;
import com.calladex.nice.metamodel.BackMessage;
import com.calladex.nice.metamodel.MyLocation;
import com.calladex.nice.metamodel.MyMessage;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 好友/用户相关的接口: friends, applications, messages, nearby and searched users, likes and
 * comments received. Implemented by MetaApi.ApiMembers.
 */
public interface ApiMember {

	MetaAdapterObject getFriends_by_letter()
			throws JSONException, ClientProtocolException, IOException, Exception;

	MetaAdapterObject getInterestUsers()
			throws JSONException, ClientProtocolException, IOException, Exception;

	BackMessage addFriend(int uid)
			throws JSONException, ClientProtocolException, IOException, Exception;

	BackMessage delFriend(int uid)
			throws JSONException, ClientProtocolException, IOException, Exception;

	/**
	 * Returns a bare int count rather than a model.
	 */
	int getApplyCount() throws JSONException, ClientProtocolException, IOException, Exception;

	MetaAdapterObject getMyMessage(int page)
			throws JSONException, ClientProtocolException, IOException, Exception;

	/**
	 * Takes the whole MyMessage rather than an id, as disagreeApply does.
	 */
	BackMessage agreeApply(MyMessage my)
			throws JSONException, ClientProtocolException, IOException, Exception;

	BackMessage disagreeApply(MyMessage my)
			throws JSONException, ClientProtocolException, IOException, Exception;

	BackMessage delMessage(int id)
			throws JSONException, ClientProtocolException, IOException, Exception;

	/**
	 * The position is passed as a MyLocation object, not as two doubles as in ApiHospital.
	 */
	MetaAdapterObject getNeighbors(MyLocation myLocation, int page)
			throws JSONException, ClientProtocolException, IOException, Exception;

	MetaAdapterObject getStageUser(int stage, int page)
			throws JSONException, ClientProtocolException, IOException, Exception;

	MetaAdapterObject getContact(String tel)
			throws JSONException, ClientProtocolException, IOException, Exception;

	/**
	 * The int flag is passed through as given; the contract puts no range on it.
	 */
	MetaAdapterObject searchUser(String key, int flag, int page)
			throws JSONException, ClientProtocolException, IOException, Exception;

	MetaAdapterObject getDiggList(int page)
			throws ClientProtocolException, JSONException, IOException, Exception;

	/**
	 * Same name as ApiCircle.getCommentList, but takes only a page and no post id.
	 */
	MetaAdapterObject getCommentList(int page)
			throws ClientProtocolException, JSONException, IOException, Exception;
}
