/*
 * Gson fills these fields from the reply's JSON keys by name. A part missing from the reply stays
 * null, and a missing number reads 0. The three parts are independent, and each is read through
 * its own getter.
 */
package com.calladex.nice.activate.model;

/**
 * Reply of WomanHealth/getMarketing: the home popup, the side menu entry and its corner badge.
 * status 1 shows a part; action_type says how url opens (1 in-app page, 2 browser, 3 shop app).
 */
public class MarketInfo {

	private HomePageLayerBean home_page_layer;
	private SidemenuEntryBean sidemenu_entry;
	private SidemenuSubscriptBean sidemenu_subscript;

	public HomePageLayerBean getHome_page_layer() {
		return home_page_layer;
	}

	public SidemenuEntryBean getSidemenu_entry() {
		return sidemenu_entry;
	}

	public SidemenuSubscriptBean getSidemenu_subscript() {
		return sidemenu_subscript;
	}

	/**
	 * The home popup, including the texts of its two buttons.
	 */
	public static class HomePageLayerBean {
		private int status;
		private int action_type;
		private String url;
		private String image;
		private String content;
		private String btn_cancel_text;
		private String btn_confirm_text;

		public int getStatus() {
			return status;
		}

		public int getAction_type() {
			return action_type;
		}

		public String getUrl() {
			return url;
		}

		public String getImage() {
			return image;
		}

		public String getContent() {
			return content;
		}

		public String getBtn_cancel_text() {
			return btn_cancel_text;
		}

		public String getBtn_confirm_text() {
			return btn_confirm_text;
		}
	}

	/**
	 * The side menu entry, with the same fields as the popup but no buttons.
	 */
	public static class SidemenuEntryBean {
		private int status;
		private int action_type;
		private String url;
		private String image;
		private String content;

		public int getStatus() {
			return status;
		}

		public int getAction_type() {
			return action_type;
		}

		public String getUrl() {
			return url;
		}

		public String getImage() {
			return image;
		}

		public String getContent() {
			return content;
		}
	}

	/**
	 * The badge on the menu entry, which has only a status and its text.
	 */
	public static class SidemenuSubscriptBean {
		private int status;
		private String content;

		public int getStatus() {
			return status;
		}

		public String getContent() {
			return content;
		}
	}
}
