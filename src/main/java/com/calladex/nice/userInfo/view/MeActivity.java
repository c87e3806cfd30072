/*
 * Shows the user's profile center. It first fills the name, avatar and stage from the locally
 * stored UserInfo. Then, if Token reports a login, it posts the uid to the getInfo endpoint
 * through Volley, repaints from the parsed reply and saves it back through UserInfoData. initView
 * binds the views, attaches the click handlers and only then calls initData, so the cached profile
 * is clickable as soon as it is shown. The userInfo and intentUserInfo fields hold what the stage
 * row and the header pass on to MyStageModfity and UserPersonHome. The two onEventMainThread
 * handlers refresh the screen after a profile edit or a logout.
 */
package com.calladex.nice.userInfo.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.device.view.DeviceActivity;
import com.calladex.nice.home.model.HomeUserInfoData;
import com.calladex.nice.setting.view.FeedBack;
import com.calladex.nice.setting.view.MetaMeSettings;
import com.calladex.nice.userInfo.model.AfterPregnancyUserInfoBean;
import com.calladex.nice.userInfo.model.BeforePregnancyUserInfoBean;
import com.calladex.nice.userInfo.model.LoginOutEvent;
import com.calladex.nice.userInfo.model.ModifyUserInfoEvent;
import com.calladex.nice.userInfo.model.PregnancyUserInfoBean;
import com.calladex.nice.userInfo.model.UserInfo;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.utils.AnimUtils;
import com.calladex.nice.view.CircularImage;
import com.calladex.nice.wiki.view.MyCollection;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人中心页面
 */
public class MeActivity extends BaseFragmentActivity {
	/** TAG */
	private static final String TAG = "ComperHomeAboutMeFragment";

	private ScrollView scrollView;
	/** 布局文件填充 */
	private LayoutInflater inflater;
	/** 用户头像 */
	private CircularImage user_face;
	/**
	 * Loads the avatar URL into user_face; it is created in initData before setData runs, because
	 * setData uses it whenever an avatar is present.
	 */
	private BitmapUtils btmUtil;
	/** 用户名 */
	private TextView user_name;
	private TextView con_user_now_stage;
	/** 设置 */
	private RelativeLayout user_setting;
	/** 设备 */
	private RelativeLayout rl_user_device;
	/**收藏*/
	private RelativeLayout user_collection;
	private RelativeLayout con_user_stage_re;
	
	/**
	 * Header block: tapping it opens the personal page, and each initData replays its
	 * move-and-alpha animation.
	 */
	private LinearLayout llTopLeft;
	/**
	 * Replaced with a new instance before each save; its save calls store the name and the raw
	 * reply text.
	 */
	private UserInfoData data;
	
