/*
 * Wraps a single picture URL so it can travel inside an Intent or Bundle as a Parcelable.
 */
package com.calladex.nice.metamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片: one picture shown by ViewPagerActivity, handed over as a parcelable list "photolist".
 */
public class Photo implements Parcelable {
	private String url;

	public Photo(String url) {
		this.url = url;
	}

	/**
	 * Reads the URL back in the order writeToParcel wrote it; any added field must be written and
	 * read at the same position in both methods.
	 */
	protected Photo(Parcel in) {
		url = in.readString();
	}

	public String getUrl() {
		return url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
	}

	public static final Creator<Photo> CREATOR = new Creator<Photo>() {
		@Override
		public Photo createFromParcel(Parcel in) {
			return new Photo(in);
		}

		@Override
		public Photo[] newArray(int size) {
			return new Photo[size];
		}
	};
}
