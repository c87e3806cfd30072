/*
 * Runs the app's main screen: a two-page pager (home and health data) under a side drawer that
 * holds the user's profile, stage switches, devices, settings, alarms and a configurable shop
 * entry. onCreate reads the launch extras, builds views and pages, then starts network requests
 * for user info, device bindings, a version check and advertising content. onResume reloads the
 * cached device MACs and reconnects the Bluetooth devices that match the user's stage. Device
 * packets arrive in onCharacteristicChange, which drives a sync banner through the countDown5 and
 * countDown3 timers and uploads parsed temperatures. Flags such as opened, mSuccess,
 * isUserInfoSucc and isDeviceBindInfoSucc are shared by lifecycle callbacks, network callbacks and
 * timers to decide when dialogs and screens may appear.
 */
package com.calladex.nice.home.view;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.engine.net.api.NetRequestUtil;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.NormalPostRequestArray;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.activate.model.ComperSaleApi;
import com.calladex.nice.activate.model.MarketInfo;
import com.calladex.nice.activate.model.OpenScreenConfigureBean;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.background.alarm.Alarm;
import com.calladex.nice.background.alarm.Alarms;
import com.calladex.nice.background.jpush.model.JpushSetAliasAndTags;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseAppActivity;
import com.calladex.nice.calender.view.CalenderActivity;
import com.calladex.nice.device.CheckBluetoothState;
import com.calladex.nice.device.data.DeviceDetailInfoItemBean;
import com.calladex.nice.device.model.ApiBasicBodyTiWen;
import com.calladex.nice.device.model.BindTag;
import com.calladex.nice.device.model.DeviceInfoDatesBean;
import com.calladex.nice.device.model.HandlerCommand;
import com.calladex.nice.device.model.HandlerCommandZyy;
import com.calladex.nice.device.model.TiwenSaveBean;
import com.calladex.nice.device.model.TiwenidsBean;
import com.calladex.nice.device.view.DeviceListActivity;
import com.calladex.nice.device.view.MeasureByDeviceTzc;
import com.calladex.nice.greendao.BabyWeightHelper;
import com.calladex.nice.greendao.DBHelper;
import com.calladex.nice.greendao.DataSyncHelper;
import com.calladex.nice.greendao.FetalHelper;
import com.calladex.nice.greendao.Temperature;
import com.calladex.nice.greendao.TiWenHelper;
import com.calladex.nice.greendao.WeightHelper;
import com.calladex.nice.haohaoAI.view.CommunicationActivity;
import com.calladex.nice.healthData.model.NiceHealthDataApi;
import com.calladex.nice.healthData.view.NiceHealthData;
import com.calladex.nice.home.adapter.HomePagerAdapter;
import com.calladex.nice.newhome.view.NoSlideViewPager;
import com.calladex.nice.other.WebviewActivity;
import com.calladex.nice.setting.view.MetaMeSettings;
import com.calladex.nice.update.view.UpDateActivity;
import com.calladex.nice.userInfo.model.LoginOutEvent;
import com.calladex.nice.userInfo.model.ModifyUserInfoEvent;
import com.calladex.nice.userInfo.model.UserInfo;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.userInfo.view.MeActivity;
import com.calladex.nice.userInfo.view.ModifyRegMes;
import com.calladex.nice.userInfo.view.UserPersonHome;
import com.calladex.nice.utils.AnimUtils;
import com.calladex.nice.utils.GsonUtil;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.utils.NetManager;
import com.calladex.nice.utils.PackageUtils;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.utils.bluetooth.BluetoothBase;
import com.calladex.nice.utils.bluetooth.BluetoothBase.DeviceType;
import com.calladex.nice.utils.bluetooth.BluetoothHelper;
import com.calladex.nice.view.CircularImage;
import com.calladex.nice.view.MarketInfoDialog;
import com.calladex.nice.view.dialog.DialogCallBack;
import com.calladex.nice.view.dialog.DialogSingleButton;
import com.calladex.nice.view.dialog.DialogTwoButton;
import com.calladex.nice.view.dialog.ImageDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.meiqia.core.MQManager;
import com.meiqia.core.MQMessageManager;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnGetMessageListCallback;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives device packets as a BluetoothBase.ExchangeCallback; setConnectBluetooth registers it,
 * and onPause and onDestroy remove it, so packets are handled only while the activity is resumed.
 */
public class HomeActivity extends BaseAppActivity implements OnClickListener, BluetoothBase.ExchangeCallback {
  public static String TAG = "HomeActivity";

  private NoSlideViewPager viewPager;

  private MetaHomeFragment homeFrag;
  private NiceHealthData niceDataFragment;
  private ImageView mHomeIv;
  private ImageView mDataIv;
   private ImageView mGuideIv;
  /**
   * Page order matters: index 0 is the home fragment and index 1 the health data fragment, and
   * setSelect and the tab clicks rely on those indexes.
   */
  private List<Fragment> fragments = new ArrayList<Fragment>();

  /**
   * Set by setDeviceComm during onCreate; onCharacteristicChange hands every packet to it before
   * its own parsing, so it must be assigned before any exchange callback is registered.
   */
  private HandlerCommand handlerCommand;// 设备的协议数据

  // 在home中用来展示设备数据相关
  private ImageView update_icon;
  private TextView update_text;
  private RelativeLayout update_rl;
  /**
   * Set by the first back press and cleared by a timer one second later; a second press inside
   * that window finishes the activity.
   */
  private boolean isExit = false;
  private ImageView rl_me;
  private CircularImage home_user_face;
  /**
   * Copied from the "isLogin" launch extra in initMyData; requestBodyTiWen reads it, which is why
   * initMyData runs first in onCreate.
   */
  private boolean isLogin = false;

  private String updatePath;
  private float versionF;

  private RequestQueue requestQueue;
  /**
   * Record count read from the a50494 packet; each a50b95 packet carries an index that is compared
   * with it to detect the last record.
   */
  public int iiten;
  /**
   * Collects parsed temperature entries as "tiwen-ctime-is_bbt-1-fahrenheit-id;" for one upload;
   * it is created when an a5039a packet starts a sync and emptied after requestChangeDate is
   * called.
   */
  StringBuffer saveDate;
  private boolean isFromNotification;
  private boolean isRestartHomeByDevice;

  /**
   * Main-thread handler used here only to post the offline-sync runnable.
   */
  private Handler handler = new Handler();

  /**
   * countDown5 clears this at its start; the packet handlers set it when a sync completes, and
   * countDown5's ticks stop as soon as they see it true, so the failure banner does not appear.
   */
  private boolean mSuccess = false; // 标识是否同步成功

  /**
   * True from onResume until onPause; it gates the unread badges, reconnecting on Bluetooth-on,
   * and opening the scale measurement screen, and it is also cleared right after that screen is
   * launched so repeated weight packets do not open it twice.
   */
  private boolean opened = true;

  /**
   * The three MAC fields hold an empty string when no device of that type is bound; onResume fills
   * them from the cached device info and setDeviceDate from the server's bind list.
   */
  private String macZyy; // 子宫仪
  private String macTxy; // 体心仪
  private String macTzc; // 体重称
  /**
   * User stage code; the drawer uses "0", "2" and "3", and setConnectBluetooth picks which device
   * to connect from it.
   */
  private String state_flag = "";
   private BitmapUtils btmUtil;

