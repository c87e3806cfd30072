/*
 * Holds one weight record as plain mutable fields with getters and setters and no logic of its
 * own. BabyWeightDao fills it from a cursor through the full constructor or the setters, and reads
 * it back through the getters when binding statement values.
 */
package com.calladex.nice.greendao;

//BabyWeight  meta’s child ‘weight’;

public class BabyWeight {
    
	/**
	 * Boxed so that null can mean "not yet inserted": the DAO binds it only when non-null and sets
	 * it from the new row id after insert.
	 */
	private Long id;
	/**
	 * 体重id
	 */
	private int wid;
	//表示的是uid
	private int uid;
	//相对应的体重值
	private float weight;
	//相对应的斤值
	private float jin;
	//相对应的lb值
	private float lb;
	
	/**
	 * Treated as seconds by the helper, which multiplies by 1000 before formatting it into cdate,
	 * and also used as the lookup key for a record.
	 */
	private long ctime;
	//记录体重的日期，年-月-日的样式
	private String cdate;
	/**
	 * 1表示是手动输入的，0其他的
	 */
	private int  is_manual;
	/**
	 * 表示体重值的单位
	 */
	private int weight_nuit;
	/**
	 * 这个值表示的是是否同步到服务器端，0表示否，1表示是
	 */
	private int is_sync;
	/**
	 * 上传体重成功后服务器返回的id
	 */
	private long sfid;
	private long fwid;
	public BabyWeight() {
	}

	public BabyWeight(Long id) {
		this.id = id;
	}

	/**
	 * Argument order matches the column order 0 to 12 in BabyWeightDao, and readEntity passes
	 * cursor columns positionally in exactly this order, so reordering parameters silently swaps
	 * fields.
	 */
	public BabyWeight(Long id, int wid, int uid, float weight, float jin,
			float lb, long ctime, String cdate, int is_manual,
			int weight_nuit, int is_sync, long sfid, long fwid) {
		this.id = id;
		this.wid = wid;
		this.uid = uid;
		this.weight = weight;
		this.jin = jin;
		this.lb = lb;
		this.ctime = ctime;
		this.cdate = cdate;
		this.is_manual = is_manual;
		this.weight_nuit = weight_nuit;
		this.is_sync = is_sync;
		this.sfid = sfid;
		this.fwid = fwid;
	}

	

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getWid() {
		return wid;
	}

	public void setWid(int wid) {
		this.wid = wid;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public float getJin() {
		return jin;
	}

	public void setJin(float jin) {
		this.jin = jin;
	}

	public float getLb() {
		return lb;
	}

	public void setLb(float lb) {
		this.lb = lb;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public String getCdate() {
		return cdate;
	}

	public void setCdate(String cdate) {
		this.cdate = cdate;
	}

	public int getIs_manual() {
		return is_manual;
	}

	public void setIs_manual(int is_manual) {
		this.is_manual = is_manual;
	}

	public int getWeight_nuit() {
		return weight_nuit;
	}

	public void setWeight_nuit(int weight_nuit) {
		this.weight_nuit = weight_nuit;
	}

	public int getIs_sync() {
		return is_sync;
	}

	public void setIs_sync(int is_sync) {
		this.is_sync = is_sync;
	}

	public long getSfid() {
		return sfid;
	}

	public void setSfid(long sfid) {
		this.sfid = sfid;
	}

	public long getFwid() {
		return fwid;
	}

	public void setFwid(long fwid) {
		this.fwid = fwid;
	}

	
	
}
