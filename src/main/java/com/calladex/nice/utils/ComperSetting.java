/*
 * Holds app-wide constants: QQ app identifiers, a cache name, the chat recording folder, broadcast
 * action strings, event type strings, activity request codes and recording message codes. Every
 * field is static final except recordingPath. recordingPath is computed when the class
 * initialises, from MetaComperApplication's cache path. That path must therefore be set before
 * anything first touches this class.
 */
package com.calladex.nice.utils;

import com.calladex.nice.baseclass.MetaComperApplication;

/*
 * setting
 * */
public class ComperSetting {
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String QQ_KEY = "YOUR_QQ_APP_KEY";
	public static final String cache ="comper_cache";
	/**
	 * Not final, and ends with a slash so a file name can be appended directly. It keeps whatever
	 * cache path was current at class load.
	 */
	public static String recordingPath = MetaComperApplication.getCache_path()+"/chat_recording/";
	/**
	 * Intent action strings. A sender and a receiver match only when they use the identical
	 * string.
	 */
	public static final String SERVICE_NEW_MESSAGE = "com.zhishisort.sociax.t4.service.chatsocketcilent.newmessage";
	public static final String SERVICE_NEW_NOTIFICATION = "com.zhishisort.sociax.t4.service.ServiceUnReadMessage";
	/**
	 * Keys for friend-request and friend-list events, compared by exact string value.
	 */
	public static final String FRIENDS_APPLY = "friends_apply";
	public static final String AGREE_FRIENDS_APPLY = "agree_friends_apply";
	public static final String REFUSE_FRIENDS_APPLY = "refuse_friends_apply";
	public static final String ADD_FRIENDS_ACTION = "add_friends_action";
	public static final String DELETE_FRIENDS_ACTION = "delete_friends_action";
	public static final String ISPUSH = "ispush";
	public static final String CLOCK_TW = "clocktw";
	public static final String CLOCK_PL = "clockpl";

	public static final String COMMENT = "comment";
	public static final String DIGG = "digg";
		
	
	//request code
	/**新建聊天 需要选择用户列表*/
	public static final int SELECT_CHAT_USER = 133;
	/**新建群聊天 需要选择用户列表*/
	public static final int CREATE_GROUP_CHAT = 134;
	/**聊天列表单聊的跳转*/
	public static final int CHAT_SIMPLE = 135;
	/**聊天列表群聊的跳转*/
	public static final int CHAT_GROUP = 136;
	/**查看聊天组的信息*/
	public static final int CHAT_INFO = 137;
	/**清空了聊天记录的解发*/
	public static final int CHAT_CLEAR_HISTORY = 138;
	/**清空并删除了聊天记录，退出了群聊*/
	public static final int CHAT_CLEAR_AND_DELETE = 139;
	/**修改群聊名称*/
	public static final int CHANGE_CHAT_NAME = 140;
	/**增加群聊用户*/
	public static final int CHAT_ADD_USER = 141;
	/**删除群聊用户*/
	public static final int CHAT_DELETE_USER = 142;
	/**拍照*/
	public static final int REQUEST_CODE_CAMERA = 107;
	/**
	 * These continue the 107 series. The two request-code ranges, 107 to 113 and 133 to 142, do
	 * not overlap, so a result can be told apart by value alone.
	 */
	public static final int REQUEST_CODE_LOCAL = 108;
	public static final int REQUEST_CODE_MAP = 109;
	public static final int REQUEST_CODE_SELECT_CARD = 110;
	public static final int UPLOAD_FILE = 111;
	public static final int CHAT_ERROR = 112;
	public static final int REQUEST_CODE_GROUPCHAT = 113;
	//录音
	public static final int MSG_RECORDING_START = 0X1;
	/**
	 * The recording message codes run from 1 to 7 with no gaps or repeats, so a switch on them can
	 * cover each one.
	 */
	public static final int MSG_RECORDING_STOP = 0X2;
	public static final int MSG_RECORDING_STATE_ERROR = 0X3;
	public static final int MSG_RECORDING_EXCEPTION = 0X4;
	public static final int MSG_RECORDING_RELEASE = 0X5;
	public static final int MSG_DRAW_ENDING = 0X6;
	public static final int MSG_FILE_EXCEPTION = 0X7;
}