  /**
   * requestBindInfo sets this and requestUserInfo sets isUserInfoSucc; whichever response arrives
   * second sees the other flag true and calls showFirstDialog.
   */
  private boolean isDeviceBindInfoSucc = false;
  private boolean isUserInfoSucc = false;
  private CheckBluetoothState mCheckBluetooth=new CheckBluetoothState();
  private UserInfo userInfo;
  private DrawerLayout drawerLayout_main;
  // 侧滑菜单
  private LinearLayout layout_drawer; // 侧滑菜单最外层
  private LinearLayout mUserInfoLl;
  private CircularImage mAvatarCi;
  private LinearLayout ll_userinfo2;
  private LinearLayout ll_alarm;
  private LinearLayout mBeforePregnantLl;
  private ImageView mBeforePregnantIv;
  private TextView mBeforePregnantTv;
  private LinearLayout mDuringPregnantLl;
  private ImageView mDuringPregnantIv;
  private TextView mDuringPregnantTv;
  private LinearLayout mAfterPregnantLl;
  private ImageView mAfterPregnantIv;
  private TextView mAfterPregnantTv;
  private LinearLayout mUserDeviceLl;
  private TextView mDeviceCountTv;
  private LinearLayout mOtherSettingLl;
  private TextView mNameTv; // 用户名
  private LinearLayout mCustomerServiceLl;// 美洽
  private View mTips;
  private View mMenuTips;
  private BluetoothAdapter mBluetoothAdapter;
  /**
   * Built once in checkUpdateDevice and reused for later prompts.
   */
  private DialogTwoButton mBluetoothOpenDialog;// 开启蓝牙对话框
  ComperSaleApi api = ComperSaleApi.getInstance();
  private boolean isRestartHomeByUserinfo = false;
  private OpenScreenConfigureBean.StrongRiseBean forceUpdateEntity; //强制升级信息集合
  /**
   * Created once in showForceUpdateDialog, so the tip and callback from its first call stay in
   * use.
   */
  private DialogSingleButton forceUpdateDialog; //强制升级对话框
  public TextView draItemShopContent; //侧拉菜单 商城入口内容
  public ImageView draItemShopIcon; // 侧拉菜单 商城入口图标
  public TextView draItemShopSubscriptContent; // 侧拉菜单 角标内容
  public View draItemShopRl; // 侧拉菜单 商城入口
  public ImageView draItemShopSubscriptImg; // 侧拉菜单 角标图片
  /**
   * Null until requestAdvertiseInfo succeeds; the drawer shop clicks ignore taps while it is null.
   */
  private MarketInfo marketInfo;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // setContentView runs before the mRecreate check, so even when that base-class flag stops the
    // rest of setup the layout is in place.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_home);
    if (mRecreate) {
      return;
    }

    Token.getInstance().saveHasStartedHomeActivity(true);
    Token.getInstance().saveNeed_perfect(false);

    // initView must come first because every later step uses the views it looks up.
    initView();
    // initMyData reads the launch extras before setViewPagerAdapter (which needs
    // isRestartHomeByUserinfo) and requestBodyTiWen (which needs isLogin).
    initMyData();
    switchPagerTab();
    setViewPagerAdapter();
    checkMessageNews();
    // 请求基础体温到全局数组里面
    requestBodyTiWen();
    initSlidingListener();// 侧滑按钮点击事件监听（美洽）
    initSlidingData();// 侧滑菜单数据的初始化
    // Assigns handlerCommand before Bluetooth connections and callbacks are set up in onResume or
    // setDeviceDate.
    setDeviceComm();
    initDeviceData(); // 检查蓝牙状态并注册蓝牙开关广播
    requestBindInfo();// 请求设备绑定的信息
    requestDailyRecord(); // 请求日常记录，判断是否需要升级
    requestAdvertiseInfo(); // 请求广告位信息，设置首页提示对话框与侧滑广告位
    // Offline records are pushed only when logged in and NetManager.getNetInfo reports type 1.
    if (Token.getInstance().isHasLogin() && NetManager.getNetInfo(this) == 1) {
      syncOfflineData();
    }

