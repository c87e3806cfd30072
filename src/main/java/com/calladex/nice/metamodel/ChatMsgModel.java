/*
 * Holds one chat message or one chat-list entry, and also serves as a container whose inherited
 * listdate holds many of them. Data comes in three ways: the JSON constructors copy server fields,
 * the static cursor readers copy database rows and then close the cursor, and three methods pack
 * the fields into ContentValues for the message table, the list table or a list update. The static
 * uid is refreshed from UserInfo before each insert and stored as an integer in loginUser_id.
 * compareTo orders messages by message_id alone.
 */
package com.calladex.nice.metamodel;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.calladex.nice.baseclass.MetaAdapterObject;
import com.calladex.nice.userInfo.model.UserInfo;
import com.calladex.nice.userInfo.model.UserInfoData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMsgModel extends MetaAdapterObject {

	private static final long serialVersionUID = 1L;
	private static final String TAG = "ChatMsgModel";
	private int message_id;
	private int list_id;
	private int from_uid;
	private String msgtype;
	private String content;
	private int time;
	private String from_avatar;

	private int card_uid;

	private String card_avatar;

	private String card_uname;

	private String card_intro;

	private String image_url;

	private String poi_image;

	private String poi_name;

	private String poi_lat;

	private String poi_lng;

	private String voice_url;

	private int length;

	private String from_uname;
	private String room_type;
	private String min_max;
	/**
	 * The detail readers fill this from the issent column, but getContentValuesToDetail ignores it
	 * and always stores 1.
	 */
	private int issent = 0;
	private int isread = 0;
	private String title;
	private String group_avatar;
	private String last_message;
	/**
	 * Copied to and from the msgcounts column of the list table; this class's JSON constructor
	 * reads no msgcounts key.
	 */
	private int msgcounts;
	/**
	 * Read when the class loads and read again before each insert, so the current logged-in user
	 * is used.
	 */
	private static String uid;

	static {
		// This runs once, when the class is first initialized: a UserInfoData is created and
		// dropped, and then the uid is read from a fresh UserInfo.
		new UserInfoData();
		uid = (new UserInfo()).getUid();
	}

	/**
	 * Set to true by the JSONArray constructor once any element has msgtype notify. It is public,
	 * so it can also be changed directly or through setNeedUpdate.
	 */
	public Boolean isNeedUpdate = false;

	private int is_member = 1;// 好友中是否在群聊中

	public String getLast_message() {
		return last_message;
	}

	public void setLast_message(String last_message) {
		this.last_message = last_message;
	}

	public int getIs_member() {
		return is_member;
	}

	public void setIs_member(int is_member) {
		this.is_member = is_member;
	}

	/**
	 * Unboxes the public Boolean field, so it throws NullPointerException if that field was set to
	 * null directly.
	 */
	public boolean isNeedUpdate() {
		return isNeedUpdate;
	}

	public void setNeedUpdate(boolean isNeedUpdate) {
		this.isNeedUpdate = isNeedUpdate;
	}

	public int getMsgcounts() {
		return msgcounts;
	}

	public void setMsgcounts(int msgcounts) {
		this.msgcounts = msgcounts;
	}

	public String getGroup_avatar() {
		return group_avatar;
	}

	public void setGroup_avatar(String group_avatar) {
		this.group_avatar = group_avatar;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ChatMsgModel() {

	}

	/**
	 * Sets only message_id, which is the one field compareTo reads.
	 */
	public ChatMsgModel(int message_id) {
		this.message_id = message_id;
	}

	/**
	 * Builds a container in which each array element becomes a ChatMsgModel in listdate. The
	 * one-element flag array lets the element constructor report back through its varargs
	 * parameter. The flag starts from the current isNeedUpdate, so once one element is a notify it
	 * stays true: for types text, notify, text it reads false, true, true after each pass.
	 */
	public ChatMsgModel(JSONArray array) {
		listdate = new ArrayList<MetaObject>();
		for (int i = 0; i < array.length(); i++) {
			try {
				Boolean[] flag = { isNeedUpdate };
				listdate.add(new ChatMsgModel(array.getJSONObject(i),
						flag));
				isNeedUpdate = flag[0];
			} catch (JSONException e) {
				// An element that fails to parse is printed and skipped, and later elements are
				// still added, so listdate can be shorter than the array.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies every key that is present into its field; absent keys leave defaults, so is_member
	 * stays 1, for example. params is an out-parameter in which only the first slot is used. That
	 * slot is set to true when msgtype is notify and is never reset to false. With no extra
	 * argument, params is an empty array and nothing is reported.
	 */
	public ChatMsgModel(JSONObject jsobj, Boolean... params)
			throws JSONException {
		super(jsobj);
		if (jsobj.has("message_id"))
			setMessage_id(jsobj.getInt("message_id"));
		if (jsobj.has("from_uname"))
			setFrom_uname(jsobj.getString("from_uname"));
		if (jsobj.has("title"))
			setTitle(jsobj.getString("title"));
		if (jsobj.has("room_type"))
			setRoom_type(jsobj.getString("room_type"));
		if (jsobj.has("min_max"))
			setMin_max(jsobj.getString("min_max"));

		if (jsobj.has("list_id"))
			setList_id(jsobj.getInt("list_id"));
		if (jsobj.has("from_uid"))
			setFrom_uid(jsobj.getInt("from_uid"));
		if (jsobj.has("time"))
			setTime(jsobj.getInt("time"));
		if (jsobj.has("msgtype")) {
			setMsgtype(jsobj.getString("msgtype"));
			if (jsobj.getString("msgtype").equals("notify")) {
				if (params != null && params.length > 0) {
					params[0] = true;

				}
			}
		}
		if (jsobj.has("is_member"))
			setIs_member(jsobj.getInt("is_member"));
		if (jsobj.has("content"))
			setContent(jsobj.getString("content"));
		if (jsobj.has("from_avatar"))
			setFrom_avatar(jsobj.getString("from_avatar"));

		if (jsobj.has("card_uid"))
			setCard_uid(jsobj.getInt("card_uid"));
		if (jsobj.has("card_avatar"))
			setCard_avatar(jsobj.getString("card_avatar"));
		if (jsobj.has("card_uname"))
			setCard_uname(jsobj.getString("card_uname"));
		if (jsobj.has("card_intro"))
			setCard_intro(jsobj.getString("card_intro"));

		if (jsobj.has("image_url"))
			setImage_url(jsobj.getString("image_url"));
		if (jsobj.has("poi_image"))
			setPoi_image(jsobj.getString("poi_image"));
		if (jsobj.has("poi_name"))
			setPoi_name(jsobj.getString("poi_name"));
		if (jsobj.has("poi_lat"))
			setPoi_lat(jsobj.getString("poi_lat"));
		if (jsobj.has("poi_lng"))
			setPoi_lng(jsobj.getString("poi_lng"));

		if (jsobj.has("length"))
			setLength(jsobj.getInt("length"));
		if (jsobj.has("voice_url"))
			setVoice_url(jsobj.getString("voice_url"));
		// last_message is kept apart from content; both getContentValuesTo methods put it in the
		// content column only when content is null.
		if (jsobj.has("last_message"))
			setLast_message(jsobj.getString("last_message"));

	}

	/**
	 * 查询私聊的信息表
	 * 
	 * @param cursor
	 * @return
	 */
	public static ChatMsgModel getChatMsgModelDetailByDB(Cursor cursor) {
		// A null cursor yields null, not an empty container.
		if (cursor == null) {

			return null;
		}
		ChatMsgModel chatMsgModel = new ChatMsgModel();
		// Each row becomes its own ChatMsgModel added to this list, while the outer model's own
		// fields stay at their defaults.
		chatMsgModel.listdate = new ArrayList<MetaObject>();
		Log.d(TAG, "cursor=" + cursor.getCount());

		// moveToNext starts from the cursor's current position, so rows before a cursor that has
		// already been moved forward are not read. getColumnIndex gives -1 for any name below that
		// is not in the query's result.
		while (cursor.moveToNext()) {
			ChatMsgModel avatarModelDetail = new ChatMsgModel();
			avatarModelDetail.setCard_avatar(cursor.getString(cursor
					.getColumnIndex("card_avatar")));
			avatarModelDetail.setCard_intro(cursor.getString(cursor
					.getColumnIndex("card_intro")));
			avatarModelDetail.setCard_uid(cursor.getInt(cursor
					.getColumnIndex("card_uid")));
			avatarModelDetail.setCard_uname(cursor.getString(cursor
					.getColumnIndex("card_uname")));

			avatarModelDetail.setContent(cursor.getString(cursor
					.getColumnIndex("content")));
			avatarModelDetail.setFrom_avatar(cursor.getString(cursor
					.getColumnIndex("from_avatar")));
			avatarModelDetail.setFrom_uid(cursor.getInt(cursor
					.getColumnIndex("from_uid")));
			avatarModelDetail.setImage_url(cursor.getString(cursor
					.getColumnIndex("image_url")));

			avatarModelDetail.setLength(cursor.getInt(cursor
					.getColumnIndex("length")));
			avatarModelDetail.setList_id(cursor.getInt(cursor
					.getColumnIndex("list_id")));
			avatarModelDetail.setMessage_id(cursor.getInt(cursor
					.getColumnIndex("message_id")));
			avatarModelDetail.setMsgtype(cursor.getString(cursor
					.getColumnIndex("msgtype")));

			avatarModelDetail.setPoi_image(cursor.getString(cursor
					.getColumnIndex("poi_image")));
			avatarModelDetail.setPoi_lat(cursor.getString(cursor
					.getColumnIndex("poi_lat")));
			avatarModelDetail.setPoi_lng(cursor.getString(cursor
					.getColumnIndex("poi_lng")));
			avatarModelDetail.setPoi_name(cursor.getString(cursor
					.getColumnIndex("poi_name")));

			avatarModelDetail.setVoice_url(cursor.getString(cursor
					.getColumnIndex("voice_url")));
			avatarModelDetail.setTime(cursor.getInt(cursor
					.getColumnIndex("time")));
			avatarModelDetail.setRoom_type(cursor.getString(cursor
					.getColumnIndex("room_type")));
			avatarModelDetail.setFrom_uname(cursor.getString(cursor
					.getColumnIndex("from_uname")));
			// Detail rows carry issent but not isread, so isread stays 0 on these models.
			avatarModelDetail.setIssent(cursor.getInt(cursor
					.getColumnIndex("issent")));
			chatMsgModel.listdate.add(avatarModelDetail);
		}
		// The cursor is closed here, so the caller must not read it again. A cursor with no rows
		// still gives a container with an empty listdate.
		cursor.close();
		return chatMsgModel;
	}

	/**
	 * 私聊的msgID查询信息表
	 * 
	 * @param cursor
	 * @return
	 */
	public static ChatMsgModel getMsgIDModelDetailByDB(Cursor cursor) {
		if (cursor == null) {

			return null;
		}
		ChatMsgModel avatarModelDetail = new ChatMsgModel();
		// Only the first row is read. On an empty cursor the method returns a model with all
		// default fields instead of null, so a miss shows only through values such as message_id
		// 0.
		if (cursor.moveToFirst()) {
			avatarModelDetail.setCard_avatar(cursor.getString(cursor
					.getColumnIndex("card_avatar")));
			avatarModelDetail.setCard_intro(cursor.getString(cursor
					.getColumnIndex("card_intro")));
			avatarModelDetail.setCard_uid(cursor.getInt(cursor
					.getColumnIndex("card_uid")));
			avatarModelDetail.setCard_uname(cursor.getString(cursor
					.getColumnIndex("card_uname")));

			avatarModelDetail.setContent(cursor.getString(cursor
					.getColumnIndex("content")));
			avatarModelDetail.setFrom_avatar(cursor.getString(cursor
					.getColumnIndex("from_avatar")));
			avatarModelDetail.setFrom_uid(cursor.getInt(cursor
					.getColumnIndex("from_uid")));
			avatarModelDetail.setImage_url(cursor.getString(cursor
					.getColumnIndex("image_url")));

			avatarModelDetail.setLength(cursor.getInt(cursor
					.getColumnIndex("length")));
			avatarModelDetail.setList_id(cursor.getInt(cursor
					.getColumnIndex("list_id")));
			avatarModelDetail.setMessage_id(cursor.getInt(cursor
					.getColumnIndex("message_id")));
			avatarModelDetail.setMsgtype(cursor.getString(cursor
					.getColumnIndex("msgtype")));

			avatarModelDetail.setPoi_image(cursor.getString(cursor
					.getColumnIndex("poi_image")));
			avatarModelDetail.setPoi_lat(cursor.getString(cursor
					.getColumnIndex("poi_lat")));
			avatarModelDetail.setPoi_lng(cursor.getString(cursor
					.getColumnIndex("poi_lng")));
			avatarModelDetail.setPoi_name(cursor.getString(cursor
					.getColumnIndex("poi_name")));

			avatarModelDetail.setVoice_url(cursor.getString(cursor
					.getColumnIndex("voice_url")));
			avatarModelDetail.setTime(cursor.getInt(cursor
					.getColumnIndex("time")));
			avatarModelDetail.setRoom_type(cursor.getString(cursor
					.getColumnIndex("room_type")));
			avatarModelDetail.setFrom_uname(cursor.getString(cursor
					.getColumnIndex("from_uname")));
			avatarModelDetail.setIssent(cursor.getInt(cursor
					.getColumnIndex("issent")));
		}
		cursor.close();
		return avatarModelDetail;
	}

	/**
	 * 查询私聊的列表
	 * 
	 * @param cursor
	 * @return
	 */
	public static ChatMsgModel getChatMsgModelListByDB(Cursor cursor) {
		if (cursor == null) {

			return null;
		}
		ChatMsgModel chatMsgModel = new ChatMsgModel();
		chatMsgModel.listdate = new ArrayList<MetaObject>();
		// List rows fill the summary columns isread, is_member, title, group_avatar and msgcounts,
		// and leave out the card, image, location and voice columns that the detail readers take.
		while (cursor.moveToNext()) {
			ChatMsgModel avatarModelDetail = new ChatMsgModel();
			avatarModelDetail.setContent(cursor.getString(cursor
					.getColumnIndex("content")));
			avatarModelDetail.setFrom_avatar(cursor.getString(cursor
					.getColumnIndex("from_avatar")));
			avatarModelDetail.setFrom_uid(cursor.getInt(cursor
					.getColumnIndex("from_uid")));
			avatarModelDetail.setFrom_uname(cursor.getString(cursor
					.getColumnIndex("from_uname")));
			avatarModelDetail.setList_id(cursor.getInt(cursor
					.getColumnIndex("list_id")));
			avatarModelDetail.setMessage_id(cursor.getInt(cursor
					.getColumnIndex("message_id")));
			avatarModelDetail.setMsgtype(cursor.getString(cursor
					.getColumnIndex("msgtype")));
			avatarModelDetail.setTime(cursor.getInt(cursor
					.getColumnIndex("time")));
			avatarModelDetail.setIsread(cursor.getInt(cursor
					.getColumnIndex("isread")));
			avatarModelDetail.setIs_member(cursor.getInt(cursor
					.getColumnIndex("is_member")));
			avatarModelDetail.setRoom_type(cursor.getString(cursor
					.getColumnIndex("room_type")));
			avatarModelDetail.setTitle(cursor.getString(cursor
					.getColumnIndex("title")));
			avatarModelDetail.setGroup_avatar(cursor.getString(cursor
					.getColumnIndex("group_avatar")));
			avatarModelDetail.setMsgcounts(cursor.getInt(cursor
					.getColumnIndex("msgcounts")));
			chatMsgModel.listdate.add(avatarModelDetail);
		}
		cursor.close();
		return chatMsgModel;
	}

	/**
	 * 向私聊信息表插入值
	 * 
	 * @return
	 */
	public ContentValues getContentValuesToDetail() {
		ContentValues cv = new ContentValues();

		// The uid string is parsed on every call; a non-numeric uid makes Integer.parseInt throw
		// NumberFormatException out of this method.
		uid = (new UserInfo()).getUid();
		cv.put("loginUser_id", Integer.parseInt(uid));

		cv.put("message_id", message_id);
		cv.put("list_id", list_id);
		cv.put("from_uid", from_uid);
		cv.put("msgtype", msgtype);

		// Falls back to last_message when content is null. With content null and last_message hi,
		// hi is stored; when both are null, null is stored.
		if (content == null && last_message != null) {
			cv.put("content", last_message);
		} else {
			cv.put("content", content);
		}
		cv.put("time", time);
		cv.put("from_avatar", from_avatar);
		cv.put("card_uid", card_uid);
		cv.put("card_uname", card_uname);
		cv.put("card_intro", card_intro);
		cv.put("card_avatar", card_avatar);
		cv.put("image_url", image_url);
		cv.put("poi_image", poi_image);

		cv.put("poi_name", poi_name);
		cv.put("poi_lat", poi_lat);
		cv.put("poi_lng", poi_lng);
		cv.put("voice_url", voice_url);
		cv.put("length", length);
		cv.put("room_type", room_type);
		cv.put("from_uname", from_uname);
		cv.put("min_max", min_max);
		// issent is written as 1 here, whatever the field holds.
		cv.put("issent", 1);
		cv.put("isread", isread);
		return cv;
	}

	/**
	 * 向私聊列表插入值
	 * 
	 * @return
	 */
	public ContentValues getContentValuesToList() {
		ContentValues cv = new ContentValues();

		uid = (new UserInfo()).getUid();
		cv.put("loginUser_id", Integer.parseInt(uid));

		cv.put("list_id", list_id);
		cv.put("from_uid", from_uid);
		cv.put("from_uname", from_uname);
		cv.put("room_type", room_type);
		cv.put("min_max", min_max);

		if (content == null && last_message != null) {
			cv.put("content", last_message);
		} else {
			cv.put("content", content);
		}

		cv.put("time", time);
		cv.put("is_member", is_member);
		cv.put("from_avatar", from_avatar);
		cv.put("room_type", room_type);
		cv.put("title", title);
		// group_avatar is taken from from_avatar, not from the group_avatar field, and only when
		// room_type is group. For any other type the key is left out of the values.
		if ("group".equals(room_type))
			cv.put("group_avatar", from_avatar);

		cv.put("isread", isread);

		cv.put("msgcounts", msgcounts);
		return cv;
	}

	/**
	 * 更新聊天列表的已读 未读 points。
	 * 
	 * @return
	 */
	public ContentValues updateContentValuesToList() {
		// Carries no loginUser_id, list_id or message_id, so the row to change has to be picked by
		// the selection given with the update. Only the sender, preview text, time, avatar,
		// membership, read state and count are written.
		ContentValues cv = new ContentValues();
		cv.put("from_uid", from_uid);
		// A notify message keeps its text as is. Any other type, including a null msgtype, is
		// prefixed with the sender name: from_uname Ann and content hello give Ann :hello. A null
		// from_uname becomes the text null through string concatenation.
		if (msgtype != null && msgtype.equals("notify")) {
			cv.put("content", content);
		} else {
			cv.put("content", from_uname + " :" + content);
		}

		cv.put("is_member", is_member);
		cv.put("min_max", min_max);
		cv.put("time", time);
		cv.put("from_avatar", from_avatar);
		cv.put("isread", isread);
		cv.put("msgcounts", msgcounts);
		return cv;
	}

	public String getFrom_uname() {
		return from_uname;
	}

	public void setFrom_uname(String from_uname) {
		this.from_uname = from_uname;
	}

	public String getRoom_type() {
		return room_type;
	}

	public void setRoom_type(String room_type) {
		this.room_type = room_type;
	}

	public String getMin_max() {
		return min_max;
	}

	public void setMin_max(String min_max) {
		this.min_max = min_max;
	}

	public int getIssent() {
		return issent;
	}

	public void setIssent(int issent) {
		this.issent = issent;
	}

	public int getIsread() {
		return isread;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}

	public String getVoice_url() {
		return voice_url;
	}

	public void setVoice_url(String voice_url) {
		this.voice_url = voice_url;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getMessage_id() {
		return message_id;
	}

	public void setMessage_id(int message_id) {
		this.message_id = message_id;
	}

	public int getList_id() {
		return list_id;
	}

	public void setList_id(int list_id) {
		this.list_id = list_id;
	}

	public int getFrom_uid() {
		return from_uid;
	}

	public void setFrom_uid(int from_uid) {
		this.from_uid = from_uid;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getFrom_avatar() {
		return from_avatar;
	}

	public void setFrom_avatar(String from_avatar) {
		this.from_avatar = from_avatar;
	}

	public int getCard_uid() {
		return card_uid;
	}

	public void setCard_uid(int card_uid) {
		this.card_uid = card_uid;
	}

	public String getCard_avatar() {
		return card_avatar;
	}

	public void setCard_avatar(String card_avatar) {
		this.card_avatar = card_avatar;
	}

	public String getCard_uname() {
		return card_uname;
	}

	public void setCard_uname(String card_uname) {
		this.card_uname = card_uname;
	}

	public String getCard_intro() {
		return card_intro;
	}

	public void setCard_intro(String card_intro) {
		this.card_intro = card_intro;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getPoi_image() {
		return poi_image;
	}

	public void setPoi_image(String poi_image) {
		this.poi_image = poi_image;
	}

	public String getPoi_name() {
		return poi_name;
	}

	public void setPoi_name(String poi_name) {
		this.poi_name = poi_name;
	}

	public String getPoi_lat() {
		return poi_lat;
	}

	public void setPoi_lat(String poi_lat) {
		this.poi_lat = poi_lat;
	}

	public String getPoi_lng() {
		return poi_lng;
	}

	public void setPoi_lng(String poi_lng) {
		this.poi_lng = poi_lng;
	}

	@Override
	public String toString() {
		// Lists every instance field except the inherited listdate; the static uid is not
		// included.
		return "ChatMsgModel [message_id=" + message_id + ", list_id="
				+ list_id + ", from_uid=" + from_uid + ", msgtype=" + msgtype
				+ ", content=" + content + ", time=" + time + ", from_avatar="
				+ from_avatar + ", card_uid=" + card_uid + ", card_avatar="
				+ card_avatar + ", card_uname=" + card_uname + ", card_intro="
				+ card_intro + ", image_url=" + image_url + ", poi_image="
				+ poi_image + ", poi_name=" + poi_name + ", poi_lat=" + poi_lat
				+ ", poi_lng=" + poi_lng + ", voice_url=" + voice_url
				+ ", length=" + length + ", from_uname=" + from_uname
				+ ", room_type=" + room_type + ", min_max=" + min_max
				+ ", issent=" + issent + ", isread=" + isread + ", title="
				+ title + ", group_avatar=" + group_avatar + ", msgcounts="
				+ msgcounts + ", isNeedUpdate=" + isNeedUpdate + ", is_member="
				+ is_member + "]";
	}

	@Override
	public int compareTo(MetaObject another) {
		// another must be a ChatMsgModel, or the cast throws ClassCastException. Order is
		// ascending by message_id only: ids 5 and 9 give -1, and equal ids give 0 even when other
		// fields differ.
		ChatMsgModel ema = (ChatMsgModel) another;
		if (this.message_id < ema.getMessage_id()) {
			return -1;
		} else if (this.message_id == ema.getMessage_id()) {
			return 0;
		} else {
			return 1;
		}
	}
}
