package com.calladex.nice.activate.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply of WomanLogin/startUp: the open-screen ad (start_up) and the upgrade notice
 * (strong_rise, upgrade 2 = forced).
 */
public class OpenScreenConfigureBean {

	private StrongRiseBean strong_rise;
	private StartUpBean start_up;

	public StrongRiseBean getStrong_rise() {
		return strong_rise;
	}

	public StartUpBean getStart_up() {
		return start_up;
	}

	/**
	 * Handed on to HomeActivity as the "forceUpdate" extra, so it is Parcelable.
	 */
	public static class StrongRiseBean implements Parcelable {
		private int upgrade;
		private String tip;
		private String tip_en;
		private String url;

		public int getUpgrade() {
			return upgrade;
		}

		public String getTip() {
			return tip;
		}

		public String getTip_en() {
			return tip_en;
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
			dest.writeInt(upgrade);
			dest.writeString(tip);
			dest.writeString(tip_en);
			dest.writeString(url);
		}

		public static final Creator<StrongRiseBean> CREATOR = new Creator<StrongRiseBean>() {
			@Override
			public StrongRiseBean createFromParcel(Parcel in) {
				StrongRiseBean bean = new StrongRiseBean();
				bean.upgrade = in.readInt();
				bean.tip = in.readString();
				bean.tip_en = in.readString();
				bean.url = in.readString();
				return bean;
			}

			@Override
			public StrongRiseBean[] newArray(int size) {
				return new StrongRiseBean[size];
			}
		};
	}

	/**
	 * is_show 0 hides the ad; picture and icon are image URLs, secs the time it stays;
	 * type says how a tap opens url (1 in-app page, 2 browser, 3 other app).
	 */
	public static class StartUpBean {
		private int is_show;
		private String picture;
		private String icon;
		private int secs;
		private int type;
		private String url;

		public int getIs_show() {
			return is_show;
		}

		public String getPicture() {
			return picture;
		}

		public String getIcon() {
			return icon;
		}

		public int getSecs() {
			return secs;
		}

		public int getType() {
			return type;
		}

		public String getUrl() {
			return url;
		}
	}
}
