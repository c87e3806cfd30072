/*
 * Represents one inspection task entry read from a JSON object. It holds text fields such as task,
 * name, mark and dates, integer ids and state flags, a year, and a list of NetImageview pictures
 * built from "pic_url". The JSON constructor reads the strings first, then the picture list, then
 * the integers, all inside one try block whose catch does nothing. A value that fails to convert
 * stops parsing at that key, so every field read later keeps its default. toString prints every
 * field except type.
 */
package com.calladex.nice.metamodel;

import com.calladex.nice.baseclass.MetaAdapterObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HospitalinspectionModle extends MetaAdapterObject {
	private static final long serialVersionUID = 1L;
	
	private String task;
	private String name;
	private  int isopen;
	private int startsid;
	private int time_id;
	private int isfinished;
	private int stage_flag;
	private int tid;
	private int sid;
	private int flag;
	private String mark;
	private String url;
	private String finishdate;
	private String week;
	private String date;
	private int year;
	private String type;

	/**
	 * Null until a "pic_url" array is parsed; the no-argument constructor does not create it.
	 */
	private List<NetImageview> imgs;

	
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public HospitalinspectionModle() {
		super();
	}

	/**
	 * Example of the order rule: with "isopen":"x", the string fields and pictures are set and
	 * isopen fails. Then startsid, time_id, isfinished, stage_flag, tid, flag, sid and year all
	 * stay 0.
	 */
	public HospitalinspectionModle(JSONObject object) {
		super(object);
		try {
			if(object.has("finishdate"))
				setFinishdate(object.getString("finishdate"));
			if(object.has("week"))
				setWeek(object.getString("week"));
			if(object.has("type"))
				setType(object.getString("type"));
			if(object.has("date"))
				setDate(object.getString("date"));
			if(object.has("url"))
				setUrl(object.getString("url"));
			if(object.has("mark"))
				setMark(object.getString("mark"));
			if(object.has("task"))
				setTask(object.getString("task"));
			if(object.has("name"))
				setName(object.getString("name"));
			if(object.has("pic_url")){
				// The list is created before the loop, so if element 3 fails to convert, imgs
				// keeps elements 0 to 2 and no integer field is read.
				imgs=new ArrayList<NetImageview>();
				JSONArray mJSONArray=object.getJSONArray("pic_url");
				for (int i = 0; i < mJSONArray.length(); i++) {
					// Each array element must be a JSON object; a plain string entry would throw
					// and end parsing here.
					imgs.add(new NetImageview(mJSONArray.getJSONObject(i)));
				}
			}
			if(object.has("isopen")) {
				setIsopen(object.getInt("isopen"));
			}
			if (object.has("startsid"))
				setStartsid(object.getInt("startsid"));
			if (object.has("time_id"))
				setTime_id(object.getInt("time_id"));
			if(object.has("isfinished"))
				setIsfinished(object.getInt("isfinished"));
			if(object.has("stage_flag"))
				setStage_flag(object.getInt("stage_flag"));
			if(object.has("tid"))
				setTid(object.getInt("tid"));
			if(object.has("flag"))
				setFlag(object.getInt("flag"));
			if(object.has("sid"))
				setSid(object.getInt("sid"));
			// The year is the last key read, so any earlier failure leaves it at 0.
			if(object.has("year"))
				setYear(object.getInt("year"));
		} catch (Exception e) {
		}
	}

	public int  getYear()
	{
		return year;
	}


	public void setYear(int year)
	{
		this.year=year;
	}

	public String getFinishdate() {
		return finishdate;
	}
	public void setFinishdate(String finishdate) {
		this.finishdate = finishdate;
	}
	public String getWeek() {
		return week;
	}
	public void setWeek(String week) {
		this.week = week;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getTask() {
		return task;
	}

	public void setTask(String task) {
		this.task = task;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIsopen() {
		return isopen;
	}

	public void setIsopen(int isopen) {
		this.isopen = isopen;
	}

	public int getStartsid() {
		return startsid;
	}

	public void setStartsid(int startsid) {
		this.startsid = startsid;
	}

	public int getTime_id() {
		return time_id;
	}

	public void setTime_id(int time_id) {
		this.time_id = time_id;
	}

	public int getIsfinished() {
		return isfinished;
	}

	public void setIsfinished(int isfinished) {
		this.isfinished = isfinished;
	}

	public int getStage_flag() {
		return stage_flag;
	}

	public void setStage_flag(int stage_flag) {
		this.stage_flag = stage_flag;
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}


	public List<NetImageview> getImgs() {
		return imgs;
	}

	public void setImgs(List<NetImageview> imgs) {
		this.imgs = imgs;
	}

	/**
	 * Leaves out type; imgs is shown through the list's own toString, or as null when no pictures
	 * were parsed.
	 */
	@Override
	public String toString() {
		return "HospitalinspectionModle [task=" + task + ", name=" + name
				+ ", isopen=" + isopen + ", startsid=" + startsid + ", time_id="
				+ time_id + ", isfinished=" + isfinished + ", stage_flag="
				+ stage_flag + ", tid=" + tid + ", sid=" + sid + ", flag="
				+ flag + ", mark=" + mark + ", imgs=" + imgs + ", year="+year+", finishdate="+finishdate
				+", week="+week + ", date="+date+", url="+url+"]";
	}
	
}
