/*
 * Builds a circle page from a JSON response: paging numbers, a status code, one WeibaModle from
 * "weiba_info", and two lists of TZModle entries for the pinned and the ordinary posts. The JSON
 * constructor reads its keys in a fixed order inside one try block. A bad value therefore stops
 * every later key from being read. The ordinary post list is also stored as the inherited
 * listdate, so paging code and getList_weiba_post see the same list.
 */
package com.calladex.nice.metamodel;

import com.calladex.nice.baseclass.MetaAdapterObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleModle extends MetaAdapterObject {
	private static final long serialVersionUID = 1L;
	/**
	 * 微吧置顶
	 */
	private List<MetaAdapterObject> list_weiba_top;
	/**
	 * 微吧普通贴
	 */
	private List<MetaAdapterObject> list_weiba_post;

	private WeibaModle weibaModle;

	private int status;

	private int totalRows;

	private int weiba_digest;

	public CircleModle(JSONObject object) {
		super(object);
		// Set before the try block, so the pinned list is empty rather than null when "weiba_top"
		// is missing or an earlier key fails; the no-argument constructor leaves it null.
		list_weiba_top = new ArrayList<MetaAdapterObject>();

		try {
			if (object.has("totalPages")) {
				setTotalPages(object.getInt("totalPages"));
			}
			if (object.has("nowPage")) {
				setNowPage(object.getInt("nowPage"));
			}
			if(object.has("totalRows")){
				setTotalRows(object.getInt("totalRows"));
			}
			if(object.has("status")){
				setStatus(object.getInt("status"));
			}
			if (object.has("weiba_info")) {
				weibaModle = new WeibaModle(object.getJSONObject("weiba_info"));
			}
			if (object.has("weiba_top")) {
				JSONArray array = object.getJSONArray("weiba_top");
				// A fresh list for each parse; if element 1 of 3 fails to convert, this list keeps
				// only element 0 and "weiba_post" is not read at all.
				list_weiba_top = new ArrayList<MetaAdapterObject>();
				for (int i = 0; i < array.length(); i++) {
					list_weiba_top
							.add(new TZModle(array.getJSONObject(i)));
				}
			}
			if (object.has("weiba_post")) {
				JSONArray array = object.getJSONArray("weiba_post");
				// the paged list and the post list share one instance
				listdate = list_weiba_post = new ArrayList<MetaAdapterObject>();
				for (int i = 0; i < array.length(); i++) {
					list_weiba_post.add(new TZModle(array.getJSONObject(i)));
				}
			}

		} catch (Exception e) {
			// Errors are only printed, and the object keeps whatever fields were set before the
			// failing key.
			e.printStackTrace();
		}
	}

	public CircleModle() {
		super();
	}

	/**
	 * 微吧置顶
	 */
	public List<MetaAdapterObject> getList_weiba_top() {
		return list_weiba_top;
	}

	public void setList_weiba_top(ArrayList<MetaAdapterObject> list_weiba_top) {
		this.list_weiba_top = list_weiba_top;
	}

	/**
	 * 微吧普通贴
	 */
	public List<MetaAdapterObject> getList_weiba_post() {
		return list_weiba_post;
	}

	public void setList_weiba_post(ArrayList<MetaAdapterObject> list_weiba_post) {
		this.list_weiba_post = list_weiba_post;
	}

	@Override
	public int getTotalRows() {
		return totalRows;
	}

	@Override
	public void setTotalRows(int totalRows) {
		this.totalRows = totalRows;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getWeiba_digest() {
		return weiba_digest;
	}

	public void setWeiba_digest(int weiba_digest) {
		this.weiba_digest = weiba_digest;
	}

	public WeibaModle getWeibaModle() {
		return weibaModle;
	}

	public void setWeibaModle(WeibaModle weibaModle) {
		this.weibaModle = weibaModle;
	}



}