	/**返回*/
	private ImageView haohao_me_back;
	private TextView tvNewNum;
	private Token token;
	/**用户意见*/
	private RelativeLayout user_yijian;
	/**全局UserInfo网络请求结果对象*/
	private UserInfo userInfo;
	private ProgressDialog dialog;
	/**
	 * Created on the first logged-in request and reused after that; onDestroy stops it.
	 */
	private RequestQueue requestQueue;
	//传递给用户个人空间的数据
	private UserInfo intentUserInfo;
	//当前的状态
	private String state_flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mehome);
		initView();
		// Records an analytics event each time this screen is created.
		MobclickAgent.onEvent(this, "PersonCenter");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The queue exists only if a logged-in request was made, hence the null check.
		if(requestQueue != null){
			requestQueue.stop();
		}
	}

	public void initView() {
		this.inflater = LayoutInflater.from(this);
		scrollView = (ScrollView) findViewById(R.id.pull_to_zoom_view);
		// 中间内容view
		inflater.inflate(R.layout.haohao_mehome_contentview, null);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		int width = outMetrics.widthPixels;
		// A 16:6 box at full screen width; for example, a width of 1080 px gives (int)(1080 / 16.0
		// * 6.0) = 405 px.
		LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(width, (int) (width / 16.0f * 6.0f));
		
		this.llTopLeft = (LinearLayout) findViewById(R.id.ll_home_top_left);

		this.tvNewNum = (TextView) findViewById(R.id.tv_new_num);
		this.con_user_now_stage=(TextView)findViewById(R.id.con_user_now_stage);
		this.user_face = (CircularImage) findViewById(R.id.id_user_face);
		this.haohao_me_back = (ImageView) findViewById(R.id.haohao_me_back);
		this.user_name = (TextView) findViewById(R.id.id_user_name);
		this.user_setting = (RelativeLayout) findViewById(R.id.user_setting);
		this.rl_user_device = (RelativeLayout) findViewById(R.id.rl_user_device);
		this.user_collection = (RelativeLayout) findViewById(R.id.user_rl_collect);
		this.con_user_stage_re=(RelativeLayout)findViewById(R.id.con_user_stage_re);
		this.user_yijian=(RelativeLayout)findViewById(R.id.user_yijian);
		initListener();
		initData();
	}
	private void initData() {
		token=Token.getInstance();
		// The stage flag is read once here and decides which bean class the network reply is
		// parsed into.
		state_flag=UserInfoData.getUserStage();
		AnimUtils.getMoveAndAlphaAnim(llTopLeft).start();
		
		this.btmUtil = new BitmapUtils(this);
		this.data = new UserInfoData();
		// The stored profile is shown at once, before any reply arrives; setData returns early if
		// this is null.
		userInfo = UserInfoData.getUserInfo(UserInfo.class);
		setData();
		requestUserInfo();
	}
	/**
	 * 请求用户数据
	 */
	private void requestUserInfo(){
		// Logged-out users keep the cached view, and no dialog, queue or request is created.
		if(!Token.getInstance().isHasLogin()){
			return;
		}
		if(dialog == null){
			dialog = new ProgressDialog(this);
		}
		if(requestQueue == null){
			requestQueue = Volley.newRequestQueue(this);
		}
		String url = AppConfig.getHostUrl("WomanMama", "getInfo");
		Map<String, String> map = new HashMap<String, String>();
		// Concatenating with an empty string sends the uid as text, whatever type getUid returns.
		map.put("uid", Token.getInstance().getUid()+"");
		NormalPostRequest normalPostRequest = new NormalPostRequest(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Gson gson = new Gson();
				data = new UserInfoData();
				// The same JSON is parsed twice: once here as the base UserInfo for display and
				// storage, and once below as a stage-specific subtype for the personal page.
				userInfo = gson.fromJson(response.toString(), UserInfo.class);
				//表单数据
				if("0".equals(state_flag)){
					intentUserInfo=gson.fromJson(response.toString(), BeforePregnancyUserInfoBean.class);
				}else if("2".equals(state_flag)){
					intentUserInfo=gson.fromJson(response.toString(), PregnancyUserInfoBean.class);
				}else if("3".equals(state_flag)){
					intentUserInfo=gson.fromJson(response.toString(), AfterPregnancyUserInfoBean.class);
				}
				setData();
				data.saveUname(userInfo.getUname());
				// Stores the whole raw reply string, not the parsed object.
				data.saveUserInfo(response.toString());
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, map);
		requestQueue.add(normalPostRequest);
	}
	public void setData() {
		if(userInfo == null){
			return;
		}
		// The stage text is set without a check, but the avatar and name below change only when
		// non-empty, so an empty name keeps the one already on screen.
		con_user_now_stage.setText(userInfo.getUser_stage_name());
		if (userInfo.getAvatar() != null && userInfo.getAvatar().length() > 0) {
			btmUtil.display(user_face, userInfo.getAvatar());
		}
		if (userInfo.getUname() != null && userInfo.getUname().length() > 0) {
			user_name.setText(userInfo.getUname());
		}
	}

	/**
	 * 初始化监听事件
	 */
	public void initListener() {
		this.haohao_me_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.llTopLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When isPrefectKanKan is true, the tap is ignored and no personal page opens.
				if(token.isPrefectKanKan()){
					return;
				}
				Intent intent = new Intent(MeActivity.this, UserPersonHome.class);
				// Passes the stage-specific bean, which is null until a reply or a
				// ModifyUserInfoEvent sets it.
				intent.putExtra("user_info", intentUserInfo);
				startActivity(intent);
			}
		});
		this.user_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MeActivity.this, MetaMeSettings.class);
				intent.putExtra("is_loginforhome", true);
				startActivity(intent);
			}
		});
		this.rl_user_device.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records an analytics event for each tap on the device row.
				MobclickAgent.onEvent(MeActivity.this, "Device");
				Intent intent=new Intent(MeActivity.this, DeviceActivity.class);
				startActivity(intent);
			}
		});
		this.user_collection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MeActivity.this,MyCollection.class));
			}
		});
		this.user_yijian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MeActivity.this,FeedBack.class));
			}
		});
		this.con_user_stage_re.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent stateIntent = new Intent(MeActivity.this, MyStageModfity.class);
				//传递给现状
				stateIntent.putExtra("user_info", userInfo);
				startActivity(stateIntent);
			}
		});
	}
	//用户信息修改
	public void onEventMainThread(ModifyUserInfoEvent event){
		// The edited profile replaces both fields, so the header now passes this object instead of
		// a stage-specific bean.
		userInfo=event.getUserInfo();
		intentUserInfo=userInfo;
		setData();
	}
	//登出
	public void onEventMainThread(LoginOutEvent event){
		// Re-runs initData: it rereads the token and stage, replays the animation, reloads the
		// stored profile and makes a new request only if Token still reports a login.
		initData();
	}
}
