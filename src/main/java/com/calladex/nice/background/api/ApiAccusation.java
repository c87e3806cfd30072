/*
 * Declares the report calls as a bare contract with no logic; both methods return a parsed result
 * and declare Exception, so every caller must catch a general Exception.
 */
package com.calladex.nice.background.api;

import com.calladex.nice.metamodel.BackMessage;
import com.calladex.nice.metamodel.DenounceType;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 举报相关的接口: the report reasons and sending a report. Implemented by
 * MetaApi.Accusation.
 */
public interface ApiAccusation {

	List<DenounceType> getTypeList()
			throws JSONException, ClientProtocolException, IOException, Exception;

	BackMessage denounce(int tzId, int replyId, int id, int fid)
			throws JSONException, ClientProtocolException, IOException, Exception;
}
