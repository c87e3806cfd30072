/*
 * Turns a JSON server reply into a flat holder of a status, message text, several ids, a download
 * link and flags, copying each known key into its field through the matching setter. The
 * JSONObject constructor does all the parsing, and the String constructor only parses raw text and
 * delegates to it. A key absent from the reply leaves its field at the Java default of 0, false or
 * null, so a missing id cannot be told apart from one sent as 0.
 */
package com.calladex.nice.metamodel;

import org.json.JSONException;
import org.json.JSONObject;

public class BackMessage extends MetaObject {

	private static final long serialVersionUID = 1L;

	/**
	 * The object goes to MetaObject first. Each key is then checked with has before it is read, so
	 * a reply holding only status and msg still builds. A key that is present but holds a value of
	 * the wrong type makes its getter throw JSONException out of the constructor.
	 */
	public BackMessage(JSONObject jo) throws JSONException {
		super(jo);
		if (jo.has("status"))
			setStatus(jo.getInt("status"));
		if (jo.has("msg"))
			setMessage(jo.getString("msg"));
		if (jo.has("feed_id"))
			setWeiboId(jo.getInt("feed_id"));
		if (jo.has("download_url"))
			setUrl(jo.getString("download_url"));
		if (jo.has("can_send_ketang"))
			setCanSend(jo.getInt("can_send_ketang") == 1 ? true : false);
		if (jo.has("post_id"))
			setPostId(jo.getInt("post_id"));

		if (jo.has("to_uid"))
			setToUid(jo.getString("to_uid"));

		if (jo.has("qid"))
			setQid(jo.getInt("qid"));

		if (jo.has("list_id"))
			setListId(jo.getInt("list_id"));
		
		if (jo.has("msg_id"))
			setMsgId(jo.getInt("msg_id"));
		
		if (jo.has("content"))
			setContent(jo.getString("content"));
		
		if (jo.has("unread"))
			setUnread(jo.getString("unread"));
		//IM
		if (jo.has("need_socket"))
			setNeedSocket(jo.getInt("need_socket"));
	}

	/**
	 * Text that is not a JSON object fails inside new JSONObject, and the JSONException reaches
	 * the caller before any field is set.
	 */
	public BackMessage(String string) throws JSONException {
		this(new JSONObject(string));
	}

	private int postId;
	private boolean canSend;
	private String url;
	private int weiboId;

	private int status;
	private String message;
	
	private String toUid;
	private int qid;
	private int listId;
	private int msgId;
	private String content;
	private String unread;
	//IM
	private int needSocket;

	public int getPostId() {
		return postId;
	}

	public void setPostId(int postId) {
		this.postId = postId;
	}

	public boolean isCanSend() {
		return canSend;
	}

	public void setCanSend(boolean canSend) {
		this.canSend = canSend;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getWeiboId() {
		return weiboId;
	}

	public void setWeiboId(int weiboId) {
		this.weiboId = weiboId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getToUid() {
		return toUid;
	}

	public void setToUid(String toUid) {
		this.toUid = toUid;
	}

	public int getQid() {
		return qid;
	}

	public void setQid(int qid) {
		this.qid = qid;
	}

	public int getListId() {
		return listId;
	}

	public void setListId(int listId) {
		this.listId = listId;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUnread() {
		return unread;
	}

	public void setUnread(String unread) {
		this.unread = unread;
	}

	public int getNeedSocket() {
		return needSocket;
	}

	public void setNeedSocket(int needSocket) {
		this.needSocket = needSocket;
	}
	
	
}
