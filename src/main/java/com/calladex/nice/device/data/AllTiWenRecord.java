/*
 * Serializable holder for a list of TiWenBean readings together with the int fields last_date and
 * cycle; DeviceData stores it under ALL_TIWEN_RECORD.
 */
package com.calladex.nice.device.data;

import java.io.Serializable;
import java.util.List;

public class AllTiWenRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private List<TiWenBean> tiwen_list;
	private int last_date;
	private int cycle;

	public List<TiWenBean> getTiwen_list() {
		return tiwen_list;
	}

	public void setTiwen_list(List<TiWenBean> tiwen_list) {
		this.tiwen_list = tiwen_list;
	}

	public int getLast_date() {
		return last_date;
	}

	public void setLast_date(int last_date) {
		this.last_date = last_date;
	}

	public int getCycle() {
		return cycle;
	}

	public void setCycle(int cycle) {
		this.cycle = cycle;
	}

}
