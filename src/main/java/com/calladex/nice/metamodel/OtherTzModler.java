/*
 * Reads another user's profile and their posts from one JSON reply. "userinfo" becomes a UserInfo
 * through Gson, and the nested "postlist" object supplies paging numbers and a list of TZModle
 * entries stored in the inherited listdate.
 */
package com.calladex.nice.metamodel;

import com.calladex.nice.baseclass.MetaAdapterObject;
import com.calladex.nice.userInfo.model.UserInfo;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherTzModler extends MetaAdapterObject {
	private UserInfo userInfo;

	public OtherTzModler(JSONObject object) throws JSONException {
		// The object is not passed to the base constructor; only the keys read below are used, and
		// JSONException reaches the caller.
		super();
		
		JSONObject userinfoObject;
		if(object.has("userinfo")){
			userinfoObject=object.getJSONObject("userinfo");
			// Gson maps the object's JSON text onto UserInfo fields.
			userInfo=new Gson().fromJson(userinfoObject.toString(),UserInfo.class);
			setUser(userInfo);
		}
		
		if(object.has("postlist")){
			JSONObject postlistObject=object.getJSONObject("postlist");
			if(postlistObject.has("totalPages")){
				setTotalPages(postlistObject.getInt("totalPages"));
			}
			if(postlistObject.has("nowPage")){
				setNowPage(postlistObject.getInt("nowPage"));
			}
			if(postlistObject.has("data")){
				listdate=new ArrayList<MetaAdapterObject>();
				JSONArray mJsonArray= postlistObject.getJSONArray("data");
				for(int i=0;i<mJsonArray.length();i++){
					listdate.add(new TZModle(mJsonArray.getJSONObject(i)));
				}
			}
		}
	}

	public OtherTzModler() {
		super();
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUser(UserInfo user) {
		this.userInfo = user;
	}

}
