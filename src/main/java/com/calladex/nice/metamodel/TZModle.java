/*
 * Parses a circle post from JSON text or a JSONObject: known keys are read in a fixed order, the
 * author object is mapped with Gson onto UserInfo, and the paging counts and comment rows fill the
 * inherited paging fields and listdate. Absent keys leave their fields at Java defaults, so img
 * and userInfo stay null when the reply lacks them.
 */
package com.calladex.nice.metamodel;

import com.calladex.nice.baseclass.MetaAdapterObject;
import com.calladex.nice.userInfo.model.UserInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子: one circle post (post_id, content, pictures, favourite flag, author). A reply that also
 * carries "data" (the post's comments) fills the inherited listdate with CommentModel rows.
 */
public class TZModle extends MetaAdapterObject {
	private static final long serialVersionUID = 1L;

	private int post_id;
	private String content;
	/**
	 * 帖子图片地址
	 */
	private List<String> img;
	/**
	 * 是否已收藏
	 */
	private boolean fav;
	private UserInfo userInfo;

	/**
	 * Invalid text throws JSONException here, unlike the JSONObject form, which catches it.
	 */
	public TZModle(String jsonStr) throws JSONException {
		this(new JSONObject(jsonStr));
	}

	/**
	 * A JSONException ends parsing there; fields read before it stay set.
	 */
	public TZModle(JSONObject object) {
		super(object);
		try {
			if (object.has("post_id")) {
				setPost_id(object.getInt("post_id"));
			}
			if (object.has("content")) {
				setContent(object.getString("content"));
			}
			if (object.has("favorite")) {
				// Only the value 1 marks the post as favourite; 0 or any other integer gives
				// false.
				setFav(object.getInt("favorite") == 1);
			}
			if (object.has("img")) {
				JSONArray array = object.getJSONArray("img");
				img = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					img.add(array.getString(i));
				}
			}
			if (object.has("user_info")) {
				// user_info is turned back into text so Gson can map it onto UserInfo by field
				// names.
				userInfo = new Gson().fromJson(object.getJSONObject("user_info").toString(), UserInfo.class);
			}
			if (object.has("totalPages")) {
				setTotalPages(object.getInt("totalPages"));
			}
			if (object.has("nowPage")) {
				setNowPage(object.getInt("nowPage"));
			}
			if (object.has("data")) {
				JSONArray array = object.getJSONArray("data");
				listdate = new ArrayList<MetaAdapterObject>();
				for (int i = 0; i < array.length(); i++) {
					// Each row becomes a CommentModel, so listdate holds this post's comments, not
					// further posts.
					listdate.add(new CommentModel(array.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getPost_id() {
		return post_id;
	}

	public void setPost_id(int post_id) {
		this.post_id = post_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<String> getImg() {
		return img;
	}

	public boolean isFav() {
		return fav;
	}

	public void setFav(boolean fav) {
		this.fav = fav;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}
}
