/*
 * Holds one record parsed from JSON: a tiwen float, int markers such as menses, menses_end, start,
 * end, is_bbt and is_manual, and string fields such as ctime, date, tip and tishi. The JSONObject
 * constructor copies each key only when it is present, so absent keys keep the field defaults. The
 * JSONArray constructor instead fills the inherited listdate with one parsed record per element.
 * compareTo orders records numerically by date, and getCtime falls back to the current time when
 * ctime was never set.
 */
package com.calladex.nice.metamodel;

import com.calladex.nice.baseclass.MetaAdapterObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TWmodle extends MetaAdapterObject {
	private int type;
	private int cycle;// 周期天数
	private int load;
	/**
	 * Stays 0 unless the JSON carries a non-blank tiwen string.
	 */
	private float tiwen=0;
	private String times;
	private String ctime;
	private String tip;// 提示信息
	private String tishi;
	private int is_bbt;
	private int is_manual;
	private String ctime_stamp;
	private String unusual;
	private String field;
	private int menses_end; //月经结束标记
	private String action;
	private String edit_field;
	private int end;
	private String date;
	private int menses;//月经标记
	private int start;
	/**
	 * Starts at -1 and keeps that value when the JSON has no tid key.
	 */
	private int tid=-1;

	/**
	 * Leaves every field at its declared default, with start and end at 0 and tid at -1; nothing
	 * is parsed.
	 */
	public TWmodle() {
		
		start=0;
		end=0;
	}
	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public int getMenses_end() {
		return menses_end;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public void setMenses_end(int menses_end) {
		this.menses_end = menses_end;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getEdit_field() {
		return edit_field;
	}

	public void setEdit_field(String edit_field) {
		this.edit_field = edit_field;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getMenses() {
		return menses;
	}

	public void setMenses(int menses) {
		this.menses = menses;
	}

	public String getUnusual() {
		return unusual;
	}

	public void setUnusual(String unusual) {
		this.unusual = unusual;
	}

	public String getTishi() {
		return tishi;
	}

	public void setTishi(String tishi) {
		this.tishi = tishi;
	}

	/**
	 * The fallback is not stored, so each call on an unset ctime returns a fresh value, and a
	 * later setCtime(null) brings the fallback back.
	 */
	public String getCtime() {
		if (ctime == null) {
			// 未设置时返回当前秒级时间戳
			return "" + System.currentTimeMillis() / 1000;
		}
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public int getIs_bbt() {
		return is_bbt;
	}

	public void setIs_bbt(int is_bbt) {
		this.is_bbt = is_bbt;
	}

	public int getIs_manual() {
		return is_manual;
	}

	public void setIs_manual(int is_manual) {
		this.is_manual = is_manual;
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getCtime_stamp() {
		return ctime_stamp;
	}

	public void setCtime_stamp(String ctime_stamp) {
		this.ctime_stamp = ctime_stamp;
	}

	public float getTiwen() {
		return tiwen;
	}

	public void setTiwen(float tiwen) {
		this.tiwen = tiwen;
	}

	public int getLoad() {
		return load;
	}

	public void setLoad(int load) {
		this.load = load;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCycle() {
		return cycle;
	}

	public void setCycle(int cycle) {
		this.cycle = cycle;
	}
	
	/**
	 * super(jsonObject) runs first, then each key is copied only when jsonObject.has it, and the
	 * cdate key fills date. All reads share one try, so a JSONException, for example from an int
	 * key holding non-numeric text, is printed and stops every later read, leaving those fields at
	 * their defaults.
	 */
	public TWmodle(JSONObject jsonObject) {
		super(jsonObject);
		try {

			if (jsonObject.has("menses_end")) {
				this.setMenses_end(jsonObject.getInt("menses_end"));
			}
			if (jsonObject.has("tip")) {
				this.setTip(jsonObject.getString("tip"));
			}
			if (jsonObject.has("load")) {
				this.setLoad(jsonObject.getInt("load"));
			}
			if (jsonObject.has("edit_field")) {
				this.setEdit_field(jsonObject.getString("edit_field"));
			}
			if (jsonObject.has("action")) {
				this.setAction(jsonObject.getString("action"));
			}
			if (jsonObject.has("ctime")) {
				this.setCtime(jsonObject.getString("ctime"));
			}
			if (jsonObject.has("cdate")) {
				this.setDate(jsonObject.getString("cdate"));
			}
			// tiwen arrives as a string, and blank or whitespace-only text keeps the 0 default; a
			// non-numeric string makes Float.parseFloat throw NumberFormatException, which the
			// JSONException catch below does not handle.
			if (jsonObject.has("tiwen")&&jsonObject.getString("tiwen").trim().length()>0) {
				this.setTiwen(Float.parseFloat(jsonObject.getString("tiwen")));
			}
			
			if (jsonObject.has("ctime_stamp")) {
				this.setCtime_stamp(jsonObject.getString("ctime_stamp"));
			}
			if (jsonObject.has("unusual")) {
				this.setUnusual(jsonObject.getString("unusual"));
			}

			if (jsonObject.has("field")) {
				this.setField(jsonObject.getString("field"));
			}
			if (jsonObject.has("is_bbt")) {
				this.setIs_bbt(jsonObject.getInt("is_bbt"));
			}
			
			if (jsonObject.has("is_manual")) {
				this.setIs_manual(jsonObject.getInt("is_manual"));
			}
			
			if (jsonObject.has("tid")) {
				this.setTid(jsonObject.getInt("tid"));
			}
			if (jsonObject.has("tishi")) {
				this.setTishi(jsonObject.getString("tishi"));
			}
			if (jsonObject.has("menses")) {
				this.setMenses(jsonObject.getInt("menses"));
			}
			if (jsonObject.has("start")) {
				this.setStart(jsonObject.getInt("start"));
			}
			if (jsonObject.has("end")) {
				this.setEnd(jsonObject.getInt("end"));
			}
			

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a list holder rather than one record: super() takes no JSON, and each array element
	 * is parsed with the JSONObject constructor and appended to listdate in array order. An
	 * element that is not a JSONObject is printed and skipped, so listdate can be shorter than the
	 * array, and an empty array gives an empty list.
	 */
	public TWmodle(JSONArray jsonArray) {
		listdate=new ArrayList< MetaAdapterObject>();
		for (int i = 0; i < jsonArray.length(); i++) {
			TWmodle twInfoModle;
			try {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				twInfoModle = new TWmodle(jsonObject);
				listdate.add(twInfoModle);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Compares the date strings as numbers, so "3" sorts before "12" (-1) where a text comparison
	 * would put it after. Returns 0 when either date is null or both parse to the same value, and
	 * a non-numeric date throws NumberFormatException from Float.parseFloat.
	 */
	public int compareTo(TWmodle twInfoModle) {
		if (this.getDate() != null && twInfoModle.getDate() != null) {
			if (Float.parseFloat(this.getDate()) < Float.parseFloat(twInfoModle.getDate())) {
				return -1;
			} else if (Float.parseFloat(this.getDate()) > Float.parseFloat(twInfoModle.getDate())) {
				return +1;
			}
		}
		return 0;
	}

	@Override
	public String toString() {
		// Reads the ctime field directly, so an unset ctime prints as null instead of the time
		// fallback that getCtime gives; tip, load and field are not included.
		return "TWmodle [date=" + date + ", type=" + type + ", cycle=" + cycle + ", tiwen=" + tiwen + ", times=" + times
				+ ", ctime_stamp=" + ctime_stamp + ", ctime=" + ctime + ", is_bbt=" + is_bbt + ", is_manual=" + is_manual + ", tid="
				+ tid + ", tishi=" + tishi + ", unusual=" + unusual + ", menses=" + menses + ", menses_end="
				+ menses_end + ", start=" + start + ", end=" + end + ", edit_field=" + edit_field + ", action=" + action
				+ "]";
	}

}
