/*
 * Holds one entry of a list of likes the user received, copied field by field from a JSON object,
 * with details of the liker, the liked post or reply, and the user's own reply. It can be built
 * from a parsed JSONObject or from raw JSON text. The text form parses first and then runs the
 * same key-by-key copy.
 */
package com.calladex.nice.metamodel;

import com.calladex.nice.baseclass.MetaAdapterObject;

import org.json.JSONException;
import org.json.JSONObject;

public class DiggMeModel extends MetaAdapterObject {
	
	private int uid;
	private String uname;
	private String headUrl;
	
	/**
	 * 赞我的时间
	 */
	private String time;
	/**
	 * 微吧名字
	 */
	private String weibaName;
	/**
	 * 来源
	 */
	private String from;
	/**
	 * 发表内容
	 */
	private String content;
	
	private int postId;
	
	private String cover;
	/**
	 * 帖子或回复删除
	 */
	private boolean isDel;
	
	private String showName;
	private String showTitle;
	private String myReply;//我的评论

	public DiggMeModel() {
		super();
	}

	/**
	 * Keys are optional, and a missing one leaves its field null, zero or false. A present key of
	 * the wrong type throws JSONException to the caller, and no later field is set.
	 */
	public DiggMeModel(JSONObject object) throws JSONException {
		super(object);
		if (object.has("uid")) {
			setUid(object.getInt("uid"));
		}
		if (object.has("uname")) {
			setUname(object.getString("uname"));
		}
		if (object.has("avatar")) {
			setHeadUrl(object.getString("avatar"));
		}
		// The time is kept as the raw "ctime" string, unparsed.
		if (object.has("ctime")) {
			setTime(object.getString("ctime"));
		}
		if (object.has("weiba_name")) {
			setWeibaName(object.getString("weiba_name"));
		}
		if (object.has("from")) {
			setFrom(object.getString("from"));
		}
		if (object.has("content")) {
			setContent(object.getString("content"));
		}
		// post_id must be numeric; org.json's getInt also accepts a numeric string such as "42".
		if(object.has("post_id")){
			setPostId(object.getInt("post_id"));
		}
		if(object.has("cover")){
			setCover(object.getString("cover"));
		}
		if(object.has("is_del")){
			// Only the exact value 1 counts as deleted: "is_del":1 gives true, while 0 or 2 give
			// false.
			setDel(object.getInt("is_del")==1);
		}
		// The display name comes from "show_uname", not from "uname", which fills the separate
		// uname field.
		if(object.has("show_uname")){
			setShowName(object.getString("show_uname"));
		}
		if(object.has("show_title")){
			setShowTitle(object.getString("show_title"));
		}
		
		if(object.has("myreply")){
			setMyReply(object.getString("myreply"));
		}
	}

	/**
	 * Invalid JSON text makes the JSONObject constructor throw JSONException before any field is
	 * set.
	 */
	public DiggMeModel(String jsonData) throws JSONException {
		this(new JSONObject(jsonData));
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getWeibaName() {
		return weibaName;
	}

	public void setWeibaName(String weibaName) {
		this.weibaName = weibaName;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getPostId() {
		return postId;
	}

	public void setPostId(int postId) {
		this.postId = postId;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public boolean isDel() {
		return isDel;
	}

	public void setDel(boolean isDel) {
		this.isDel = isDel;
	}
	
	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public String getShowTitle() {
		return showTitle;
	}

	public void setShowTitle(String showTitle) {
		this.showTitle = showTitle;
	}
	
	

	public String getMyReply() {
		return myReply;
	}

	public void setMyReply(String myReply) {
		this.myReply = myReply;
	}

	

}
