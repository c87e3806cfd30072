/*
 * Serializable holder for calendar save data: two lengths, an int front, and lists of menses
 * groups, ovulation strings and sameroom entries, each reached through a plain getter and setter
 * that store and return the same reference without copying.
 */
package com.calladex.nice.calender.model;

import java.io.Serializable;
import java.util.List;

public class CalenderSaveBean implements Serializable {
	/**
	 * Unset ints stay 0, so a zero length cannot be told apart from one never set.
	 */
	private int cycle_len;
	private int menses_len;
	private int front;

	private List<List<String>> menses;
	private List<String> ovulation;
	private List<SameRoomBeean> sameroom;

	public List<SameRoomBeean> getSameroom() {
		return sameroom;
	}

	public void setSameroom(List<SameRoomBeean> sameroom) {
		this.sameroom = sameroom;
	}

	public List<List<String>> getMenses() {
		return menses;
	}

	public void setMenses(List<List<String>> menses) {
		this.menses = menses;
	}

	public List<String> getOvulation() {
		return ovulation;
	}

	public void setOvulation(List<String> ovulation) {
		this.ovulation = ovulation;
	}

	public int getMenses_len() {
		return menses_len;
	}

	public void setMenses_len(int menses_len) {
		this.menses_len = menses_len;
	}

	public int getCycle_len() {
		return cycle_len;
	}

	public void setCycle_len(int cycle_len) {
		this.cycle_len = cycle_len;
	}

	public int getFront() {
		return front;
	}

	public void setFront(int front) {
		this.front = front;
	}
}
