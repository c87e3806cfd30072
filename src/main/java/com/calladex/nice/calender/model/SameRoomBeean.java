package com.calladex.nice.calender.model;

import java.io.Serializable;

/**
 * A day with intercourse recorded, as WomanCalendar/get_params returns it in sameroom.
 */
public class SameRoomBeean implements Serializable {

	private String cdate;

	public String getCdate() {
		return cdate;
	}
}