    /**
     * 添加DrawerListener
     */
    drawerLayout_main.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {

      @Override
      public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        // 侧滑关闭时，如果当前在健康数据tab，显示引导
        if (viewPager.getCurrentItem() == 1) {
          showHealthTips();
        }
      }
    });

  }

  /**
   * Parses the response into marketInfo and fills both the drawer shop entry and the home pop-up;
   * a null parse result stops there, and a failure leaves the entry as laid out in the layout
   * file.
   */
  private void requestAdvertiseInfo() {
    api.loadAdvertiseInfo(new NetRequestUtil.ResultListener() {
      @Override
      public void onSuccess(String json) {
        marketInfo = GsonUtil.fromJson(json, MarketInfo.class);
        if (marketInfo == null) {
          return;
        }
        setDraAdvertise(marketInfo);
        setAdvertiseDialog(marketInfo.getHome_page_layer());
      }

      @Override
      public void onFail(String e) {

      }
    });
  }

  /**
   * Reads the layer from the marketInfo field and shows the dialog only when the layer exists and
   * its status is 1.
   */
  private void setAdvertiseDialog(MarketInfo.HomePageLayerBean homePageLayerBean) {
    if (marketInfo.getHome_page_layer() == null || marketInfo.getHome_page_layer().getStatus() != 1) {
      return;
    }
    MarketInfoDialog marketInfoDialog = new MarketInfoDialog(this, new DialogCallBack() {
      @Override public void OkDown() {
        super.OkDown();
        int action_type = marketInfo.getHome_page_layer().getAction_type();
        String url = marketInfo.getHome_page_layer().getUrl();
        // Action types: 1 opens the URL in the in-app web screen, 2 in the system browser, 3 tries
        // a shop app first; any other value does nothing.
        switch (action_type) {
          case 1:
            startToAppWebActivity(url);
            break;
          case 2:
            openUrlWithSystemBrowser(url);
            break;
          case 3:
            // The last path segment without ".html" is the item key passed to the shop lookups;
            // for a path ending in "item/12345.html" it is "12345".
            int length = url.split("/").length;
            String lastString = url.split("/")[length - 1].replace(".html", "");
            // Checked in order; a lookup that returns null falls through to the next check and
            // finally to the system browser.
            if (PackageUtils.isJdUrl(url) && PackageUtils.checkJd(HomeActivity.this, lastString) != null) {
              PackageUtils.gotoUrl(HomeActivity.this, PackageUtils.checkJd(HomeActivity.this, lastString));
            } else if (PackageUtils.isTmallUrl(url)) {
              PackageUtils.gotoUrl(HomeActivity.this, PackageUtils.checkTmall(HomeActivity.this, lastString));
            } else if (PackageUtils.isTaobaoUrl(url) && PackageUtils.checkTaobao(HomeActivity.this, lastString) != null) {
              PackageUtils.gotoUrl(HomeActivity.this, PackageUtils.checkTaobao(HomeActivity.this, lastString));
            }else {
              openUrlWithSystemBrowser(url);
            }
            break;
        }
      }

      @Override public void CancelDown() {
        super.CancelDown();
      }
    });
    marketInfoDialog.setHomePageLayerBean(marketInfo.getHome_page_layer());
    marketInfoDialog.show();
  }

  private MessageReceiver messageReceiver;

  /**
   * Registers messageReceiver for the local new-message broadcast; onResume assigns
   * messageReceiver just before calling this, so it is registered once per activity instance.
   */
  private void setServiceNews() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("new_msg_received_action");
    LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, filter);
  }

  /**
   * Looks up the broadcast message id in the chat SDK's message store and shows the red badges
   * when the message exists.
   */
  public class MessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if ("new_msg_received_action".equals(intent.getAction())) {
        String messageId = intent.getStringExtra("msgId");
        // 更新ui
        MQMessage message = MQMessageManager.getInstance(context).getMQMessage(messageId);
        if (message != null) {
          // Badges change only while resumed; checkMessageNews refreshes them on the next start.
          if (opened) {
            mTips.setVisibility(View.VISIBLE);
            mMenuTips.setVisibility(View.VISIBLE);
          }
        }
      }
    }
  }

  /**
   * 首次打开时显示记录基础体温提醒对话框
   */
  private void showFirstDialog() {
    // The default of true makes a missing preference count as a first open.
    Boolean isFirstOpen =
        SharedPreferencesUtil.get("object2", "NICE_ISFIRST_OPEN", Boolean.valueOf(true), Boolean.class);
    //TAG 如果检测到首次打开 未绑定设备 则显示'记录基础体温提示 弹窗
    if (isFirstOpen != null && isFirstOpen && "0".equals(state_flag) && TextUtils.isEmpty(macZyy)) {
      ImageDialog.Builder setImage = new ImageDialog.Builder(HomeActivity.this).setTitle(getStringByResId(R.string.record_bbt_remind))
          .setMessage(getStringByResId(R.string.record_bbt_remind_tips))
          .setImage(R.drawable.home_newuser_alert_illustration);
      ImageDialog imageDialog = setImage.create();
      imageDialog.show();
    }

    // Cleared on every call, whether or not the dialog showed, so the reminder is considered only
    // once per install.
    SharedPreferencesUtil.put("object2", "NICE_ISFIRST_OPEN", Boolean.valueOf(false));
  }

  /**
   * 显示健康数据引导图
   */
  private void showHealthTips() {
    // The guide is only for users in the after-pregnancy stage.
    if (!UserInfoData.afterPregnant())
      return;

    // 每个账号只提示一次

    String userId = UserInfoData.getUserInfo().getUid();
    if (TextUtils.isEmpty(userId)) {
      return;
    }

    // Holds a comma-separated list of user ids that have already seen the guide; each new id is
    // appended so each account sees it once.
    String loginUserId =
        SharedPreferencesUtil.get("object2", "LOGIN_USER_ID", null, String.class);
    if (TextUtils.isEmpty(loginUserId)) {
      ((View) mGuideIv.getParent()).setVisibility(View.VISIBLE);
      mGuideIv.setOnClickListener(new OnClickListener() {

        @Override public void onClick(View v) {
          ((View) mGuideIv.getParent()).setVisibility(View.GONE);
        }
      });
      SharedPreferencesUtil.put("object2", "LOGIN_USER_ID", loginUserId + "," + userId);
      return;
    }
    // Linear search of the stored ids; for a stored list "a,b" and userId "b" the guide stays
    // hidden.
    String[] idArray = loginUserId.split(",");
    boolean needShow = true;
    for (int i = 0; i < idArray.length; i++) {
      if (idArray[i].equals(userId)) {
        needShow = false;
        break;
      }
    }
    if (needShow) {
      ((View) mGuideIv.getParent()).setVisibility(View.VISIBLE);
      mGuideIv.setOnClickListener(new OnClickListener() {

        @Override public void onClick(View v) {
          ((View) mGuideIv.getParent()).setVisibility(View.GONE);
        }
      });
      SharedPreferencesUtil.put("object2", "LOGIN_USER_ID", loginUserId + "," + userId);
    } else {
      ((View) mGuideIv.getParent()).setVisibility(View.GONE);
    }
  }

  /**
   * 请求基础体温到全局变量
   */
  public void requestBodyTiWen() {
    // Sync runs for every launch, but the temperature fetch only when the launch extra marked the
    // user as logged in.
    ApiBasicBodyTiWen instance = new ApiBasicBodyTiWen();
    instance.requestSync();
    if (isLogin) {
      instance.requestTiWen();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Set before the mRecreate check so the flag is restored even for a recreated instance.
    opened = true;

    if (mRecreate) {
      return;
    }

    // Counts bound devices from the cached MACs; with a macZyy and a macTzc set and macTxy empty
    // the drawer shows "(2)", and with none it shows nothing.
    int deviceCount = 0;
    macZyy = "";
    macTxy = "";
    macTzc = "";
    DeviceInfoDatesBean deviceInfo = DeviceInfoDatesBean.getDeviceInfo();
    if (deviceInfo != null) {
      macZyy = deviceInfo.getMacByy();
      macTxy = deviceInfo.getMacTxy();
      macTzc = deviceInfo.getMacTzc();
      if (!TextUtils.isEmpty(macZyy)) {
        deviceCount += 1;
      }
      if (!TextUtils.isEmpty(macTxy)) {
        deviceCount += 1;
      }
      if (!TextUtils.isEmpty(macTzc)) {
        deviceCount += 1;
      }
    }
    // state_flag is refreshed before setConnectBluetooth so the connection choice follows the
    // stored stage.
    state_flag = UserInfoData.getUserStage();
    // Also re-adds this activity as the exchange callback, which onPause removed.
    setConnectBluetooth();
    updateView();
    setJpushAlias();
    mDeviceCountTv.setText(deviceCount > 0 ? "(" + deviceCount + ")" : "");
    // 首次绑定设备后，提示咨询服务
    if (BindTag.firstBind()) {
      drawerLayout_main.closeDrawer(layout_drawer);
      if (LanguageUtil.isChinese())
        new DialogTwoButton(this, R.style.dialog2, new DialogCallBack() {
          @Override public void OkDown() {
            startActivity(CommunicationActivity.getStartIntent(HomeActivity.this, 1));
          }
          
        }).setTitle(getStringByResId(R.string.notice))
            .setContent(getStringByResId(R.string.consult_tips), true)
            .setButtonText(getStringByResId(R.string.contact_service), getStringByResId(R.string.i_know))
            .show();
      BindTag.hadShown();
    }

    // 仅中文提示消息功能
    if (!LanguageUtil.isChinese()) {
      mTips.setVisibility(View.GONE);
      mMenuTips.setVisibility(View.GONE);
    } else if (messageReceiver == null) {
      messageReceiver = new MessageReceiver();
      setServiceNews();
    }
  }

  /**
   * Asks the chat SDK for unread messages; on failure the SDK's message is toasted.
   */
  private void checkMessageNews() {
    MQManager.getInstance(this).getUnreadMessages(new OnGetMessageListCallback() {

      @Override
      public void onFailure(int i, String s) {
        ToastUtil.showToast(s);
      }

      @Override
      public void onSuccess(List<MQMessage> list) {
        // Badges appear only when at least one unread message exists and the locale is Chinese;
        // otherwise both are hidden.
        if ((list != null && list.size() > 0) & LanguageUtil.isChinese()) {
          mTips.setVisibility(View.VISIBLE);
          mMenuTips.setVisibility(View.VISIBLE);
        } else {
          mTips.setVisibility(View.GONE);
          mMenuTips.setVisibility(View.GONE);
        }
      }
    });
  }

  /**
   * Refreshing the view means re-requesting user info; the response callback updates the drawer,
   * avatar and home fragment.
   */
  public void updateView() {
    requestUserInfo();
  }

  public void initView() {
    mHomeIv = (ImageView) findViewById(R.id.home_homes);
    mDataIv = (ImageView) findViewById(R.id.home_wiki);
    update_text = (TextView) findViewById(R.id.update_text);
    update_icon = (ImageView) findViewById(R.id.update_icon);
    update_rl = (RelativeLayout) findViewById(R.id.update_rl);
    rl_me = (ImageView) findViewById(R.id.rl_me);
     mGuideIv = (ImageView) findViewById(R.id.iv_guide);
    home_user_face = (CircularImage) findViewById(R.id.home_user_face);

    viewPager = (NoSlideViewPager) findViewById(R.id.main_page);
    initSlidingMenuView();
    // Tab icons and the guide image have Chinese and English variants chosen from the locale.
    if (LanguageUtil.isChinese()) {
      mHomeIv.setImageResource(R.drawable.home_main);
      mDataIv.setImageResource(R.drawable.home_health_data);
       mGuideIv.setImageResource(R.drawable.health_data_guide);
    } else {
      mHomeIv.setImageResource(R.drawable.home_main_en);
      mDataIv.setImageResource(R.drawable.home_health_data_en);
       mGuideIv.setImageResource(R.drawable.health_data_guide_en);
    }
  }

  /**
   * 侧滑菜单的View
   */
  public void initSlidingMenuView() {
    drawerLayout_main = (DrawerLayout) findViewById(R.id.drawerLayout_main);
    // 侧滑菜单最外层
    layout_drawer = (LinearLayout) findViewById(R.id.layout_drawer);
    ViewGroup.LayoutParams layoutParams = layout_drawer.getLayoutParams();
    // Drawer width is two thirds of the screen, e.g. 720 px on a 1080 px wide screen.
    layoutParams.width = getResources().getDisplayMetrics().widthPixels * 4 / 6;
    layout_drawer.setLayoutParams(layoutParams);
    // 侧滑菜单内部菜单
    mTips = findViewById(R.id.msg_tips);
    mUserInfoLl = (LinearLayout) layout_drawer.findViewById(R.id.ll_user_info);
    ll_userinfo2 = (LinearLayout) layout_drawer.findViewById(R.id.ll_userinfo2);
    mBeforePregnantLl = (LinearLayout) layout_drawer.findViewById(R.id.ll_before_pregnant);
    mDuringPregnantLl = (LinearLayout) layout_drawer.findViewById(R.id.ll_during_pregnant);
    mAfterPregnantLl = (LinearLayout) layout_drawer.findViewById(R.id.ll_after_pregnant);
    mUserDeviceLl = (LinearLayout) layout_drawer.findViewById(R.id.ll_user_device);
    mOtherSettingLl = (LinearLayout) layout_drawer.findViewById(R.id.ll_other_setting);
    ll_alarm = (LinearLayout) layout_drawer.findViewById(R.id.ll_alarm);
    mCustomerServiceLl = (LinearLayout) layout_drawer.findViewById(R.id.ll_customer_service);

    // 用户名
    mNameTv = (TextView) layout_drawer.findViewById(R.id.tv_name);
    mBeforePregnantTv = (TextView) layout_drawer.findViewById(R.id.tv_before_pregnant);
    mDuringPregnantTv = (TextView) layout_drawer.findViewById(R.id.tv_during_pregnant);
    mAfterPregnantTv = (TextView) layout_drawer.findViewById(R.id.tv_after_pregnant);
    mDeviceCountTv = (TextView) layout_drawer.findViewById(R.id.tv_device_count);

    mBeforePregnantIv = (ImageView) layout_drawer.findViewById(R.id.iv_before_pregnant);
    mDuringPregnantIv = (ImageView) layout_drawer.findViewById(R.id.iv_during_pregnant);
    mAfterPregnantIv = (ImageView) layout_drawer.findViewById(R.id.iv_after_pregnant);

    mAvatarCi = (CircularImage) layout_drawer.findViewById(R.id.ci_avatar);
    mMenuTips = layout_drawer.findViewById(R.id.menu_msg_tips);

    ((ImageView) layout_drawer.findViewById(R.id.iv_logo)).setImageResource(
        LanguageUtil.isChinese() ? R.drawable.home_comper : R.drawable.home_comper_en);
    //商城入口
    draItemShopRl = layout_drawer.findViewById(R.id.comper_shop_rl);
    draItemShopIcon = (ImageView) layout_drawer.findViewById(R.id.comper_shop_icon);
    draItemShopContent = (TextView) layout_drawer.findViewById(R.id.comper_shop_content);
    //角标
    draItemShopSubscriptImg = (ImageView) layout_drawer.findViewById(R.id.comper_shop_subscript_img);
    draItemShopSubscriptContent = (TextView) layout_drawer.findViewById(R.id.comper_shop_subscript_content);
  }

  /**
   * Hides both badges before opening the chat screen and passes the user's name as client info;
   * userInfo must already be loaded.
   */
  private void startCustomerService() {
    mTips.setVisibility(View.GONE);
    mMenuTips.setVisibility(View.GONE);
    HashMap<String, String> clientInfo = new HashMap<String, String>();
    clientInfo.put("name", userInfo.getUname()); // 设置客户名字
    clientInfo.put("tel", "24234232342"); // 设置客户电话
    startActivity(new MQIntentBuilder(this).setClientInfo(clientInfo).build());
  }

  /**
   * 侧滑菜单的监听事件
   */
  private void initSlidingListener() {
    // 客服入口暂时隐藏
    if (LanguageUtil.isChinese()) {
      mCustomerServiceLl.setVisibility(View.GONE);
    } else {
      mCustomerServiceLl.setVisibility(View.GONE);
    }

    // 点击侧滑菜单出现
    rl_me.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        drawerLayout_main.openDrawer(layout_drawer);
      }
    });

    home_user_face.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        drawerLayout_main.openDrawer(layout_drawer);
      }
    });

    // 用户个人资料
    mUserInfoLl.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(HomeActivity.this, UserPersonHome.class);
        intent.putExtra("user_info", userInfo);
        startActivity(intent);
      }
    });

    ll_userinfo2.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(HomeActivity.this, UserPersonHome.class);
        intent.putExtra("user_info", userInfo);
        startActivity(intent);
      }
    });

    // 进入孕前
    mBeforePregnantLl.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // Stage codes "0", "2" and "3" match those highlighted in setSlidingData; only the
        // during-pregnancy entry adds "fromHome".
        Intent intent = new Intent(HomeActivity.this, ModifyRegMes.class);
        intent.putExtra("user_info", userInfo);
        intent.putExtra("state_flag", "0");
        startActivity(intent);
      }
    });

    // 进入孕中
    mDuringPregnantLl.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(HomeActivity.this, ModifyRegMes.class);
        intent.putExtra("user_info", userInfo);
        intent.putExtra("state_flag", "2");
        intent.putExtra("fromHome", true);
        startActivity(intent);
      }
    });

    // 进入孕后
    mAfterPregnantLl.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(HomeActivity.this, ModifyRegMes.class);
        intent.putExtra("user_info", userInfo);
        intent.putExtra("state_flag", "3");
        startActivity(intent);
      }
    });

    // 设备进入
    mUserDeviceLl.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        MobclickAgent.onEvent(HomeActivity.this,  "Device");
        startActivity(new Intent(HomeActivity.this, DeviceListActivity.class));
      }
    });

    // 点击进入设置界面
    mOtherSettingLl.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(HomeActivity.this, MetaMeSettings.class);
        intent.putExtra("is_loginforhome", true);
        startActivity(intent);
      }
    });

    // 进入闹钟
    ll_alarm.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        startActivity(new Intent(HomeActivity.this, Alarmclock.class));
      }
    });

    // 进入美洽
    mCustomerServiceLl.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        startCustomerService();
      }
    });
    
    //商城入口
    draItemShopContent.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        if (marketInfo == null) {
          return;
        }
        withActionStartUrl();
      }
    });
    //角标
    draItemShopSubscriptImg.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        if (marketInfo == null) {
          return;
        }
        withActionStartUrl();
      }
    });
  }

  /**
   * Same dispatch as the home pop-up, but driven by the side-menu entry of marketInfo, which the
   * click listeners check for null first.
   */
  private void withActionStartUrl() {
    int action_type = marketInfo.getSidemenu_entry().getAction_type();
    String url = marketInfo.getSidemenu_entry().getUrl();
    switch (action_type) {
      case 1:
        startToAppWebActivity(url);
        break;
      case 2:
        openUrlWithSystemBrowser(url);
        break;
      case 3:
        // For a URL ending in "12345.html" the lookup key is "12345".
        int length = url.split("/").length;
        String lastString = url.split("/")[length - 1].replace(".html", "");
        if (PackageUtils.isJdUrl(url) && PackageUtils.checkJd(HomeActivity.this, lastString) != null) {
          PackageUtils.gotoUrl(HomeActivity.this, PackageUtils.checkJd(HomeActivity.this, lastString));
        } else if (PackageUtils.isTmallUrl(url)) {
          PackageUtils.gotoUrl(HomeActivity.this, PackageUtils.checkTmall(HomeActivity.this, lastString));
        } else if (PackageUtils.isTaobaoUrl(url) && PackageUtils.checkTaobao(HomeActivity.this, lastString) != null) {
          PackageUtils.gotoUrl(HomeActivity.this, PackageUtils.checkTaobao(HomeActivity.this, lastString));
        } else {
          openUrlWithSystemBrowser(url);
        }
        break;
    }
  }

  /**
   * Hands the URL to whichever app handles ACTION_VIEW for it.
   */
  public void openUrlWithSystemBrowser(String url) {
    Intent action = new Intent(Intent.ACTION_VIEW);
    action.setData(Uri.parse(url));
    startActivity(action);
  }

  /**
   * Opens the URL inside the app's own web screen.
   */
  public void startToAppWebActivity(String url) {
    Intent intent = new Intent(HomeActivity.this, WebviewActivity.class);
    intent.putExtra("url", url);
    startActivity(intent);
  }


  /**
   * 初始化侧滑菜单数据
   */
  private void initSlidingData() {
    // 动画
    AnimUtils.getMoveAndAlphaAnim(mUserInfoLl).start();
    // 在首页缓存用户信息
    btmUtil = new BitmapUtils(this);
    userInfo = UserInfoData.getUserInfo();
    setSlidingData();
  }

  /**
   * 设置侧滑数据
   */
  public void setSlidingData() {
    // Nothing is drawn until user info is available.
    if (userInfo == null) {
      return;
    }

    // Expects a numeric stage flag; the matching entry gets the accent colour and its marker, the
    // others white text and a hidden marker that keeps its space.
    int user_stage_flag = Integer.parseInt(userInfo.getUser_stage_flag());
    mBeforePregnantTv.setTextColor(Color.parseColor((user_stage_flag == 0) ? "#42c2db" : "#ffffff"));
    mBeforePregnantIv.setVisibility((user_stage_flag == 0) ? View.VISIBLE : View.INVISIBLE);

    mDuringPregnantTv.setTextColor(Color.parseColor((user_stage_flag == 2) ? "#42c2db" : "#ffffff"));
    mDuringPregnantIv.setVisibility((user_stage_flag == 2) ? (View.VISIBLE) : View.INVISIBLE);

    mAfterPregnantTv.setTextColor(Color.parseColor((user_stage_flag == 3) ? "#42c2db" : "#ffffff"));
    mAfterPregnantIv.setVisibility((user_stage_flag == 3) ? (View.VISIBLE) : View.INVISIBLE);

    // Avatar and name are updated only when non-empty, so an empty value leaves the previous
    // content.
    if (userInfo.getAvatar() != null && userInfo.getAvatar().length() > 0) {
      btmUtil.display(mAvatarCi, userInfo.getAvatar());
    }
    if (userInfo.getUname() != null && userInfo.getUname().length() > 0) {
      mNameTv.setText(userInfo.getUname());
    }
  }

  /**
   * 用户信息更新后刷新侧滑数据
   */
  public void onEventMainThread(ModifyUserInfoEvent event) {
    userInfo = event.getUserInfo();
    setSlidingData();
  }

  /**
   * Reloads the cached user info and redraws the drawer.
   */
  public void onEventMainThread(LoginOutEvent event) {
    initSlidingData();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.main, menu);
    return true;
  }

  public void initMyData() {
    // Created lazily; requestDailyRecord and requestBindInfo use the same check so whichever runs
    // first creates the queue.
    if (requestQueue == null) {
      requestQueue = Volley.newRequestQueue(this);
    }

    Intent intent = getIntent();
    if (intent.hasExtra("isRestartHomeByUserinfo")) {
      isRestartHomeByUserinfo = intent.getBooleanExtra("isRestartHomeByUserinfo", false);
    }

    if (intent.hasExtra("isLogin")) {
      isLogin = intent.getBooleanExtra("isLogin", false);
    }

    //TAG 如果唤醒是 来自 JPush 则本次打开无 温馨提示
    if (intent.hasExtra("isfromNotification")) {
      isFromNotification = intent.getBooleanExtra("isfromNotification", false);
    }

    //强制升级
    if (intent.hasExtra("forceUpdate")) {
      // The forced-update check runs before the reminder logic below, so the alarm early return
      // cannot skip it.
      forceUpdateEntity = (OpenScreenConfigureBean.StrongRiseBean) intent.getParcelableExtra("forceUpdate");
      handleForceUpdate(forceUpdateEntity);
    }

    // The missing-temperature reminder is skipped when the launch came from a notification.
    if (!isFromNotification) {
      // 已开启提醒闹钟则不执行温馨提示
      Alarm instance = Alarms.getAlarm(getContentResolver(), 3);
      if (instance != null && instance.enabled) {
        return;
      }

      String bbtForNotification =
          SharedPreferencesUtil.get("object2", "TIWEN_NOTIFICATION_DATE", "", String.class);
      String showTime =
          SharedPreferencesUtil.get("object2", "HOME_ADDTIWEN_DIALOG_SHOW_DATE", "", String.class);
      String currentTime = TimeHelper.getCurrentTime("yyyy-MM-dd");
      // From 8 o'clock on, the stored notification date is moved back three days before comparing
      // it with today; before 8 it is compared unchanged.
      if (Integer.parseInt(TimeHelper.getCurrentTime("HH")) >= 8) {
        bbtForNotification = dayToDaysFormate(bbtForNotification, -3);
      }

      // 当天未提示过且本地没有该日体温数据，则提示缺失的天数
      if (currentTime.equals(bbtForNotification) && !currentTime.equals(showTime)
          && TiWenHelper.getTempByDate(bbtForNotification) == null) {
        String lastBBTDate = TiWenHelper.getLastBBTDate();
        if (!TextUtils.isEmpty(lastBBTDate)) {
          // Days since the last recorded temperature, e.g. a last record four days before today
          // gives 4, shown as the highlighted part of the title; zero or negative values show
          // nothing.
          int days = getTwoDay(currentTime, lastBBTDate);
          if (days > 0) {
            ImageDialog.Builder setTitle = new ImageDialog.Builder(HomeActivity.this).setTitle(getStringByResId(R.string.un_record_bbt))
                .setTitleHighLight(days + getString(R.string.for_days))
                .setMessage(getStringByResId(R.string.record_bbt_remind_tips))
                .setImage(R.drawable.home_newuser_alert_illustration);
            ImageDialog imageDialog = setTitle.create();
            imageDialog.show();
            // Storing today's date limits the reminder to one showing per day.
            SharedPreferencesUtil.put("object2", "HOME_ADDTIWEN_DIALOG_SHOW_DATE", currentTime);
        }
      }
    }
  }
  }

  //强制升级处理
  private void handleForceUpdate(OpenScreenConfigureBean.StrongRiseBean forceUpdateEntity) {
    // Only an upgrade value of 2 triggers the blocking dialog; any other value, or no entity, does
    // nothing.
    if(forceUpdateEntity==null){
      return;
    }
    int upgrade = forceUpdateEntity.getUpgrade();
    if (upgrade != 2) {
      return;
    }

    String tip = LanguageUtil.isChinese() ? forceUpdateEntity.getTip() : forceUpdateEntity.getTip_en();
    // The button opens the update URL from the launch extra; the dialog stays open because
    // showForceUpdateDialog disables dismissal.
    showForceUpdateDialog(tip, new DialogCallBack() {
      @Override public void OkDown() {
        super.OkDown();
        startToOpenWebUrl(forceUpdateEntity.getUrl());
      }
    });
  }
  
  // 打开外部链接
  public void startToOpenWebUrl(String url) {
    // An empty URL is ignored instead of starting an intent with no data.
    if (TextUtils.isEmpty(url)) {
      return;
    }
    Uri packageURI = Uri.parse(url);
    Intent intent = new Intent(Intent.ACTION_VIEW, packageURI);
    startActivity(intent);
  }
  
  public void showForceUpdateDialog(String tip, DialogCallBack dialogCallBack) {
    if (forceUpdateDialog == null) {
      forceUpdateDialog = new DialogSingleButton(this, dialogCallBack);
      forceUpdateDialog.setTitle(getString(R.string.notice));
      // Not cancelable and not dismissed after a click, so the user cannot leave it except through
      // the upgrade button.
      forceUpdateDialog.setCancelable(false);
      forceUpdateDialog.setDismissAfterClick(false);
      forceUpdateDialog.setContent(tip, true);
      forceUpdateDialog.getContentTv().setGravity(Gravity.LEFT);
      forceUpdateDialog.setButtonText(getString(R.string.upgrade_now));
    }
    // Avoids calling show on a dialog that is already visible when this runs again.
    if (!forceUpdateDialog.isShowing()) {
      forceUpdateDialog.show();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.home_add:// 添加数据的测量
        MobclickAgent.onEvent(HomeActivity.this, "BigAdd");
        startActivity(new Intent(this, HomeAddMeasure.class));
        break;
      case R.id.home_calendar:
        startActivity(new Intent(this, CalenderActivity.class));
        break;
      case R.id.home_homes:
        viewPager.setCurrentItem(0);
        break;

      // Switching to the health data page also offers the one-time guide.
      case R.id.home_wiki:
        MobclickAgent.onEvent(HomeActivity.this, "HealthData");
        viewPager.setCurrentItem(1);
        showHealthTips();
        break;

      case R.id.rl_me:
        startActivity(new Intent(this, MeActivity.class));
        break;

      default:
        break;
    }
  }

  /**
   * 蓝牙已开启则同步设备数据，否则提示开启蓝牙
   */

  public void checkUpdateDevice() {
    BluetoothAdapter mBluetoothAdapter = BluetoothHelper.getBluetoothAdapter();
    if (mBluetoothAdapter.isEnabled()) {
      updateDevice();
    } else {
      if (mBluetoothOpenDialog == null) {
        this.mBluetoothOpenDialog = new DialogTwoButton(this, R.style.dialog2, new DialogCallBack() {
          @Override public void OkDown() {
            BluetoothHelper.getBluetoothAdapter().enable();
          }
        });
        mBluetoothOpenDialog.setTitle(getStringByResId(R.string.notice));
        mBluetoothOpenDialog.setContent(getStringByResId(R.string.open_bluetooth_tips), true);
      }
      if (!mBluetoothOpenDialog.isShowing())
        mBluetoothOpenDialog.show();
    }

  }

  private void updateDevice() {
    // The five-second timeout starts before the command is sent, so a device that never answers
    // ends in the failure banner.
    countDown5();
    update_rl.setVisibility(View.VISIBLE);
    update_icon.setImageResource(R.drawable.home_update);
    update_text.setText(R.string.syncing);
    update_text.setTextColor(Color.parseColor("#42c2db"));
    Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate);
    rotate.setInterpolator(new LinearInterpolator());
    update_icon.setAnimation(rotate);
    // A ZYY link already in CONNECTING state is sent the sync command directly; otherwise
    // connections are rebuilt and the sync waits for device packets.
    if (BluetoothBase.BluetoothStatus.CONNECTING.equals(BluetoothHelper.getInstance()
        .getBluetoothStatus(DeviceType.ZYY))) {
      BluetoothHelper.getInstance().sendCommand(DeviceType.ZYY, "AA038E");
    } else {
      setConnectBluetooth();
    }
  }

  public void setSelect(int i) {
    // Any index other than 0 or 1, e.g. 2, deselects both tab icons.
    mHomeIv.setSelected(i == 0 ? true : false);
    mDataIv.setSelected(i == 1 ? true : false);
  }

  public void setViewPagerAdapter() {

    // Fragments are created here once; requestUserInfo and requestChangeDate call
    // homeFrag.initData and rely on this having run in onCreate.
    homeFrag = new MetaHomeFragment();
    niceDataFragment = new NiceHealthData();
    fragments.add(homeFrag);
    fragments.add(niceDataFragment);
    HomePagerAdapter mAdapter = new HomePagerAdapter(getSupportFragmentManager(), fragments);

    viewPager.setAdapter(mAdapter);
    // The launch extra decides the first page shown; otherwise the home page at index 0 is
    // selected.
    if (isRestartHomeByUserinfo) {
      setSelect(2);
      viewPager.setCurrentItem(2);
    } else if (isRestartHomeByDevice) {
      setSelect(1);
      viewPager.setCurrentItem(1);
    } else {
      setSelect(0);
      viewPager.setCurrentItem(0);
    }
  }

  private void switchPagerTab() {
    // Keeps the tab icons in step with the page shown after swipes or setCurrentItem.
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        setSelect(position);
      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {}

      @Override
      public void onPageScrollStateChanged(int arg0) {}
    });
  }

  public void requestUserInfo() {
    // Nothing is requested when logged out, so the drawer keeps its cached data.
    if (!Token.getInstance().isHasLogin()) {
      return;
    }
    String hostUrl = AppConfig.getHostUrl("WomanMama", "getInfo");
    Map<String, String> map = new HashMap<String, String>();
    map.put("uid", Token.getInstance().getUid());
    NormalPostRequest userMesRequest = new NormalPostRequest(hostUrl, new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {

        Gson gson = new Gson();
        UserInfoData.saveUserInfo(response.toString());

        final UserInfo userInfo = gson.fromJson(response.toString(), UserInfo.class);

        // An empty weight unit is stored as 0; otherwise the numeric string is parsed, e.g. "1"
        // stores 1.
        SharedPreferencesUtil.put("object2", "DEVICE_WEIGHT_UNIT",
            !TextUtils.isEmpty(userInfo.getUser_weight_unit()) ? Integer.parseInt(userInfo.getUser_weight_unit())
                : 0);

        // Marks this half of the first-open pair; see isDeviceBindInfoSucc.
        isUserInfoSucc = true;
        //TAG 显示提示弹窗
        if (isDeviceBindInfoSucc)
          showFirstDialog();

        state_flag = userInfo.getUser_stage_flag();
        final String mensesdaysLongst = userInfo.getUser_period_days();
        final String cyclesdaysLongst = userInfo.getUser_period_cycle();
        // Period length and cycle length are stored only when both are present, so one missing
        // value leaves both previous values in place.
        if (!TextUtils.isEmpty(mensesdaysLongst) && !TextUtils.isEmpty(cyclesdaysLongst)) {
          SharedPreferencesUtil.put("object2", "CALENDER_MENSES_LEN",
              Integer.parseInt(mensesdaysLongst));
          SharedPreferencesUtil.put("object2", "CALENDER_CYCLE_LEN",
              Integer.parseInt(cyclesdaysLongst));
        }

        ModifyUserInfoEvent userInfoEvent = new ModifyUserInfoEvent();
        userInfoEvent.setUserInfo(userInfo);
        EventBus.getDefault().post(userInfoEvent);

        setSlidingData();
        UserInfoData.saveUname(userInfo.getUname());
        UserInfoData.saveUserInfo(response.toString());
        // A server avatar replaces the menu icon with the user's picture; without one the icon
        // stays.
        if (userInfo.getHas_avatar() == 1 && userInfo.getAvatar() != null && userInfo.getAvatar().length() > 0) {

          ((View) rl_me.getParent()).setVisibility(View.GONE);
          home_user_face.setVisibility(View.VISIBLE);
          btmUtil.display(home_user_face, userInfo.getAvatar());
        }
        // Reloads the home page with the fresh user data.
        homeFrag.initData();
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
      }
    }, map);
    requestQueue.add(userMesRequest);
  }

  @Override
    protected void onDestroy() {
        // Closes any Bluetooth dialog and drops the exchange callback and receivers so no callback
        // reaches a destroyed activity.
        super.onDestroy();
        if (mCheckBluetooth != null){
          mCheckBluetooth.closeBluetoothDisConnectedDialog();
        }
        BluetoothHelper.getInstance().removeExchangeCallback(this);
        // The receiver is registered only once initDeviceData has found the adapter.
        if (mBluetoothAdapter != null){
          unregisterReceiver(receiver);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        if (requestQueue != null){
          // Stopping the queue stops pending requests from dispatching, so their callbacks do not
          // touch destroyed views.
          requestQueue.stop();
        }
    }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back requires two presses within one second to leave; the first shows a toast and is
    // consumed.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (isExit) {
        finish();
      } else {
        isExit = true;
        ToastUtil.show(this, R.string.press_again_to_quit);
        Timer timer = new Timer();
        // The reset runs on the Timer's background thread one second later.
        TimerTask task = new TimerTask() {

          @Override
          public void run() {
            isExit = false;

          }
        };
        timer.schedule(task, 1000);
      }
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  private void setJpushAlias() {
    // The push alias is set to the user id on each resume while logged in.
    if (Token.getInstance().isHasLogin())
      JpushSetAliasAndTags.getInstance().setJpushAlias(this,Token.getInstance().getUid());
  }

  private void requestDailyRecord() {
    if (requestQueue == null) {
      requestQueue = Volley.newRequestQueue(this);
    }

    // Asks the server whether a newer app version exists; failures are ignored.
    String hostUrl = AppConfig.getHostUrl("WomanOauth", "daily_record");
    HashMap<String, String> map = new HashMap<String, String>();

    NormalPostRequestArray normalRequest = new NormalPostRequestArray(hostUrl, new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {

        try {

          JSONObject jsonObject = new JSONObject(response);
          // A missing "upgrade" key throws JSONException, which is caught below, so no dialog
          // appears.
          String upgrade = jsonObject.getString("upgrade");
          if (upgrade.equals("1")) {
            DialogTwoButton dialogTwoButton = new DialogTwoButton(HomeActivity.this, R.style.dialog2, new DialogCallBack() {
              @Override
              public void OkDown() {
                // Opens the app's store page through a market URI; when no app can handle it, the
                // exception is caught and a toast reports that no store is installed.
                try {
                  Uri uri = Uri.parse("market://details?id=com.calladex.nice");

                  Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  startActivity(intent);
                } catch (Exception e) {
                  ToastUtil.showToast(getStringByResId(R.string.no_app_market));
                }

              }
            });
            dialogTwoButton.show();
            dialogTwoButton.setTitle(getStringByResId(R.string.find_new_software_version));
            dialogTwoButton.setContent("", true);
            dialogTwoButton.setButtonText(getStringByResId(R.string.update_now),getStringByResId(R.string.i_know));
          }
         
        } catch (JSONException e) {
          e.printStackTrace();
        }

      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
      }
    }, map);
    requestQueue.add(normalRequest);
  }

  /**
   * The bind list response is saved by setDeviceDate and then counts toward the first-open dialog;
   * errors leave the cached bindings.
   */
  private void requestBindInfo() {
    if (requestQueue == null) {
      requestQueue = Volley.newRequestQueue(this);
    }
    String hostUrl = AppConfig.getHostUrl("WomanBind", "get_bind_info");
    Map<String, String> map = new HashMap<String, String>();
    NormalPostRequestArray normalArrayRequest = new NormalPostRequestArray(hostUrl, new Response.Listener<String>() {

      @Override
      public void onResponse(String response) {
        setDeviceDate(response);
        isDeviceBindInfoSucc = true;
        if (isUserInfoSucc)
          showFirstDialog();
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
      }
    }, map);
    requestQueue.add(normalArrayRequest);
  }

  /**
   * Turns the server's device list into one DeviceInfoDatesBean, updating the three MAC fields by
   * device type, then persists it and reconnects.
   */
  public void setDeviceDate(String result) {

    DeviceInfoDatesBean deviceInfo = new DeviceInfoDatesBean();
    Gson gson = new Gson();
    Type collectionType = new TypeToken<List<DeviceDetailInfoItemBean>>() {}.getType();
    List<DeviceDetailInfoItemBean> devices = gson.fromJson(result, collectionType);
    if (devices != null && devices.size() != 0) {
      for (int i = 0; i < devices.size(); i++) {
        DeviceDetailInfoItemBean deviceItem = devices.get(i);
        // Type "1" sets macZyy, "2" macTxy, "3" macTzc; other types change no MAC, and a later
        // item of the same type overwrites an earlier one.
        if ("1".equals(deviceItem.getType())) {
          macZyy = deviceItem.getMac(); // 1子宫仪的Mac地址
          deviceInfo.setMacByy(deviceItem.getMac());
          if (!TextUtils.isEmpty(macZyy)) {
            TextUtils.isEmpty(deviceItem.getFirmware().getNewest_version());
          }

        } else if ("2".equals(deviceItem.getType())) {
          macTxy = deviceItem.getMac(); // 2体心仪的mac地址
          deviceInfo.setMacTxy(macTxy);
        } else if ("3".equals(deviceItem.getType())) {
          macTzc = deviceItem.getMac(); // 3体重称的mac地址
          deviceInfo.setMacTzc(deviceItem.getMac());
        }
        // The uid is taken from each item in turn, so the last item's uid is the one stored.
        deviceInfo.setUid(deviceItem.getUid());
      }
    } else {
      deviceInfo.setMacByy("");
      deviceInfo.setMacTxy("");
      deviceInfo.setMacTzc("");
    }
    SharedPreferencesUtil.put("object2", "DEVICE_INFO_DATES", deviceInfo);
    // Reconnects with the updated MACs and re-adds the exchange callback.
    setConnectBluetooth();
  }

  @Override
  public void onCharacteristicChange(DeviceType deviceType, String uuid) {
    handlerCommand.handlerCommand(uuid);

    if (uuid != null) {
      if (deviceType == DeviceType.ZYY) {
        // Start of a sync: a new buffer is created, the five-second timeout starts and the
        // spinning banner appears.
        if (uuid.contains("a5039a")) {
          saveDate = new StringBuffer();
          countDown5();
          update_rl.setVisibility(View.VISIBLE);
          update_icon.setImageResource(R.drawable.home_update);
          update_text.setText(R.string.syncing);
          update_text.setTextColor(Color.parseColor("#42c2db"));
          Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate);
          rotate.setInterpolator(new LinearInterpolator());
          update_icon.setAnimation(rotate);
        } else if (uuid.contains("a5077e")) {
          // The hex value from position 12 on, divided by 10, decides the next step: for "0000"
          // the sync is reported done, and any nonzero value requests the history records.
          if (Integer.parseInt(uuid.substring(12), 16) / 10f > 0) {
            BluetoothHelper.getInstance()
                .sendCommand(DeviceType.ZYY,
                    BluetoothHelper.getInstance().getBluetoothCommand(DeviceType.ZYY).GET_HISTORY);
          } else {
            mSuccess = true;
            update_icon.clearAnimation();
            update_rl.setVisibility(View.VISIBLE);
            update_icon.setImageResource(R.drawable.update_susses);
            update_text.setTextColor(Color.parseColor("#42c2db"));
            update_text.setText(R.string.sync_success);
            countDown3();
          }
        } else if (uuid.contains("a50494")) {
          // The hex value from position 6 on is the record count; 0 means nothing to transfer, so
          // the sync is reported done.
          iiten = Integer.parseInt(uuid.substring(6), 16);
          if (iiten == 0) {
            mSuccess = true;
            update_icon.clearAnimation();
            update_rl.setVisibility(View.VISIBLE);
            update_icon.setImageResource(R.drawable.update_susses);
            update_text.setTextColor(Color.parseColor("#42c2db"));
            update_text.setText(R.string.sync_success);
            countDown3();
          }
        } else if (uuid.contains("a50b95")) {
          // Each record packet is fixed-width hex: index at 6-8, year offset from 2000 at 8-10,
          // then month, day, hour and minute in two-character fields, and the temperature from
          // position 18 on.
          int number = Integer.parseInt(uuid.substring(6, 8), 16);
          int year = Integer.parseInt(uuid.substring(8, 10), 16) + 2000;
          int month = Integer.parseInt(uuid.substring(10, 12), 16);
          int day = Integer.parseInt(uuid.substring(12, 14), 16);
          int hour = Integer.parseInt(uuid.substring(14, 16), 16);
          int minute = Integer.parseInt(uuid.substring(16, 18), 16);
          // Hundredths of a degree, e.g. "0e6b" is 3691 and gives 36.91.
          float bbtDate = Integer.parseInt(uuid.substring(18), 16) / 100f;
          // Each temperature returned by the local store is appended as one entry of the upload
          // string.
          List<Temperature> tiwenData = TiWenHelper.setTiWenDate(TimeHelper.getCtimeBydatehhmm(year, month, day, hour, minute, 0), bbtDate, 0, 0, true);
          for (Temperature temperature : tiwenData) {
            saveDate.append(temperature.getTiwen() + "-" + temperature.getCtime() + "-" + temperature.getIs_bbt() +
                "-" + "1" + "-" + temperature.getFahrenheit() + "-" + temperature.getId() + ";");
          }

          // When the index equals the announced count this is the last record, so the buffer is
          // uploaded, cleared, the banner shows success and a closing command is sent to the
          // device.
          if (number == iiten) { //TAG 上传数据
            requestChangeDate(saveDate + "");
            saveDate.delete(0, saveDate.length());
            mSuccess = true;
            update_icon.clearAnimation();
            update_rl.setVisibility(View.VISIBLE);
            update_icon.setImageResource(R.drawable.update_susses);
            update_text.setTextColor(Color.parseColor("#42c2db"));
            update_text.setText(R.string.sync_success);
            countDown3();
            BluetoothHelper.getInstance().sendCommand(DeviceType.ZYY, "AA038A");
          }
        }

      } else if (deviceType == DeviceType.TXY) {
        // 体心仪数据不在此处理
      } else if (deviceType == DeviceType.TZC) {
        // Weight packets are acted on only while this screen is resumed.
        if (opened)
          if (uuid.contains("A7069D".toLowerCase())) {
            double weight =
                Integer.valueOf(uuid.substring(6, 10), 16);
            // Hex at 6-10 is hundredths of the unit rounded to one decimal, e.g. "1770" is 6000,
            // giving 60.0; readings of 0.5 or less are ignored.
            weight = Math.round(weight / 100 * 10) / 10d;
            if (weight > 0.5) {
              startActivity(MeasureByDeviceTzc.getStartIntent(HomeActivity.this, false));
              opened = false;
            }
          }
      }
    }
  }

  @Override
  protected void onPause() {
    // Dropping the callback stops packet handling while another screen is shown; onResume re-adds
    // it through setConnectBluetooth.
    super.onPause();
    opened = false;
    BluetoothHelper.getInstance().removeExchangeCallback(this);
  }

  private void setConnectBluetooth() {
    // Stage "0" connects ZYY and closes TXY, stage "2" connects TXY and closes ZYY, and other
    // stages leave both as they are; TZC connects in every stage when bound.
    if (state_flag.equals("0")) {
      if (!TextUtils.isEmpty(macZyy))
        BluetoothHelper.getInstance().connect(DeviceType.ZYY, macZyy);
      BluetoothHelper.getInstance().newClose(DeviceType.TXY);
    } else if (state_flag.equals("2")) {
      if (!TextUtils.isEmpty(macTxy))
        BluetoothHelper.getInstance().connect(DeviceType.TXY, macTxy);
      BluetoothHelper.getInstance().newClose(DeviceType.ZYY);
    }
    if (!TextUtils.isEmpty(macTzc))
      BluetoothHelper.getInstance().connect(DeviceType.TZC, macTzc);
    BluetoothHelper.getInstance().addExchangeCallback(this);
  }

  /**
   * Ticks once a second, each posted to the UI thread through update_rl, and hides the banner on
   * the third tick before cancelling its task.
   */
  public void countDown3() {
    TimerTask task = new TimerTask() {
      int count = 0;

      public void run() {
        update_rl.post(new Runnable() {
          public void run() {
            count++;
            if (count >= 3) {
              // Already on the UI thread here, so runOnUiThread runs the block at once.
              runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  update_rl.setVisibility(View.GONE);
                  count = 0;
                  cancel();
                }
              });
            }
          }

        });
      }
    };
    Timer t = new Timer();
    t.schedule(task, 0, 1 * 1000);
  }

  /**
   * Five-second sync timeout: ticks stop as soon as mSuccess is true; after five ticks without
   * success the banner shows failure, the ZYY link is closed and countDown3 hides the banner three
   * seconds later.
   */
  public void countDown5() {
    mSuccess = false;
    TimerTask task = new TimerTask() {
      int count = 0;

      public void run() {
        update_rl.post(new Runnable() {
          public void run() {
            count++;
            if (mSuccess) {
              cancel();
              return;
            }
            if (count >= 5) {

              runOnUiThread(new Runnable() {

                @Override
                public void run() {
                  update_icon.setImageResource(R.drawable.update_faile);
                  update_text.setText(R.string.sync_failed);
                  update_text.setTextColor(Color.parseColor("#f1a64d"));
                  update_icon.clearAnimation();
                  BluetoothHelper.getInstance().close(DeviceType.ZYY);
                  count = 0;
                  cancel();
                  countDown3();
                }
              });

            }
          }
        });
      }
    };
    Timer t = new Timer();
    t.schedule(task, 0, 1 * 1000);

  }

  private void initDeviceData(){
    //测试APP是否支持Ble功能
    if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
      return;
    }

    //初始化蓝牙适配器
    BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
    mBluetoothAdapter = bluetoothManager.getAdapter();

    //检查设备上是否支持蓝牙
    if (mBluetoothAdapter == null){
      return;
    }

    if (!mBluetoothAdapter.isEnabled()){
      // The prompt to turn Bluetooth on appears only when this activity is the top of the task.
      if (isForeground()){
        mCheckBluetooth.showStartBluetoothDialog(HomeActivity.this, mBluetoothAdapter);
      }
    }

    //动态注册蓝牙开关广播接收器
    registerPhoneBluetoothStateReceiver();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Closes the disconnect dialog so it does not stay up after the screen is hidden.
    if (mCheckBluetooth != null){
      mCheckBluetooth.closeBluetoothDisConnectedDialog();
    }
  }

  /**
   * 判断HomeActivity是否位于任务栈顶
   */
  private boolean isForeground(){
    // Compares the top activity of the most recent task with this class's full name.
    ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
    if (runningTasks != null && runningTasks.size() > 0){
      String className = runningTasks.get(0).topActivity.getClassName();
      if ("com.calladex.nice.home.view.HomeActivity".equals(className)){
        return true;
      }
    }
    return false;
  }

  /**
   * 动态注册蓝牙开关广播接收器
   */
  private void registerPhoneBluetoothStateReceiver(){
    registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
  }

  /**
   * 蓝牙开关广播接收器
   */
  private BroadcastReceiver receiver = new BroadcastReceiver() {
    // Reacts only to the adapter turning on, and only while resumed; the default of 0 for a
    // missing state matches no case.
    @Override
    public void onReceive(Context context, Intent intent) {
      int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
      switch (state) {
        case BluetoothAdapter.STATE_ON:   //蓝牙打开状态
          if (opened){
            //蓝牙打开后重新连接设备
            setConnectBluetooth();
          }
          break;
      }
    }
  };

  public void setDeviceComm() {
    // The ZYY command handler is the one installed here; setHandlerCommand can replace it.
    setHandlerCommand(new HandlerCommandZyy());
  }

  public void setHandlerCommand(HandlerCommand handlerCommand) {
    this.handlerCommand = handlerCommand;
  }


  /**
   * Holds the activity weakly so a queued message does not keep it alive; message 3 opens the
   * update screen with the activity's updatePath, macZyy and versionF.
   */
  private static class LoadHandler extends Handler {
    private WeakReference<HomeActivity> mReference;
    private String mFolderPath;


    private LoadHandler(HomeActivity activity) {
      this.mReference = new WeakReference<>(activity);
    }

    private void setFolderPath(String folderPath) {
      this.mFolderPath = folderPath;
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      HomeActivity context = mReference.get();
      // Messages arriving after the activity is gone or finishing are dropped.
      if (context == null || context.isFinishing()) {
        return;
      }
      switch (msg.what) {
        case 3:
          Intent intent = new Intent(context, UpDateActivity.class);
          intent.putExtra("folderPath", context.updatePath);
          intent.putExtra("mac", context.macZyy);
          intent.putExtra("version", context.versionF);
          context.startActivity(intent);
          break;
      }
    }
  }

  private void syncOfflineData() {
    // The sync runs on the main thread through the handler, after onCreate finishes.
    handler.post(handlerThread);
  }

  Runnable handlerThread = new Runnable() {

    @Override
    public void run() {
      // Each data type is pushed only when its helper reports unsynced records, so types with none
      // send nothing.
      if (TiWenHelper.getNotSyncDataCount() > 0) {
        DataSyncHelper.getInstance().syncTemperaturePush();
      }

      if (FetalHelper.getNotSyncDataCount() > 0) {
        DataSyncHelper.getInstance().syncFetalPush();
      }

      if (WeightHelper.getNotSyncDataCount() > 0) {
        DataSyncHelper.getInstance().syncWeightPush();
      }

      if (BabyWeightHelper.getNotSyncDataCount() > 0) {
        DataSyncHelper.getInstance().syncBabyWeightPush();
      }
    }
  };

  /**
   * Uploads the collected temperatures; on success each returned local id is matched to a stored
   * record, which is marked synced and given the server id, and the home page reloads.
   */
  private void requestChangeDate(String bbt) {
    Map<String, String> map = new HashMap<String, String>();
    map.put("bbt", bbt);
    NiceHealthDataApi.getInstance().requestChangeDate(map, new NetRequestUtil.ResultListener() {
      @Override
      public void onSuccess(String backByApi) {
        Gson gson = new Gson();
        TiwenSaveBean tiwenSaveBean = gson.fromJson(backByApi, TiwenSaveBean.class);
        List<TiwenidsBean> idsList = tiwenSaveBean.getIdsList();
        for (TiwenidsBean bean : idsList) { //TAG '本地有数据' 与服务器返回 '同步状态1'
          // Returned ids with no local record are skipped.
          Temperature temperature = TiWenHelper.getTemperatureByIdStamp(Integer.parseInt(bean.getTid()));
          if (temperature != null) {
            temperature.setIs_sync(1);
            temperature.setStid(Long.parseLong(bean.getStid()));
            DBHelper.getInstance().getTemperatureDao().update(temperature);
          }
        }
        homeFrag.initData();
      }

      @Override
      public void onFail(String jsonResult) {

      }
    });
  }


  /**
   * Whole days of sj1 minus sj2 in yyyy-MM-dd, rounded. e.g. sj1 three days after sj2 gives 3,
   * and an earlier sj1 gives a negative value. A parse failure returns -10000.
   */
  public static int getTwoDay(String sj1, String sj2) { //TAG sj1-sj2
    SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");

    long day = 0;
    try {
      Date date = myFormatter.parse(sj1);
      Date mydate = myFormatter.parse(sj2);
      // Rounding absorbs a one-hour daylight-saving shift, e.g. 71 hours divides to 2.96 days and
      // becomes 3.
      day = Math.round((date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000.0));
    } catch (Exception e) {
      return -10000; // -10000为错误代码

    }

    return (int) day;

  }
  /**
   * 日期加减天数
   *
   * @param date  参照日期(yyyy-mm-dd)
   * @param count 正负值
   */
  private String dayToDaysFormate(String date, int count) {
    String newDate = null;
    Calendar cal = Calendar.getInstance();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    try {
      cal.setTime(sdf.parse(date));
      // Calendar rolls across month and year ends, so shifting the 2nd of a month by -3 lands in
      // the previous month.
      cal.add(Calendar.DATE, count);
      String month = (cal.get(Calendar.MONTH) + 1) + "";
      String day = cal.get(Calendar.DATE) + "";
      if (cal.get(Calendar.DATE) < 10) {
        day = "0" + cal.get(Calendar.DATE);
      }
      // Calendar months are zero-based, so values below 9 are months one to nine and get a leading
      // zero; days below 10 are padded the same way.
      if (cal.get(Calendar.MONTH) < 9) {
        month = "0" + (cal.get(Calendar.MONTH) + 1);
      }
      newDate = cal.get(Calendar.YEAR) + "-" + month + "-" + day;
    } catch (ParseException e) {
      newDate = getStringByResId(R.string.error);
      e.printStackTrace();
    }
    return newDate;
  }

  public void setDraAdvertise(MarketInfo marketInfo) {
    // A null marketInfo leaves the shop entry untouched.
    if (marketInfo != null) {
      MarketInfo.SidemenuEntryBean sidemenu_entry = marketInfo.getSidemenu_entry();
      // Status 0 hides nothing and shows nothing, so the entry keeps its layout visibility;
      // otherwise it is shown with its remote icon and text.
      if (sidemenu_entry.getStatus() == 0) {
        return;
      }
      draItemShopRl.setVisibility(View.VISIBLE);
      Picasso.with(this).load(sidemenu_entry.getImage()).into(draItemShopIcon);
      draItemShopContent.setText(sidemenu_entry.getContent());
      MarketInfo.SidemenuSubscriptBean sidemenu_subscript = marketInfo.getSidemenu_subscript();
      // The corner badge is shown only when its own status is nonzero and only after the entry
      // itself was enabled.
      if (sidemenu_subscript.getStatus() == 0) {
        return;
      }
      draItemShopSubscriptContent.setVisibility(View.VISIBLE);
      draItemShopSubscriptImg.setVisibility(View.VISIBLE);
      draItemShopSubscriptContent.setText(sidemenu_subscript.getContent());
    }
  }
}
