/*
 * Key string constants grouped under section comments labelled config, device and object2 to
 * object5. Most values repeat the constant's own name, but several differ, so trace stored data by
 * value rather than by name. Interface fields are implicitly public static final compile-time
 * constants, so callers embed the string itself, and the value, not the constant name, is what any
 * lookup sees.
 */
package com.calladex.engine.dataSave;

public interface PreferKey {

	/** config */

	public final static String OAUTH_TOKEN = "OAUTH_TOKEN";

	/**
	 * PreferConfig names a similar pair "oauthToken" and "secretToken"; those strings differ from
	 * these, so the two sets are distinct keys.
	 */
	public final static String OAUTH_TOKEN_SECRET = "OAUTH_TOKEN_SECRET";

	/**
	 * Same string as PreferConfig.KEY_UID, so both constants address one key.
	 */
	public final static String UID = "UID";

	public final static String LOGIN_SUCCESS = "LOGIN_SUCCESS";

	public final static String NEED_PERFECT = "NEED_PERFECT";

	public final static String USER_NAME = "USER_NAME";

	/** 温度单位 */
	public final static String KEY_TEMPERATURE_UNIT = "temperatureUnit";

	/** whatmodel */
	public final static String WHAT_MODEL = "WHAT_MODEL";

	/** logingcounts */
	public final static String LOGINGCOUNTS = "logingcounts";

	/** lastBabyWeight */
	public final static String LAST_BABY_WEIGHT = "lastBabyWeight";

	/** targetWeight */
	public final static String TARGET_WEIGHT = "targetWeight";
	/**
	 * Its value matches its name, unlike the camelCase values of the two weight keys just above.
	 */
	public final static String LAST_WEIGHT = "LAST_WEIGHT";

	/** 孕周 */
	public final static String PREGNANCY_WEEKS = "PREGNANCY_WEEKS";

	/** 拇指妈妈 */
	public final static String EXCLUSIVE_MFLAGE = "EXCLUSIVE_MFLAGE";

	public final static String SPINNER_TYPE = "SPINNER_TYPE"; // 到底属于专属还是问一问

	public final static String QUESTION_MESSAGE = "QUESTION_MESSAGE"; // 专属对话

	public final static String CALENDER_FRONT = "CALENDER_FRONT";

	public final static String CALENDER_MENSES_LEN = "CALENDER_MENSES_LEN";

	public final static String CALENDER_CYCLE_LEN = "CALENDER_CYCLE_LEN";

	public final static String QUESTION_HISTORY = "QUESTION_HISTORY"; // 提问的历史内容

	public final static String GUESS_HISTORY = "GUESS_HISTORY"; // 问问

	public final static String SELECTED_RINGTON = "SELECTED_RINGTON"; // 提醒铃声

	public final static String NOT_NOTIFY_AGAIN = "NOT_NOTIFY_AGAIN"; // 不再提醒

	public final static String IS_FIRST_ASK = "IS_FIRST_ASK"; // 是否是第一次提问

	public final static String SHOP_TYPE = "SHOP_TYPE"; // 是什么商品

	public final static String EVERY_DAY_RECOMMEND = "EVERY_DAY_RECOMMEND"; // 一日推荐

	/**
	 * Shares its trailing comment with CURRENT_HOME_USERINFO, but the strings differ, so they are
	 * separate keys.
	 */
	public final static String CURRENT_USERINFO = "CURRENT_USERINFO"; // 你好，宝宝

	public final static String FIRST_HOME_DATA = "FIRST_HOME_DATA"; // 添加孕期首页

	public final static String LOGIN_USER_ID = "LOGIN_USER_ID";

	public final static String IS_PREFECT_KANKAN = "IS_PREFECT_KANKAN"; // 是否完善看看信息

	public final static String HAS_COLLECT = "HAS_COLLECT"; // 乐检图表的收藏

	public final static String HAS_GOOD = "HAS_GOOD"; // 乐检图表的点赞

	public final static String DAIRY_RECORD = "DAIRY_RECORD"; // 记录头条

	/** device */
	public final static String DEVICE_VERSION = "DEVICE_VERSION";

	public final static String DEVICE_TX_FIRST = "DEVICE_TX_FIRST";

	/**
	 * DEVICE_VERSION and DEVICE_VERSION_NEW are distinct strings, so a value stored under one is
	 * not found under the other.
	 */
	public final static String DEVICE_VERSION_NEW = "DEVICE_VERSION_NEW";

