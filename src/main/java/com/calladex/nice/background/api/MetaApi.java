/*
 * Wraps the app's server calls, one nested class per feature area, each building a Post or Get
 * request, sending it and turning the JSON reply into model objects. Most requests go through the
 * private run helper. Online, run sends the request and stores the reply in a content-provider
 * cache keyed by the request's URL string. Offline, run answers from that cache instead. Multipart
 * uploads go straight to FormPost, so they skip both the cache and the offline check. Shared
 * static state includes errResult, which only exists after a MetaApi has been constructed through
 * getInstance.
 */
package com.calladex.nice.background.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.calladex.nice.R;
import com.calladex.nice.background.db.ComperProvider;
import com.calladex.nice.background.net.FormFile;
import com.calladex.nice.background.net.FormPost;
import com.calladex.nice.background.net.Get;
import com.calladex.nice.background.net.Post;
import com.calladex.nice.background.net.Request;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.MetaAdapterObject;
import com.calladex.nice.baseclass.MetaComperApplication;
import com.calladex.nice.metamodel.ArticleModle;
import com.calladex.nice.metamodel.BackMessage;
import com.calladex.nice.metamodel.CircleListModle;
import com.calladex.nice.metamodel.CircleModle;
import com.calladex.nice.metamodel.ContactPerson;
import com.calladex.nice.metamodel.DenounceType;
import com.calladex.nice.metamodel.DiggMeModel;
import com.calladex.nice.metamodel.HospitalModel;
import com.calladex.nice.metamodel.HospitalinspectionModle;
import com.calladex.nice.metamodel.InterestPerson;
import com.calladex.nice.metamodel.LocalContactPerson;
import com.calladex.nice.metamodel.MetaObject;
import com.calladex.nice.metamodel.MyLocation;
import com.calladex.nice.metamodel.MyMessage;
import com.calladex.nice.metamodel.RepositoryFlagModel;
import com.calladex.nice.metamodel.RepositoryState;
import com.calladex.nice.metamodel.TWmodle;
import com.calladex.nice.metamodel.TZModle;
import com.calladex.nice.utils.Compress;
import com.calladex.nice.utils.NetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MetaApi {
	public static final String TAG = "MetaApi";
	/**
	 * Shared request objects that every constructor call replaces. The nested API classes create
	 * their own Post or Get on each call and never read these.
	 */
	private static Request post;
	private static Request get;

	private static MetaApi instance; // 实例
	/**
	 * Filled lazily by getContext from the application context, because the constructor does not
	 * store the context it receives.
	 */
	private static Context mContext;
	/**
	 * Held only for callers, through getPath and setPath; nothing else in this class reads it.
	 */
	private static String mPath;

	/**
	 * Fallback JSON that run and getMsgFromDb return when they have no usable reply. It stays null
	 * until the constructor runs, so getInstance must be called before any API call can fall back
	 * to it.
	 */
	private static JSONObject errObject;
	private static String errResult;

	/**
	 * Rebuilds all shared static state on each call: fresh post and get objects and a new
	 * errResult string. The context argument is not kept.
	 */
	private MetaApi(Context context) {
		post = new Post();
		get = new Get();
		errObject = new JSONObject();
		// accumulate on a fresh object just stores each value once; the JSONException it declares
		// is caught and only printed.
		try {
			errObject.accumulate("errMsg", "信息获取异常");
			errObject.accumulate("code", "-11");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		errResult = errObject.toString();

	}

	/**
	 * Uploads a local file as multipart form data and returns FormPost's reply. It returns null
	 * when type is neither "voice" nor "image", or when reading, compressing or posting throws.
	 * These uploads bypass run, so they are neither cached nor answered offline.
	 */
	public static Object uploadFile(String path, String type) {
		if (type.equals("voice")) {
			try {
				File file = new File(path);
				Log.v("Api-->uploadFile voice", file.getName());
				// A voice file is streamed unchanged under the form field "audio". Only voice
				// uploads add the extra "from" parameter.
				FormFile formFile = new FormFile(new FileInputStream(file),
						file.getName(), "audio", "application/octet-stream");
				Map<String, String> params = new HashMap<String, String>();
				params.put("oauth_token", Request.getToken());
				params.put("oauth_token_secret", Request.getSecretToken());
				params.put("from", "2");
				return FormPost.post(
						AppConfig.getHostUrl("Message", "upload_voice"),
						params, formFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (type.equals("image")) {
			try {
				File file = new File(path);
				Log.v("Api.uploadFile image", "path=" + path);
				// An image is sent as the stream from Compress.compressPic rather than the raw
				// file, under the form field "Filedata".
				FormFile formFile = new FormFile(Compress.compressPic(file),
						file.getName(), "Filedata", "application/octet-stream");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("oauth_token", Request.getToken());
				params.put("oauth_token_secret", Request.getSecretToken());
				return FormPost.post(
						AppConfig.getHostUrl("Message", "upload_image"), params,
						formFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;

	}

	/**
	 * Always constructs a new instance and so resets the shared static state. The refresh and
	 * infos arguments are not read.
	 */
	public static MetaApi getInstance(Context context, boolean refresh,
			String[] infos) {
		instance = new MetaApi(context);
		return instance;
	}

	/**
	 * Constructs at most once. Later calls return the existing instance even if a different
	 * context is passed.
	 */
	public static MetaApi getInstance(Context context) {
		if (instance == null) {
			instance = new MetaApi(context);
		}
		return instance;
	}

	/**
	 * The request's toString doubles as the cache key, so two requests only share a cache row when
	 * their URL strings, parameters included, are identical. A NetManager.getNetInfo result of 0
	 * is treated as offline and served from the cache; any other value goes to the network.
	 */
	private static String run(Request r) throws ClientProtocolException,
			IOException, Exception {
		String url = r.toString();
		Log.d(TAG, "url=" + url);
		if ( NetManager.getNetInfo(getContext()) == 0) {
			return getMsgFromDb(url);
		} else {
			String result = r.run();
			// The reply is stored before the null check, so a null reply is written into the cache
			// row for this URL as it stands.
			saveMsgToDb(result, url);
			if (result == null) {
				return errResult;
			} else {
				return result;
			}
		}

	}

	/**
	 * 查询数据库中有没有存储的信息，有的话，直接解析，若解析错误，返回
	 * 
	 * @param url
	 * @return
	 */
	public static String getMsgFromDb(String url) {
		// Reads the first row matching the URL. On an empty cursor moveToFirst returns false and
		// getString throws, so the catch turns a cache miss into errResult. A null cursor also
		// yields errResult, and the finally block closes the cursor on every path.
		String result;
		Cursor cursor;
		cursor = getContext().getContentResolver().query(
				ComperProvider.JSONCACHE_URI, new String[] { "jsonobject" },
				"jsonurl = ?", new String[] { url }, null);
		if (cursor != null) {
			cursor.moveToFirst();
			try {
				result = cursor.getString(cursor.getColumnIndex("jsonobject"));
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				return errResult;
			} finally {
				cursor.close();
			}

		} else {
			return errResult;
		}
	}

	/**
	 * 保存json数据到数据库，若更新不成功，则插入新记录
	 * 
	 * @param result
	 * @param url
	 */
	public static void saveMsgToDb(String result, String url) {
		// Acts as an upsert keyed by jsonurl: it updates the existing row and falls back to an
		// insert only when the update matched no rows, so each URL normally keeps a single row.
		ContentValues updateValues = new ContentValues();
		updateValues.put("jsonurl", url);
		updateValues.put("jsonobject", result);
		int i = getContext().getContentResolver().update(
				ComperProvider.JSONCACHE_URI, updateValues, "jsonurl = ?",
				new String[] { url });
		if (i <= 0) {
			getContext().getContentResolver().insert(
					ComperProvider.JSONCACHE_URI, updateValues);
		}
	}

	public static String getPath() {
		return mPath;
	}

	public static void setPath(String path) {
		mPath = path;
	}

	/**
	 * Lazily takes the application context, so the cache and network helpers work without any
	 * context having been passed in.
	 */
	public static Context getContext() {
		if (mContext == null) {
			mContext = MetaComperApplication.getContext();
		}
		return mContext;
	}

	public static Request getPost() {
		return post;
	}

	public static void setPost(Request post) {
		MetaApi.post = post;
	}

	public static Request getGet() {
		return get;
	}

	public static void setGet(Request get) {
		MetaApi.get = get;
	}

	/***
	 * 体温基础信息类的api
	 * 
	 * */
	public final static class ApiTemperature implements ApiAdddate {

		/**
		 * Sends a parameterless Post and wraps run's string. Offline this is the cached reply for
		 * this exact URL, or errResult when nothing is cached.
		 */
		@Override
		public MetaObject getCurrentDatas() throws ClientProtocolException,
				JSONException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Temperature",
					"get_recent_bbt"));
			return new MetaObject(run(post));
		}

		@Override
		public MetaObject getTodayDatas() throws ClientProtocolException,
				JSONException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Temperature",
					"get_today_bbt"));
			return new MetaObject(run(post));
		}

		/**
		 * act chooses the Temperature action, so one method can serve several server operations.
		 * Unlike addDates, it carries the record id as tid and sends the reading as tiwen with a
		 * ctime_stamp.
		 */
		@Override
		public MetaObject updateDate(String act, String idStr,
				String ismaunal, String unusual, String bbtDetail,
				String bbtTime, String bleeding, String bleedingTime)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Temperature", act));
			post.append("tid", idStr).append("is_manual", ismaunal)
					.append("unusual", unusual).append("tiwen", bbtDetail)
					.append("ctime_stamp", bbtTime).append("menses", bleeding)
					.append("menses_end", bleedingTime);
			return new MetaObject(run(post));
		}

		/**
		 * Catches every exception from run or from the MetaObject construction and returns null
		 * instead of throwing, unlike the other methods in this class.
		 */
		@Override
		public MetaObject getDateByDayTimes(String time) {
			Post post = new Post(AppConfig.getHostUrl("Temperature", "get_tiwen_by_date"));
			post.append("ctime_stamp", time);
			try {
				return new MetaObject(run(post));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Always targets save_bbt and sends the reading as bbt, with no tid and no time stamp.
		 */
		@Override
		public MetaObject addDates(String ismaunal, String unusual, String bbt,
				String bleeding, String bleedingTime)
				throws ClientProtocolException, JSONException, IOException,
				Exception {

			Post post = new Post(AppConfig.getHostUrl("Temperature", "save_bbt"));
			post.append("is_manual", ismaunal).append("unusual", unusual)
					.append("bbt", bbt).append("menses", bleeding)
					.append("menses_end", bleedingTime);
			return new MetaObject(run(post));
		}

		/**
		 * Unbinding goes out as a Post while binding uses a Get. In both, the int type is
		 * converted to a string before being appended.
		 */
		@Override
		public MetaObject UnbundBluetooth(String mac, int type)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Temperature",
					"unbind_device"));
			post.append("mac", mac).append("type", type + "");
			return new MetaObject(run(post));
		}

		@Override
		public MetaObject bundBluetooth(String mac, int type)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Get get = new Get(AppConfig.getHostUrl("Temperature",
					"bind_device"));
			get.append("mac", mac).append("type", type + "");
			return new MetaObject(run(get));
		}

	}

	/***
	 * 圈子相关的接口
	 * */
	public final static class ApiCircles implements ApiCircle {

		/**
		 * Returns null without making any request; the paged overload below is the one that
		 * fetches.
		 */
		@Override
		public CircleListModle getCircleList() throws ClientProtocolException,
				JSONException, IOException, Exception {
			return null;

		}

		/**
		 * Parses the whole reply as one JSONObject for CircleModle, so a reply that is not a JSON
		 * object makes the constructor throw JSONException.
		 */
		@Override
		public CircleModle getCircleDetail(int murl, int page)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Circle", "detail"));
			post.append("weiba_id", murl);
			post.append("page", page);
			String runvalue = run(post);
			return new CircleModle(new JSONObject(runvalue));
		}

		@Override
		public CircleListModle getCircleList(int page)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Circle", "getList"));
			post.append("page", page);
			String runvalue = run(post);
			return new CircleListModle(new JSONObject(runvalue));
		}

		/**
		 * Hits the same Circle/detail action as getCircleDetail but by Get, and builds one TZModle
		 * per element of "data". When the reply has no "data" key, listdate is left null rather
		 * than empty.
		 */
		@Override
		public MetaAdapterObject getTopicDetail(int id, int page)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Get get = new Get(AppConfig.getHostUrl("Circle", "detail"));
			get.append("weiba_id", id);
			get.append("page", page);
			JSONObject jsonObject = new JSONObject(run(get).toString());
			MetaAdapterObject meta = new MetaAdapterObject(jsonObject);

			if (jsonObject.has("data")) {
				meta.listdate = new ArrayList<MetaObject>();
				JSONArray jArr = jsonObject.getJSONArray("data");
				for (int i = 0; i < jArr.length(); i++) {
					TZModle model = new TZModle(jArr.getJSONObject(i));
					meta.listdate.add(model);
				}
			}
			return meta;
		}

		/**
		 * The whole reply object, not a single list element, is wrapped as one TZModle.
		 */
		@Override
		public MetaAdapterObject getCommentList(int postid, int page)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Get get = new Get(AppConfig.getHostUrl("Circle", "getCommentList"));
			get.append("post_id", postid);
			get.append("page", page);
			JSONObject json = new JSONObject(run(get).toString());
			return new TZModle(json);
		}

		/**
		 * replyId and uid are only sent when positive, so passing 0 for both posts a top-level
		 * comment rather than a reply.
		 */
		@Override
		public BackMessage commentPost(int postid, String detail,
				int replyId, int uid) throws ClientProtocolException,
				JSONException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Circle", "comment_post"));
			post.append("post_id", postid);
			post.append("content", detail);
			if (replyId > 0) {
				post.append("to_comment_id", replyId);
			}
			if (uid > 0) {
				post.append("to_uid", uid);
			}
			return new BackMessage(run(post).toString());
		}

		@Override
		public BackMessage addPostDigg(int postid)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Post post = new Post(
					AppConfig.getHostUrl("Circle", "add_post_digg"));
			post.append("post_id", postid);
			return new BackMessage(run(post).toString());

		}

		@Override
		public BackMessage favPost(int postid)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Post post = new Post(
					AppConfig.getHostUrl("Circle", "add_post_favorite"));
			post.append("post_id", postid);
			return new BackMessage(run(post).toString());
		}

		@Override
		public BackMessage unFavPost(int postid)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Post post = new Post(
					AppConfig.getHostUrl("Circle", "del_post_favorite"));
			post.append("post_id", postid);
			return new BackMessage(run(post).toString());
		}

		/**
		 * With no files this is a plain Post through run, so it is cached and can be answered
		 * offline. With files it is a multipart post through FormPost.postMultilPic, which skips
		 * both.
		 */
		@Override
		public BackMessage addPost(int weiba_id, String content,
				FormFile[] formfiles) throws ClientProtocolException,
				JSONException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Circle", "add_post"));
			if (formfiles == null || formfiles.length == 0) {
				post.append("weiba_id", weiba_id);
				post.append("content", content);
				return new BackMessage(run(post).toString());
			} else {
				Map<String, String> params = new HashMap<String, String>();
				params.put("weiba_id", weiba_id + "");
				params.put("content", content);
				String response = FormPost.postMultilPic((AppConfig
						.getHostUrl("Circle", "add_post")), params, formfiles);
				return new BackMessage(response);
			}

		}

		@Override
		public BackMessage delPost(int id) throws ClientProtocolException,
				JSONException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Circle", "del_post"));
			post.append("post_id", id);
			return new BackMessage(run(post).toString());
		}

		@Override
		public MetaAdapterObject getPostDetail(int postid)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Get get = new Get(AppConfig.getHostUrl("Circle", "getPostDetail"));
			get.append("post_id", postid);
			return new TZModle(run(get).toString());
		}

		@Override
		public BackMessage delComment(int replyid)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Circle", "del_comment"));
			post.append("reply_id", replyid);
			return new BackMessage(run(post).toString());
		}

		/**
		 * The same page number is sent under both "p" and "page".
		 */
		@Override
		public MetaAdapterObject searchPost(String key, int page)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Get get = new Get(AppConfig.getHostUrl("Circle", "search"));
			get.append("key", key);
			get.append("p", page);
			get.append("page", page);
			JSONObject json = new JSONObject(run(get).toString());

			MetaAdapterObject meta = new MetaAdapterObject(json);

			if (json.has("data")) {
				JSONArray array = json.getJSONArray("data");
				meta.listdate = new ArrayList<MetaObject>();
				for (int i = 0; i < array.length(); i++) {
					TZModle row = new TZModle(array.getJSONObject(i));
					meta.listdate.add(row);
				}
			}
			return meta;
		}

		/**
		 * Calls the same del_post action as delPost but returns the reply as a MetaAdapterObject
		 * instead of a BackMessage.
		 */
		@Override
		public MetaAdapterObject delTz(int postid)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Circle", "del_post"));
			post.append("post_id", postid);
			return new MetaAdapterObject(run(post));
		}

		/**
		 * Calls the same Circle/search action as searchPost, but by Post with no page, and returns
		 * the raw reply without splitting it into rows.
		 */
		@Override
		public MetaObject getSearchValues(String key)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Circle", "search"));
			post.append("key", key);
			return new MetaObject(run(post));
		}

	}

	public final static class ApiMembers implements ApiMember {
		/**
		 * Flattens a reply grouped by initial letter into one list, each ContactPerson tagged with
		 * its letter: first A through Z in order, then "#". For example,
		 * {"A":{"7":{...}},"#":{"9":{...}}} yields the A entry and then the # entry.
		 */
		@Override
		public MetaAdapterObject getFriends_by_letter()
				throws JSONException, ClientProtocolException, IOException,
				Exception {
			Get get = new Get(
					AppConfig.getHostUrl("Member", "friends_by_letter"));
			try {
				ContactPerson infos = new ContactPerson();
				JSONObject json = new JSONObject(run(get).toString());
				infos.listdate = new ArrayList<MetaObject>();
				// Codes 65 to 90 are the ASCII capitals 'A' to 'Z'.
				for (int i = 65; i <= 90; i++) {
					String uppercase =""+(char) i;
					// json.get throws JSONException when a letter key is absent. That exception is
					// caught below, so the whole method returns null unless every letter from A to
					// Z is present. A letter whose value is not an object is skipped.
					if (json.get(uppercase) instanceof JSONObject) {
						JSONObject object = json.getJSONObject(uppercase);
						Iterator<String> iter = object.keys();
						while (iter.hasNext()) {
							String key = iter.next();
							JSONObject value = object.getJSONObject(key);
							ContactPerson person = new ContactPerson(value);
							person.setFirstLetter(uppercase);
							infos.listdate.add(person);
						}
					}
				}
				// 加入#号
				if (json.has("#")&&json.get("#") instanceof JSONObject) {
					JSONObject object = json.getJSONObject("#");
					Iterator<String> iter = object.keys();
					while (iter.hasNext()) {
						String key = iter.next();
						JSONObject value = object.getJSONObject(key);
						ContactPerson person = new ContactPerson(value);
						person.setFirstLetter("#");
						infos.listdate.add(person);
					}
				}
				return infos;
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}

		/**
		 * Expects the reply to be a bare JSON array. errResult is an object, so an error or
		 * cache-miss reply makes new JSONArray throw JSONException.
		 */
		@Override
		public MetaAdapterObject getInterestUsers()
				throws JSONException, ClientProtocolException, IOException,
				Exception {
			Get get = new Get(AppConfig.getHostUrl("Member", "intrest"));
			JSONArray jsonArray = null;
			String str = run(get).toString();
			InterestPerson infos = new InterestPerson();
			infos.listdate = new ArrayList<MetaObject>();
			jsonArray = new JSONArray(str);
			for (int i = 0; i < jsonArray.length(); i++) {
				InterestPerson person = new InterestPerson(
						jsonArray.getJSONObject(i));
				infos.listdate.add(person);
			}
			return infos;
		}

		@Override
		public BackMessage addFriend(final int uid) throws JSONException,
				ClientProtocolException, IOException, Exception {
			Get get = new Get(AppConfig.getHostUrl("Member", "friend_apply"));
			get.append("uid", uid);
			return new BackMessage(run(get).toString());

		}

		@Override
		public BackMessage delFriend(final int uid) throws JSONException,
				ClientProtocolException, IOException, Exception {
			Get get = new Get(AppConfig.getHostUrl("Member", "del_friends"));
			get.append("uid", uid);
			return new BackMessage(run(get).toString());
		}

		/**
		 * Reads unread_message as an int. The call throws JSONException when that key is missing,
		 * as it is in errResult.
		 */
		@Override
		public int getApplyCount() throws JSONException,
				ClientProtocolException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Member", "msgcount"));
			JSONObject json = new JSONObject(run(post));
			return json.getInt("unread_message");
		}

		/**
		 * listdate is created before the "data" check, so a reply without data gives an empty list
		 * rather than null.
		 */
		@Override
		public MetaAdapterObject getMyMessage(int page) throws JSONException,
				ClientProtocolException, IOException, Exception {
			Get get = new Get(AppConfig.getHostUrl("Member", "mymessage"));
			get.append("page", page);
			Object str = run(get).toString();
			JSONObject jsonObject = new JSONObject(str.toString());
			MetaAdapterObject meta = new MetaAdapterObject(jsonObject);
			meta.listdate = new ArrayList<MetaObject>();
			if (jsonObject.has("data")) {
				JSONArray array = jsonObject.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					MyMessage message = new MyMessage(json);
					meta.listdate.add(message);
				}
			}
			return meta;
		}

		/**
		 * The message's own id goes in "id" and its uid goes in "mid". disagreeApply sends the
		 * same pair to a different action.
		 */
		@Override
		public BackMessage agreeApply(MyMessage my) throws JSONException,
				ClientProtocolException, IOException, Exception {
			Post post = new Post(
					AppConfig.getHostUrl("Member", "agree_friends_apply"));
			post.append("id", my.getId());
			post.append("mid", my.getUid());
			return new BackMessage(run(post).toString());
		}

		@Override
		public BackMessage disagreeApply(MyMessage my) throws JSONException,
				ClientProtocolException, IOException, Exception {
			Post post = new Post(
					AppConfig.getHostUrl("Member", "disagree_friends_apply"));
			post.append("id", my.getId());
			post.append("mid", my.getUid());
			return new BackMessage(run(post).toString());

		}

		@Override
		public BackMessage delMessage(int id) throws JSONException,
				ClientProtocolException, IOException, Exception {
			Get get = new Get(AppConfig.getHostUrl("Member", "del_message"));
			get.append("id", id);
			return new BackMessage(run(get).toString());
		}

		/**
		 * Unlike the other list methods here, each row becomes a ContactPerson built from the
		 * latitude and longitude of the given location.
		 */
		@Override
		public MetaAdapterObject getNeighbors(MyLocation myLocation, int page)
				throws JSONException, ClientProtocolException, IOException,
				Exception {
			Get get = new Get(AppConfig.getHostUrl("Member", "neighbors"));
			get.append("lat", myLocation.getLatitude());
			get.append("lng", myLocation.getLongitude());
			get.append("page", page);
			JSONObject jsonObject = new JSONObject(run(get).toString());
			MetaAdapterObject meta = new MetaAdapterObject(jsonObject);
			meta.listdate = new ArrayList<MetaObject>();
			if (jsonObject.has("data")) {
				JSONArray array = jsonObject.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					ContactPerson person = new ContactPerson(json);
					meta.listdate.add(person);
				}
			}
			return meta;
		}

		/**
		 * The stage value is sent under the name "flag".
		 */
		@Override
		public MetaAdapterObject getStageUser(int stage, int page)
				throws JSONException, ClientProtocolException, IOException,
				Exception {
			Get get = new Get(AppConfig.getHostUrl("Member", "getStageUser"));
			get.append("flag", stage);
			get.append("page", page);
			JSONObject jsonObject = new JSONObject(run(get).toString());
			MetaAdapterObject meta = new MetaAdapterObject(jsonObject);
			meta.listdate = new ArrayList<MetaObject>();
			if (jsonObject.has("data")) {
				JSONArray array = jsonObject.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					ContactPerson person = new ContactPerson(json);
					meta.listdate.add(person);
				}
			}
			return meta;
		}

		/**
		 * The reply holds two parallel arrays: "key" lists group letters and "val" holds each
		 * group's rows at the same index. With key ["B","#","A"] and val [[b1],[h1],[a1,a2]], the
		 * output order is a1, a2 tagged A, b1 tagged B, then h1 tagged #. Keys other than A to Z
		 * and "#" are dropped.
		 */
		@Override
		public MetaAdapterObject getContact(String tel) throws JSONException,
				ClientProtocolException, IOException, Exception {
			Get get = new Get(
					AppConfig.getHostUrl("Member", "getGroupContact"));
			get.append("tel", tel);
			String str = run(get).toString();
			MetaAdapterObject meta = new MetaAdapterObject();
			meta.listdate = new ArrayList<MetaObject>();
			JSONObject object = new JSONObject(str);
			JSONArray key = object.getJSONArray("key");
			JSONArray val = object.getJSONArray("val");

			List<String> keyList = new ArrayList<String>();
			for (int i = 0; i < key.length(); i++) {
				keyList.add(key.getString(i));
			}
			for (int i = 65; i <= 90; i++) {
				char firstLetter = (char) i;
				// indexOf finds the first matching key, so if a letter appears twice only its
				// first group is used.
				int index = keyList.indexOf(firstLetter+"");
				if (index >= 0) {
					JSONArray value = val.getJSONArray(index);
					for (int j = 0; j < value.length(); j++) {
						LocalContactPerson person = new LocalContactPerson(
								value.getJSONObject(j));
						person.setFirstLetter(firstLetter + "");
						meta.listdate.add(person);
					}
				}
			}

			// 最后导入#号下的数据
			int index = keyList.indexOf("#");
			// The "#" group is appended last, after all letter groups, whatever its position in
			// "key".
			if (index >= 0) {
				JSONArray value = val.getJSONArray(index);
				for (int j = 0; j < value.length(); j++) {
					LocalContactPerson person = new LocalContactPerson(
							value.getJSONObject(j));
					person.setFirstLetter("#");
					meta.listdate.add(person);
				}
			}
			return meta;
		}

		/**
		 * Sends key, flag and page, and maps each "data" row to a ContactPerson; a reply without
		 * "data" gives an empty list.
		 */
		@Override
		public MetaAdapterObject searchUser(String key, int flag, int page)
				throws JSONException, ClientProtocolException, IOException,
				Exception {
			Get get = new Get(AppConfig.getHostUrl("Member", "search"));
			get.append("key", key);
			get.append("flag", flag);
			get.append("page", page);
			JSONObject jsonObject = new JSONObject(run(get).toString());
			MetaAdapterObject meta = new MetaAdapterObject(jsonObject);
			meta.listdate = new ArrayList<MetaObject>();
			if (jsonObject.has("data")) {
				JSONArray array = jsonObject.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					ContactPerson person = new ContactPerson(json);
					meta.listdate.add(person);
				}
			}
			return meta;

		}

		/**
		 * There is no has check here, so a reply without "data", such as errResult, throws
		 * JSONException instead of returning an empty list.
		 */
		@Override
		public MetaAdapterObject getDiggList(int page)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Get get = new Get(AppConfig.getHostUrl("Member", "digglist"));
			get.append("page", page);
			JSONObject jsonObject = new JSONObject(run(get).toString());
			MetaAdapterObject meta = new MetaAdapterObject(jsonObject);
			meta.listdate = new ArrayList<MetaObject>();
			JSONArray array = jsonObject.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				DiggMeModel diggMeModel = new DiggMeModel(json);
				meta.listdate.add(diggMeModel);
			}
			return meta;
		}

		/**
		 * Uses the same DiggMeModel rows as getDiggList and likewise requires a "data" array.
		 */
		@Override
		public MetaAdapterObject getCommentList(int page)
				throws ClientProtocolException, JSONException, IOException,
				Exception {

			Get get = new Get(AppConfig.getHostUrl("Member", "replylist"));
			get.append("page", page);
			JSONObject jsonObject = new JSONObject(run(get).toString());
			MetaAdapterObject meta = new MetaAdapterObject(jsonObject);
			meta.listdate = new ArrayList<MetaObject>();
			JSONArray array = jsonObject.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				DiggMeModel diggMeModel = new DiggMeModel(json);
				meta.listdate.add(diggMeModel);
			}
			return meta;
		}

	}

	public final static class ApiTimes implements ApiTime {

		/**
		 * The outer HospitalinspectionModle wraps the whole reply, and its listdate holds one
		 * child model per "timelist" element. The "timelist" key is required, or getJSONArray
		 * throws.
		 */
		@Override
		public MetaAdapterObject getCheckList(int mode)
				throws JSONException, ClientProtocolException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Time", "getNewList"));
			post.append("flag", mode);
			JSONObject object = new JSONObject(run(post));
			HospitalinspectionModle hospitalinspectionModle = new HospitalinspectionModle(
					object);
			JSONArray array = object.getJSONArray("timelist");
			hospitalinspectionModle.listdate = new ArrayList<MetaObject>();
			for (int i = 0; i < array.length(); i++) {
				HospitalinspectionModle inspectionModle = new HospitalinspectionModle(
						array.getJSONObject(i));
				hospitalinspectionModle.listdate.add(inspectionModle);
			}
			return hospitalinspectionModle;
		}

		/**
		 * Numeric arguments are converted to strings for the multipart form. The post goes
		 * directly through FormPost, so it is never cached or answered offline.
		 */
		@Override
		public MetaObject getSetfinished(int tid, String time_id, String mark,
				String date, int addition, String del_pics, String task,
				FormFile[] formfiles) throws JSONException,
				ClientProtocolException, IOException, Exception {
			Map<String, String> params = new HashMap<String, String>();
			params.put("tid", tid + "");
			params.put("time_id", time_id);
			params.put("mark", mark);
			params.put("date", date);
			params.put("addition", addition + "");
			params.put("del_pics", del_pics);
			params.put("task", task);
			Log.d(TAG, "param=" + params.toString());
			String response = FormPost.postMultilPic(AppConfig.getHostUrl(
					"Time", "setfinished"), params, formfiles);
			return new MetaObject(response);

		}

		/**
		 * The addition argument is sent under the form key "flag".
		 */
		@Override
		public MetaObject getAddfinished(FormFile[] formfiles, String mark,
				String date, String task, String addition)
				throws JSONException, ClientProtocolException, IOException,
				Exception {

			Map<String, String> params = new HashMap<String, String>();
			params.put("mark", mark);
			params.put("date", date);
			params.put("task", task);
			params.put("flag", addition);

			String response = FormPost.postMultilPic(AppConfig.getHostUrl(
					"Time", "addfinished"), params, formfiles);
			return new MetaObject(response);
		}

	}

	/***
	 * 知识库相关的接口
	 * */
	public final static class ApiRepositorys implements ApiRepository {

		/**
		 * act chooses the Repository action, and every map entry is appended as a request
		 * parameter.
		 */
		@Override
		public MetaObject setInfo(String act, Map<String, String> params)
				throws JSONException, ClientProtocolException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Repository", act));
			for (String key : params.keySet()) {
				post.append(key, params.get(key));
			}
			return new MetaObject(run(post));
		}

		/**
		 * The reply is parsed as a JSONObject and returned as a RepositoryState.
		 */
		@Override
		public MetaObject getStatus(String id) throws JSONException,
				ClientProtocolException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Repository", "getStatus"));
			post.append("id", id);
			return new RepositoryState(new JSONObject(run(post)));
		}

		@Override
		public MetaAdapterObject getSortList(int flag) throws JSONException,
				ClientProtocolException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Repository", "sort"));
			post.append("flag", flag);
			return new RepositoryFlagModel(new JSONObject(run(post)));
		}

		@Override
		public ArticleModle getArticleList(int lid, int page)
				throws JSONException, ClientProtocolException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Repository", "getArticle"));
			post.append("lid", lid);
			post.append("page", page);
			return new ArticleModle(new JSONObject(run(post)));
		}

		/**
		 * Any exception, including a reply that is not a JSON object, is swallowed and reported as
		 * null.
		 */
		@Override
		public MetaObject getSearchList(String key, int page)
				throws JSONException, ClientProtocolException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Repository", "search"));
			post.append("key", key);
			post.append("page", page);
			try {
				return new ArticleModle(new JSONObject(run(post)));
			} catch (Exception e) {
				return null;
			}
		}

	}

	public final static class ApiWeights implements ApiWeight {
		/**
		 * Sends the weight string as given and wraps the raw reply.
		 */
		@Override
		public MetaObject addWeight(String weight) throws JSONException,
				ClientProtocolException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Weight", "save"));
			post.append("weight", weight);
			return new MetaObject(run(post));
		}

		/**
		 * The reply must be a JSON array; an object reply such as errResult throws JSONException.
		 */
		@Override
		public MetaObject getWeights(String date) throws JSONException,
				ClientProtocolException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Weight", "getDataByDate"));
			post.append("date", date);
			JSONArray json = new JSONArray(run(post));
			return new TWmodle(json);
		}

		@Override
		public MetaObject getDayDetail(String time) throws JSONException,
				ClientProtocolException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Weight", "getDayList"));
			post.append("ctime_stamp", time);
			JSONArray json = new JSONArray(run(post));
			return new TWmodle(json);
		}

		/**
		 * Both baby methods post to the same Baby/save action. Only the parameter name, "weight"
		 * or "height", tells the server which measure is being saved.
		 */
		@Override
		public MetaObject addBabyWeight(String weight)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Baby", "save"));
			post.append("weight", weight);
			return new MetaObject(run(post));
		}

		@Override
		public MetaObject addBabyHeight(String height)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Baby", "save"));
			post.append("height", height);
			return new MetaObject(run(post));
		}

		/**
		 * The "type" value picks the series: this method sends "weight" and the next sends
		 * "height", both against the same getDayList action.
		 */
		@Override
		public MetaObject getBabyDayDetail(String time)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Baby", "getDayList"));
			post.append("type", "weight");
			post.append("ctime_stamp", time);
			JSONArray json = new JSONArray(run(post));
			return new TWmodle(json);
		}

		@Override
		public MetaObject getBabyHeightDayDetail(String time)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Baby", "getDayList"));
			post.append("type", "height");
			post.append("ctime_stamp", time);
			JSONArray json = new JSONArray(run(post));
			return new TWmodle(json);
		}

	}

	public final static class ApiFetals implements ApiFetal {
		/**
		 * Each fetal call catches every exception, prints it and returns null, so callers must
		 * check for null instead of handling exceptions.
		 */
		@Override
		public MetaObject addFetal(String fetal) {
			Post post = new Post(AppConfig.getHostUrl("Fetal", "save"));
			post.append("fetal", fetal);
			try {
				return new MetaObject(run(post));
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

		}

		@Override
		public MetaObject getFetals(String date) {

			Post post = new Post(AppConfig.getHostUrl("Fetal", "getDataByDate"));
			post.append("date", date);
			try {
				return new TWmodle(new JSONArray(run(post)));
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		public MetaObject getDaysFetals(String time) {
			Post post = new Post(AppConfig.getHostUrl("Fetal", "getDayList"));
			post.append("ctime_stamp", time);
			try {
				return new TWmodle(new JSONArray(run(post)));
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	public final static class Accusation implements ApiAccusation {

		/**
		 * Expects a bare JSON array and returns one DenounceType per element.
		 */
		@Override
		public List<DenounceType> getTypeList() throws JSONException,
				ClientProtocolException, IOException, Exception {
			Get get = new Get(AppConfig.getHostUrl("Accusation", "getTypeList"));
			String str = run(get).toString();
			List<DenounceType> results = new ArrayList<DenounceType>();
			JSONArray jsonArray = new JSONArray(str);
			for (int i = 0; i < jsonArray.length(); i++) {
				DenounceType type = new DenounceType(jsonArray.getJSONObject(i));
				results.add(type);
			}
			return results;
		}

		/**
		 * post_id, reply_id and fid are each sent only when positive, while type is always sent.
		 * So a report on a reply can pass 0 for tzId and send just reply_id and type.
		 */
		@Override
		public BackMessage denounce(int tzId, int replyId, int id, int fid)
				throws JSONException, ClientProtocolException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Accusation", "addtion"));
			if (tzId > 0) {
				post.append("post_id", tzId);
			}
			if (replyId > 0) {
				post.append("reply_id", replyId);
			}
			post.append("type", id);
			if (fid > 0) {
				post.append("fid", fid);
			}
			return new BackMessage(run(post).toString());
		}
	}

	/***
	 * 医院相关的
	 * 
	 * */
	public final static class Hospital implements ApiHospital {
		/**
		 * locationX is sent as "lat" and locationY as "lng". When the reply has no "data",
		 * listdate is an empty list.
		 */
		@Override
		public MetaAdapterObject getNearHospitals(double locationX,
				double locationY, int page) throws ClientProtocolException,
				JSONException, IOException, Exception {
			Get get = new Get(AppConfig.getHostUrl("Hospital", "neighbors"));
			get.append("lat", locationX);
			get.append("lng", locationY);
			get.append("page", page);
			JSONObject object = new JSONObject(run(get).toString());
			MetaAdapterObject meta = new MetaAdapterObject(object);
			meta.listdate = new ArrayList<MetaObject>();
			if(object.has("data")){
				JSONArray array = object.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					HospitalModel model = new HospitalModel(
							array.getJSONObject(i));
					meta.listdate.add(model);
				}
			}
			return meta;
		}

		/**
		 * The reply must be a bare JSON array of hospitals. The returned object is built without
		 * the reply JSON and carries only listdate.
		 */
		@Override
		public MetaAdapterObject searchHospital(String keyWord,
				double locationX, double locationY, int page)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Get get = new Get(AppConfig.getHostUrl("Hospital", "search"));
			get.append("key", keyWord);
			get.append("lat", locationX);
			get.append("lng", locationY);
			get.append("page", page);
			String value = run(get).toString();
			MetaAdapterObject meta = new MetaAdapterObject();
			meta.listdate = new ArrayList<MetaObject>();
			JSONArray array = new JSONArray(value);
			for (int i = 0; i < array.length(); i++) {
				HospitalModel model = new HospitalModel(array.getJSONObject(i));
				meta.listdate.add(model);
			}
			return meta;
		}

		@Override
		public HospitalModel getHospitalDetail(String hospitalId)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Get get = new Get(AppConfig.getHostUrl("Hospital", "detail"));
			get.append("id", hospitalId);
			return new HospitalModel(run(get).toString());
		}

		/**
		 * Builds a page URL locally from the site_url string resource and the id; it makes no
		 * request and does not use the cache.
		 */
		@Override
		public String getDetailIntro(String hospitalId) {
			String url = MetaComperApplication.getContext().getString(R.string.site_url)
					+ "index.php?app=w3g&mod=Hospital&act=detailForApp&id="
					+ hospitalId;

			return url;
		}

		/**
		 * The collect, uncollect and setgood calls differ only in action name; each posts the id
		 * and wraps the reply as a BackMessage.
		 */
		@Override
		public BackMessage collectHospital(String hospitalId)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Hospital", "collect"));
			post.append("id", hospitalId);
			return new BackMessage(run(post).toString());
		}

		@Override
		public BackMessage delCollectHospital(String hospitalId)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Hospital", "uncollect"));
			post.append("id", hospitalId);
			return new BackMessage(run(post).toString());
		}

		@Override
		public BackMessage setGood(String hospitalId)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Hospital", "setgood"));
			post.append("id", hospitalId);
			return new BackMessage(run(post).toString());
		}
	}

	/**
	 * 体温记录相关的接口
	 */
	public final static class ApiTemperatures implements Temperature {
		/**
		 * The reply must be a JSON array, which is wrapped as a TWmodle.
		 */
		@Override
		public MetaAdapterObject getCurrentBBTPAGE(String date)
				throws JSONException, ClientProtocolException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Temperature",
					"bbt_detail_page"));
			post.append("date", date);
			JSONArray jsonArray = new JSONArray(run(post));
			return new TWmodle(jsonArray);
		}

		@Override
		public MetaObject getDetailBBTS(String time) throws JSONException,
				ClientProtocolException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Temperature",
					"get_tiwen_by_date"));
			post.append("ctime_stamp", time);
			JSONArray jsonArray = new JSONArray(run(post));
			return new TWmodle(jsonArray);
		}

		/**
		 * mode chooses the Temperature action. jingqi, jingqiJie and isHand are sent as the
		 * menses, menses_end and is_manual fields.
		 */
		@Override
		public MetaObject saveAndModifyTw(String mode, String tiWen,
				int jingqi, int jingqiJie, String uns, int isHand)
				throws JSONException, ClientProtocolException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Temperature", mode));
			post.append("bbt", tiWen);
			post.append("menses", jingqi);
			post.append("menses_end", jingqiJie);
			post.append("unusual", uns);
			post.append("is_manual", isHand + "");
	        Log.i("zqq", post.toString());
			Log.d("metaData", "bbt=" + tiWen + "；menses=" + jingqi
					+ "；menses_end=" + jingqiJie + "；unusual=" + uns
					+ "；is_manual=" + isHand);
			return new MetaObject(run(post));
		}

		/**
		 * Unlike the other detail calls, this one parses the reply as a JSON object rather than an
		 * array before wrapping it in TWmodle.
		 */
		@Override
		public TWmodle getDetailBBTSEDIT(String time) throws JSONException,
				ClientProtocolException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Temperature",
					"bbt_detail_edit"));
			post.append("date", time);
			Log.d("metaData", time);
			return new TWmodle(new JSONObject(run(post)));
		}

	}
}
