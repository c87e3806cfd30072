/*
 * Maps one reply JSON object onto a comment: who wrote it and their avatar, whom it answers, and
 * its id, time and text. Each key is read only when present, so missing keys leave strings null
 * and ids at zero.
 */
package com.calladex.nice.metamodel;

import com.calladex.nice.baseclass.MetaAdapterObject;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentModel extends MetaAdapterObject {
	private String postUname;

	private String postUserHead;

	private String toUname;

	private int commentId;

	private int postUid;

	private int toUid;

	private String time;

	private String content;

	/**
	 * JSONException is not caught here, so a present key with a value of the wrong type, such as a
	 * non-numeric "reply_id", aborts the whole construction.
	 */
	public CommentModel(JSONObject object) throws JSONException {
		super(object);
		if (object.has("reply_id")) {
			setCommentId(object.getInt("reply_id"));

		}
		// The author's id comes from "uid", and the time stays as the raw "ctime" string; no date
		// parsing happens here.
		if (object.has("uid")) {
			setPostUid(object.getInt("uid"));
		}
		if (object.has("ctime")) {
			setTime(object.getString("ctime"));
		}
		if (object.has("content")) {
			setContent(object.getString("content"));
		}
		if (object.has("to_uid")) {
			setToUid(object.getInt("to_uid"));
		}
		// The author name, avatar and target name come from "post_user", "avatar" and "to_user".
		if (object.has("post_user")) {
			setPostUname(object.getString("post_user"));
		}
		if (object.has("avatar")) {
			setPostUserHead(object.getString("avatar"));
		}
		if (object.has("to_user")) {
			setToUname(object.getString("to_user"));
		}
	}

	public CommentModel() {
		super();
	}

	public int getCommentId() {
		return commentId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public int getPostUid() {
		return postUid;
	}

	public void setPostUid(int postUid) {
		this.postUid = postUid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getToUid() {
		return toUid;
	}

	public void setToUid(int toUid) {
		this.toUid = toUid;
	}

	public String getToUname() {
		return toUname;
	}

	public void setToUname(String toUname) {
		this.toUname = toUname;
	}

	public String getPostUname() {
		return postUname;
	}

	public void setPostUname(String postUname) {
		this.postUname = postUname;
	}

	public String getPostUserHead() {
		return postUserHead;
	}

	public void setPostUserHead(String postUserHead) {
		this.postUserHead = postUserHead;
	}
}
