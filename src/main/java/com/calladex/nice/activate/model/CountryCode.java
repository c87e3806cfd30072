package com.calladex.nice.activate.model;

import java.io.Serializable;
import java.util.Comparator;

/**
 * One row of assets/countryCode.json: the calling code with the Chinese and English country
 * name. tag is the index letter the list sorts and groups by ("#" for others, "$" for the rows
 * pinned on top).
 */
public class CountryCode implements Serializable {

	private int code;
	private String nameCn;
	private String nameEn;
	private String tag;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getNameCn() {
		return nameCn;
	}

	public void setNameCn(String nameCn) {
		this.nameCn = nameCn;
	}

	public String getNameEn() {
		return nameEn;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Orders by tag, letters first and "#" last.
	 */
	public static class TagCpmparator implements Comparator<CountryCode> {
		@Override
		public int compare(CountryCode lhs, CountryCode rhs) {
			boolean lOther = "#".equals(lhs.getTag());
			boolean rOther = "#".equals(rhs.getTag());
			if (lOther && rOther) {
				return 0;
			}
			if (lOther) {
				return 1;
			}
			if (rOther) {
				return -1;
			}
			return lhs.getTag().compareTo(rhs.getTag());
		}
	}
}