	/** object3 */

	/** tiwen */
	public final static String ALL_TIWEN_RECORD = "ALL_TIWEN_RECORD";

	public final static String NICE_CURRENT_MEAL = "NICE_CURRENT_MEAL";
	public final static String NICE_ISFIRST_OPEN = "NICE_ISFIRST_OPEN";
	public final static String HAS_STARTED_HOMEACTIVITY = "HAS_STARTED_HOMEACTIVITY";
	public final static String DEVICE_WEIGHT_UNIT = "DEVICE_WEIGHT_UNIT";
	public final static String HOME_VIEWPAGER_ALPHA_FLAG = "HOME_VIEWPAGER_ALPHA_FLAG";
	/**
	 * The value "first_open_tem_chart" differs from the constant's name.
	 */
	public final static String FIRST_TEM_CHART = "first_open_tem_chart";
	/**
	 * The value swaps the last two words of the name, so searching for "FETAL_MOVE_DIALOG" will
	 * not match it.
	 */
	public final static String FETAL_MOVE_DIALOG = "FETAL_DIALOG_MOVE";

	/** TW Dialog 绑定 */
	public final static String FIRST_BIND = "firstBindByUser";
	/** TX Dialog 绑定 */
	public final static String FIRST_BIND_TXY = "firstBindTxyByUser";
	/** ZYY Dialog 绑定 */
	public final static String FIRST_BIND_ZYY = "firstBindZyyByUser";
	/** object2 */
	/** 血压和体温的测量头条 */
	public final static String FIRST_MEASURE_TXY = "firstMeasureTxy";

	/** object4 */
	public final static String YINGYANG_CANEATJSON = "YINGYANG_CANEATJSON";
	/**
	 * These keys and the two date keys below sit under the object4 section label.
	 */
	public final static String YINGYANG_MYCOLLECTJSON = "YINGYANG_MYCOLLECTJSON";
	public final static String YINGYANG_MYOFTENJSON = "YINGYANG_MYOFTENJSON";
	public final static String YINGYANG_CHAXUNJSON = "YINGYANG_CHAXUNJSON";
	public final static String YINGYANG_SORTJSON = "YINGYANG_SORTJSON";
	public final static String HOME_ADDTIWEN_DIALOG_SHOW_DATE = "HOME_ADDTIWEN_DIALOG_SHOW_DATE";
	public final static String TIWEN_NOTIFICATION_DATE = "TIWEN_NOTIFICATION_DATE";

	/** object5 */
	public final static String TX_RESULT_BEAN = "TX_RESULT_BEAN";
	/**
	 * TX_RESULT_BEAN and TW_RESULT_BEAN differ by one letter, so a typo silently selects the other
	 * key.
	 */
	public final static String TW_RESULT_BEAN = "TW_RESULT_BEAN";
	public final static String DOCTOR_INFO = "DOCTOR_INFO";
	public final static String DOCTOR_LIST = "DOCTOR_LIST";

	/**
	 * Differs from PreferConfig.KEY_DEVICE_INFO_DATES ("deviceInfoDates") in case and form, so the
	 * two constants are distinct keys.
	 */
	public final static String DEVICE_INFO_DATES = "DEVICE_INFO_DATES";

	/** 提问记录列表 */
	public final static String CHAT_MESSAGE = "CHAT_MESSAGE";// 公用聊天
	public final static String CHAT_HISTORY = "CHAT_HISTORY";// 历史记录
	public final static String CHAT_HISTORY_ITEM_QUESTION = "CHAT_HISTORY_ITEM_QUESTION"; // 历史记录问题
	public final static String CURRENT_HOME_USERINFO = "CURRENT_HOME_USERINFO"; // 你好，宝宝

	public final static String CALENDAR_SELECT_DAT_END_FLAG = "CALENDAR_SELECT_DAT_END_FLAG";
	public final static String CALENDAR_SELECT_DAT_START_FLAG = "CALENDAR_SELECT_DAT_START_FLAG";
	public final static String CALENDAR_LOCALDATES = "CALENDAR_LOCALDATES";
	public final static String CALENDAR_YUEJING_END_MAP = "CALENDAR_YUEJING_END_MAP";

	public final static String WIKI_SORT_TYPE = "WIKI_SORT_TYPE";
	public final static String WIKI_ARTICLE_SORT = "WIKI_ARTICLE_SORT"; // 沃克百科文章
}
