package com.calladex.nice.background.bluetooth;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable record of one entry parsed from JSON, holding integer flags, strings and a float
 * tiwen, ordered by its date. The JSONObject constructor copies each key only when present, so
 * absent keys keep the Java defaults 0, null and 0f. parJson turns a JSONArray into a list through
 * that constructor. times, type and cycle are never read from JSON and are filled only through
 * their setters.
 */
public class Blutoothmodle implements Serializable,Comparable<Blutoothmodle>{
	private static final long serialVersionUID = 1L;
	private int menses_end;
	private String edit_field;
	private String action;
	private int end=0;
	private int start=0;
	private int menses;
	private String unusual;
	private String tishi;
	private String ctime;
	private int is_bbt;
	private int is_manual;
	private float tiwen;
	private int tid;
	private String ctime_stamp;
	private int cycle;
	private String times;
	private String date;
	private int type;
	
	
	public Blutoothmodle() {
        //其实这里什么都不做
    }
	
    /**
     * One JSONException anywhere in the body stops parsing: fields already set keep their values,
     * later keys stay at their defaults, and the object is still returned.
     */
    public Blutoothmodle(JSONObject jsonObject) {
    	super();
     		try { //注意：这里进行解析的时候key一定要正确，不然会出错
		          
 			          // getInt also accepts a numeric string such as "3"; a value that cannot be
 			          // read as a number throws JSONException.
 			          if(jsonObject.has("menses_end")){
 			            setMenses_end(jsonObject.getInt("menses_end"));
 			           }
 			          if(jsonObject.has("edit_field")){
			              setEdit_field(jsonObject.getString("edit_field"));
			           }
 			          if(jsonObject.has("action")){
 			              setAction(jsonObject.getString("action"));
 			           }
 			          if(jsonObject.has("ctime")){
 			              setCtime(jsonObject.getString("ctime"));
 			           }
 			          // The date field is filled from the "cdate" key, not from a key named
 			          // "date".
 			          if(jsonObject.has("cdate")){
			              setDate(jsonObject.getString("cdate"));
			           }
			          if(jsonObject.has("tiwen")){
				          // An empty or whitespace-only tiwen leaves 0f. A non-numeric one throws
				          // NumberFormatException, which the JSONException handler does not catch,
				          // so it leaves the constructor.
				          if (jsonObject.getString("tiwen").trim().length()>0) {
				        	  setTiwen(Float.parseFloat(jsonObject.getString("tiwen")));
				          }
			           }
		          if(jsonObject.has("ctime_stamp")){
		              setCtime_stamp(jsonObject.getString("ctime_stamp"));
		           }
		          
			          if(jsonObject.has("unusual")){
		            setUnusual(jsonObject.getString("unusual"));
			           }
			          if(jsonObject.has("is_bbt")){
		            setIs_bbt(jsonObject.getInt("is_bbt"));
		           }
		          if(jsonObject.has("is_manual")){
		            setIs_manual(jsonObject.getInt("is_manual"));
		           }
		          if(jsonObject.has("tid")){
		            setTid(jsonObject.getInt("tid"));
		           }
		          if(jsonObject.has("tishi")){
		              setTishi(jsonObject.getString("tishi"));
			           }
		          if(jsonObject.has("menses")){
		              setMenses(jsonObject.getInt("menses"));
			           }
		          if(jsonObject.has("start")){
			        	  setStart(jsonObject.getInt("start"));
				           }
		          if(jsonObject.has("end")){
			        	  setEnd(jsonObject.getInt("end"));
				           }
     		} catch (JSONException e) {
		        e.printStackTrace();
		    }
	}
    
	public int getMenses_end() {
		return menses_end;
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
	
	public String getCtime() {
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
	/**
	 * parJson()
	 * 作用：用来将一个有json解析工具解析出来的一个JSONArray 类型集合数据转化成Blutoothmodle 类型集合
	 * 
	 * @param jsonArray
	 * @return
	 */
	
	public static List<Blutoothmodle> parJson(JSONArray jsonArray){
	        // An element that is not a JSONObject is skipped, so the result can be shorter than
	        // the array; the remaining elements keep their order.
	        JSONObject jsonObject = null;
	        List<Blutoothmodle> List = new ArrayList<Blutoothmodle>();
	        for (int i = 0; i < jsonArray.length(); i++) {
	            try {
	                jsonObject = jsonArray.getJSONObject(i);
	                List.add(new Blutoothmodle(jsonObject));
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
	        }
	        return List;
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

	public void setCycle(int cycle2) {
		this.cycle = cycle2;
	}
	@Override
		public int compareTo(Blutoothmodle another) {
			// If either date is null the two compare as equal. Otherwise both are parsed as
			// floats, so "3.5" sorts before "10", which plain string order would reverse. A date
			// that is not a float throws NumberFormatException out of compareTo.
			if (getDate()!=null&&another.getDate()!=null) {
				if (Float.parseFloat(getDate())<Float.parseFloat(another.getDate())) {
					return -1;
				}else if (Float.parseFloat(getDate())>Float.parseFloat(another.getDate())) {
					return 1;
				}
			}
			// Equal parsed values also give 0, so sorting treats them as equal and does not
			// reorder them further.
			return 0;
		}
		
}
