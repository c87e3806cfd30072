/*
 * Runs the launch screen, which shows a looping intro video with login and join buttons. After
 * onCreate reads the "logout" extra and binds the views, a 2-second delayed permission check leads
 * to initDate. initDate either moves on at once when offline, stops when opened from logout, or
 * requests the open-screen config. A successful response fills forceUpdateEntity and
 * startUpEntity, and it may show a cached start-up ad with a countdown in beginTimer.
 * gotoHomeActivity is the shared exit: it opens HomeActivity when isHasLogin() is true and
 * getNeed_perfect() is false, and otherwise keeps this page on the intro video and runs the
 * force-update check.
 */
package com.calladex.nice.activate.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.calladex.engine.image.image_net.NetWorkManage;
import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.activate.model.ComperSaleApi;
import com.calladex.nice.activate.model.OpenScreenConfigureBean;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.baseclass.GrowingIOConfig;
import com.calladex.nice.config.FileConfig;
import com.calladex.nice.home.view.HomeActivity;
import com.calladex.nice.other.WebviewActivity;
import com.calladex.nice.service.LoadImageIntentService;
import com.calladex.nice.utils.GsonUtil;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.utils.PackageUtils;
import com.calladex.nice.view.dialog.DialogCallBack;
import com.calladex.nice.view.dialog.DialogSingleButton;

import java.io.File;

/**
 * 激活页面
 */
public class ComperActivity extends BaseFragmentActivity {

    /**
     * Singleton used here only to request the open-screen config; its result arrives in the
     * listener built in getOpenScreenConfigure.
     */
    ComperSaleApi api = ComperSaleApi.getInstance();
    private Button btnLogin;
    private TextView btnJoin;
    private VideoView haohao_welcome_video;
    
    /**
     * Built on the first showForceUpdateDialog call and reused afterwards, so the text and
     * callback passed on later calls are ignored.
     */
    private DialogSingleButton forceUpdateDialog;
    /**
     * Stays null until a config response is parsed; while null, gotoHomeActivity adds no
     * "forceUpdate" extra and handleForceUpdate shows no dialog.
     */
    private OpenScreenConfigureBean.StrongRiseBean forceUpdateEntity;
    /**
     * Read by clickAdvertisementJump; it is set in the same response that decides whether the ad
     * container becomes visible and clickable.
     */
    private OpenScreenConfigureBean.StartUpBean startUpEntity;
    
    private ViewHolder holder;
    
    /**
     * Ad countdown; it is cancelled on every path that leaves the ad, so its onFinish cannot call
     * gotoHomeActivity a second time.
     */
    private CountDownTimer beginTimer;
    
    /**
     * True only when the intent carries "logout" set to true; initDate then returns without
     * loading the config and without navigating.
     */
    private boolean isFromLogin;
    
    private FileConfig.FilePermission mFilePermission = new FileConfig.FilePermission();
    
    // 是否已获得文件存储卡权限.
    private boolean filePermissionIsGranted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comper_main);
        // Must run before initProcess, because the delayed initDate reads isFromLogin.
        parseGetIntent();
        // Creates holder and finds the views; every visibility helper and initData dereferences
        // them, so this must come first.
        initView();
        initProcess();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initData();
    }
    
    private void initProcess() {
        // The no-argument Handler binds to the looper of the calling thread, which is the main
        // thread in onCreate, so the check and the network request it starts run on the UI thread.
        new Handler().postDelayed(new Runnable() { // 延迟两秒再检查权限.
            @Override
            public void run() {
                checkFilePermission();
            }
        }, 2000);
    }
    
    private void parseGetIntent() {
        Intent intent = getIntent();
        if(intent.hasExtra("logout")) {
            isFromLogin = intent.getBooleanExtra("logout", false);
        }
    }
    
    /**
     * 检查是否有访问文件系统权限.
     */
    private void checkFilePermission() {
        // With permission already granted the flow continues at once; otherwise only the system
        // request is made and nothing more happens here.
        if(mFilePermission.check(this)) {
            initDate(true);
        }else {
            mFilePermission.requestFilePermission(this);
        }
    }

    /**
     * Checks run in this order: with no network the page leaves or shows the intro even when
     * opened from logout; only with a network does isFromLogin stop the config request.
     */
    public void initDate(boolean isGranted) {

        filePermissionIsGranted = isGranted;
        
        if(!NetWorkManage.checkNetwork(this)){
            gotoHomeActivity();
            return;
        }
        
        if(isFromLogin) {
            return;
        }
        
        getOpenScreenConfigure();
    }
    
    private void getOpenScreenConfigure() {
        api.loadOpenScreen(new NetRequestUtil.ResultListener() {

            @Override
            public void onSuccess(String res) {
                OpenScreenConfigureBean openScreenConfigureBean = GsonUtil
                        .fromJson(res, OpenScreenConfigureBean.class);
                // Logs the raw response under the tag "Comper" before any field is used.
                Log.i("Comper", "res=" + res);
                
                // On unparsable config the page moves on as if no config had been loaded.
                if(null == openScreenConfigureBean) {
                    gotoHomeActivity();
                    return;
                }
                
                forceUpdateEntity = openScreenConfigureBean.getStrong_rise();
                startUpEntity = openScreenConfigureBean.getStart_up();
                
                // The ad images are read from FileConfig.APP_PATH_IMAGE, so without the file
                // permission the ad is skipped and the normal exit is taken.
                if(filePermissionIsGranted) {
                    handleOpenScreenAdvertisement(openScreenConfigureBean);
                }else {
                    gotoHomeActivity();
                }
            }

            @Override
            public void onFail(String res) {
                Log.i("Comper", "res=" + res);
                gotoHomeActivity();
            }
        });
    }
    
    /**
     * 处理开屏广告部分的逻辑
     * 
     * @param openScreenConfigureBean
     */
    private void handleOpenScreenAdvertisement(OpenScreenConfigureBean openScreenConfigureBean) {
        if(openScreenConfigureBean == null) {
            gotoHomeActivity();
            return;
        }
        
        if(openScreenConfigureBean.getStart_up() == null) {
            gotoHomeActivity();
            return;
        }
        
        OpenScreenConfigureBean.StartUpBean startUpEntity1 = openScreenConfigureBean.getStart_up();
        
        // Only is_show equal to 0 suppresses the ad; any other value goes on to the image check.
        if(startUpEntity1.getIs_show() == 0) {
            gotoHomeActivity();
            return;
        }
        
        final String picture1 = startUpEntity1.getPicture();
        final String icon1 = startUpEntity1.getIcon();
        // The local path is the image directory plus the last URL segment; for example, a picture
        // URL ending in /ads/start.jpg maps to APP_PATH_IMAGE + "start.jpg".
        String localPic1 = FileConfig.APP_PATH_IMAGE + getFileNameFromUrl(picture1); // 广告内容图片
        String localIcon1 = FileConfig.APP_PATH_IMAGE + getFileNameFromUrl(icon1); // 广告右上角图标文字等内容图片
        File file1 = new File(localPic1);
        File file2 = new File(localIcon1);
        // Both images must already be on disk. Otherwise a download is started so that a later
        // start can find them, and this start moves on without an ad.
        if(file1.exists() && file2.exists()) {
            setAdvertisementView(localPic1, localIcon1, startUpEntity1.getSecs());
        }else {
            downLoadOpenScreenAdvertisementImage(this, picture1, icon1);
            gotoHomeActivity();
        }
    }

    /**
     * 设置开屏广告的内容显示部分，同时根据参数添加倒计时的逻辑代码。
     * 
     * @param localPic1 本地图片路径。
     * @param localIcon1 本地图标路径。
     * @param seconds 广告停留时间。
     */
    public void setAdvertisementView(String localPic1, String localIcon1, int seconds) {
        setAdvertisementViewVisibility(View.VISIBLE); // 显示广告
        
        // decodeFile returns null for an unreadable file, which leaves the ImageView empty rather
        // than failing.
        Bitmap bitmap1 = BitmapFactory.decodeFile(localPic1);
        Bitmap iconBitmap1 = BitmapFactory.decodeFile(localIcon1);
        holder.vOpenScreenPicture.setImageBitmap(bitmap1);
        holder.vOpenScreenLogo.setImageBitmap(iconBitmap1);
        
        setWelcomeImageViewVisibility(View.GONE); // 同时隐藏默认的图片显示
        
        // The countdown starts only after both images are set and the welcome picture is hidden.
        setCountDownTimer(seconds);
    }
    
    /**
     * 设置开屏广告的显示状态。
     */
    public void setAdvertisementViewVisibility(int visibility) {
        // Only VISIBLE and GONE are handled; any other value, such as INVISIBLE, changes nothing.
        switch(visibility) {
        case View.VISIBLE:
            holder.vOpenScreenContainer.setVisibility(View.VISIBLE);
            holder.vOpenScreenTimeCounter.setVisibility(View.VISIBLE);
            break;
        case View.GONE:
            holder.vOpenScreenContainer.setVisibility(View.GONE);
            holder.vOpenScreenTimeCounter.setVisibility(View.GONE);
            break;
        }
    }
    
    public void setWelcomeImageViewVisibility(int visibility) {
        holder.vWelcomePicture.setVisibility(visibility);
    }
    
    /**
     * 根据停留秒数添加一个定时器。
     * 
     * @param seconds
     */
    private void setCountDownTimer(int seconds) {
        // The multiplication is done in int and then widened; for example, secs 5 gives 5000 ms
        // with a tick every 1000 ms.
        long millisInFuture = seconds * 1000; // 5000是5秒钟
        long countDownInterval = 1000; // 1000是1秒钟
        beginTimer = new CountDownTimer(millisInFuture,countDownInterval){
            public void onTick(long millisUntilFinished) {
                String text = LanguageUtil.isChinese() ? "跳过" : "Skip";
                // Integer division rounds the remaining time down; for example, 3500 ms left shows
                // "3s Skip", or "3s 跳过" when the language is Chinese.
                holder.vOpenScreenTimeCounter.setText(millisUntilFinished / 1000 + "s " + text); // 每隔countDownInterval时间调用一次
            }
            public void onFinish() {
                // Reaching the end of the countdown takes the same exit as tapping the counter to
                // skip.
                gotoHomeActivity(); // 倒计时结束后跳转
            }
        };
        beginTimer.start();
    }
    
    /**
     * 从一段URL当中截取文件名。
     * 
     * @param url
     * @return
     */
    private String getFileNameFromUrl(String url){
        // A null or empty URL gives "", which makes the local path just the image directory.
        if(TextUtils.isEmpty(url))
            return "";
        
        if(TextUtils.isEmpty(url))
            return "";

        // String.split drops trailing empty strings, so a URL ending in "/" still yields its last
        // non-empty segment.
        String[] array = url.split("/");
        return array[array.length - 1];
    }
    
    /**
     * 下载开屏广告的内容图片，同时下载图标等内容图片。
     * @param context
     * @param url 广告内容图片URL地址。
     * @param iconUrl 图标等内容图片URL地址。
     */
    private void downLoadOpenScreenAdvertisementImage(Context context, String url, String iconUrl){
        // Both URLs are required; if either is empty, nothing is downloaded.
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(iconUrl))
            return;
        
        // The service receives the picture URL under "url" and the icon URL under "icon".
        Intent it = new Intent(context, LoadImageIntentService.class);
        it.putExtra("url", url);
        it.putExtra("icon", iconUrl);
        context.startService(it);
    }
    
    private void gotoHomeActivity() {
        // 已经有了token，但信息没有完善，还是要显示介绍页
        if(Token.getInstance().isHasLogin() && 
                !Token.getInstance().getNeed_perfect()){
            GrowingIOConfig.growingIOLogin(Token.getInstance().getUid());
            Intent intent = new Intent(ComperActivity.this, HomeActivity.class);
            // The force-update entry travels to HomeActivity only when a config response has set
            // it.
            if(forceUpdateEntity != null) {
                intent.putExtra("forceUpdate", forceUpdateEntity);
            }
            startActivity(intent);
            // Stops the timer and the video before finishing, so neither keeps running after the
            // screen closes.
            finishActivity();
        }else{
            // This branch keeps the user on this page: the ad is stopped and hidden, the intro
            // video plays, and then the force-update check runs.
            if(beginTimer != null) beginTimer.cancel();
            setAdvertisementViewVisibility(View.GONE); // 隐藏广告
            haohao_welcome_video.start(); // 查看产品介绍.
            handleForceUpdate(false);
        }
    }
    
    /**
     * 处理强制升级的逻辑。
     */
    private void handleForceUpdate(boolean jumpToHome) {
        // jumpToHome chooses whether a non-blocking result leaves through gotoHomeActivity or
        // resets the views; every call in this class passes false.
        if(forceUpdateEntity == null) {
            if(jumpToHome) {
                gotoHomeActivity();
            }else {
                switchToInitPageState();
            }
            return;
        }
        
        // Only upgrade equal to 2 blocks the page; every other value takes the same path as a
        // missing entry.
        if(forceUpdateEntity.getUpgrade() != 2) { // 2为强制升级.
            if(jumpToHome) {
                gotoHomeActivity();
            }else {
                switchToInitPageState();
            }
            return;
        }
        
        // The tip text is chosen by language, and the OK button opens the upgrade URL. The dialog
        // cannot be cancelled and stays open after a click, so the page stays blocked.
        showForceUpdateDialog(LanguageUtil.isChinese() ? forceUpdateEntity.getTip() : forceUpdateEntity.getTip_en(), new DialogCallBack() {
            @Override
            public void OkDown() {
                super.OkDown();
                startToOpenWebUrl(forceUpdateEntity.getUrl());
            }
        });
    }
    
    public void startToOpenWebUrl(String url) {
        // An empty URL is ignored, so the blocking dialog just stays on screen.
        if(TextUtils.isEmpty(url)) {
            return;
        }
        
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
    
    /**
     * 切换到初始页面状态。
     */
    private void switchToInitPageState() {
        // Leaves only the intro video and the buttons in view.
        setAdvertisementViewVisibility(View.GONE); // 隐藏开屏广告view.
        setWelcomeImageViewVisibility(View.GONE); // 隐藏欢迎页面图片view.
    }
    
    /**
     * 处理开屏广告点击事件。
     */
    private void clickAdvertisementJump() {
        // Types 1 to 3 are handled; any other type makes a tap on the ad do nothing.
        int type = startUpEntity.getType();
        final String jumpUrl = startUpEntity.getUrl();
        switch (type) {
        case 1: // App内部调用
            appInternalCall(jumpUrl);
            break;
        case 2: // 默认浏览器
            callTheDefaultBrowser(jumpUrl);
            break;
        case 3: // 调用指定的其他App
            callTheSpecifiedOtherApp(jumpUrl);
            break;
        }
    }
    
    /**
     * App内部调用。
     * 
     * @param url
     */
    private void appInternalCall(final String url) {
        Boolean has_login = Token.getInstance().isHasLogin();
        // has_login is a nullable Boolean, so null counts as not logged in. When logged in and
        // checkLanguage() passes, the exit runs first and the web page is then opened on top of
        // it.
        if(has_login != null && has_login && checkLanguage()) {
            gotoHomeActivity();
            startActivity(WebviewActivity.getStartIntent(this, url));
        }else {
            // Cancelling the timer keeps the countdown from navigating while the web page is open;
            // the page underneath is then reset to the intro state.
            if(beginTimer != null) beginTimer.cancel();
            startActivity(WebviewActivity.getStartIntent(this, url));
            handleForceUpdate(false); // 处理强制升级逻辑
        }
    }
    
    /**
     * 启动默认浏览器。
     * 
     * @param url
     */
    public void callTheDefaultBrowser(String url) {
        PackageUtils.gotoUrl(this, url);
    }
    
    /**
     * 调用指定的其他App。
     * 
     * @param url
     */
    public void callTheSpecifiedOtherApp(String url) {
        // The last path segment without ".html" is used as skuId; for example, a URL ending in
        // /12345.html gives "12345".
        int index1 = url.split("/").length;
        String skuId = url.split("/")[index1 - 1].replace(".html", "");
        // The JD and Taobao branches also require a non-null lookup result; when no branch
        // matches, the URL goes to the system browser.
        if(PackageUtils.isJdUrl(url) && PackageUtils.checkJd(this, skuId) != null) {
            PackageUtils.gotoUrl(this, PackageUtils.checkJd(this, skuId)); // 京东
        }else if(PackageUtils.isTmallUrl(url)) {
            PackageUtils.gotoUrl(this, PackageUtils.checkTmall(this, skuId)); // 天猫
        }else if(PackageUtils.isTaobaoUrl(url) && PackageUtils.checkTaobao(this, skuId) != null) {
            PackageUtils.gotoUrl(this, PackageUtils.checkTaobao(this, skuId)); // 淘宝
        }else {
            openUrlWithSystemBrowser(url);
        }
    }
    
    /**
     * 调用系统隐式跳转，直接通过系统Intent跳转。
     * 
     * @param url
     */
    public void openUrlWithSystemBrowser(String url) {
        // An implicit ACTION_VIEW intent lets the system pick the app that handles the URL.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }
    
    /**
     * 显示强制升级弹窗。
     */
    public void showForceUpdateDialog(String text, DialogCallBack callBack) {
        if(forceUpdateDialog == null) {
            forceUpdateDialog = new DialogSingleButton(this, callBack);
            forceUpdateDialog.setTitle(getString(R.string.notice));
            forceUpdateDialog.setCancelable(false);
            forceUpdateDialog.setDismissAfterClick(false);
            forceUpdateDialog.setContent(text, true);
            forceUpdateDialog.getContentTv().setGravity(Gravity.LEFT);
            forceUpdateDialog.setButtonText(getString(R.string.upgrade_now));
        }
        // Calling this again while the dialog is showing does not stack a second copy.
        if (!forceUpdateDialog.isShowing()) {
            forceUpdateDialog.show();
        }
    }

    public void initView() {
        holder = new ViewHolder();
        holder.initAllViews();
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnJoin = (TextView) findViewById(R.id.btn_join);
        haohao_welcome_video = (VideoView) findViewById(R.id.haohao_welcome_video);
        // The android.resource URI points the VideoView at the bundled raw video.
        haohao_welcome_video.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/"+ R.raw.haohao_welcome_video));
        // Match-parent size plus alignment to all four parent edges stretches the video over the
        // whole layout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        haohao_welcome_video.setLayoutParams(layoutParams);
        // Restarting on completion makes the intro video loop.
        haohao_welcome_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                haohao_welcome_video.start();
            }
        });
        
        ImageView iv_logo = (ImageView) findViewById(R.id.iv_logo);
        // The Chinese logo is used for a Chinese locale and the English logo for every other
        // locale.
        if(LanguageUtil.isChinese()){
            iv_logo.setImageResource(R.drawable.comper_welcome_logo);
        }else{
            iv_logo.setImageResource(R.drawable.comper_welcome_logo_en);
        }
    }
    
    private void initData() {
        // All four views share this activity as their listener, and onClick dispatches on the view
        // id.
        btnLogin.setOnClickListener(this);
        btnJoin.setOnClickListener(this);
        holder.vOpenScreenContainer.setOnClickListener(this);
        holder.vOpenScreenTimeCounter.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The video restarts each time the activity returns to the foreground.
        haohao_welcome_video.start();
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first, before the id switch here.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.btn_login:
            Intent loginIntent = new Intent(ComperActivity.this, UserLogin.class);
            // "is_introduction" tells UserLogin that it was opened from this screen.
            loginIntent.putExtra("is_introduction", true);
            startActivity(loginIntent);
            break;
        case R.id.btn_join:
            Intent registIntent=new Intent(ComperActivity.this,RegisterActivity.class);
            startActivity(registIntent);
            break;
        case R.id.ll_open_screen_container: // 开屏广告点击处理
            clickAdvertisementJump();
            break;
        case R.id.tv_open_screen_time_counter: // 广告跳过点击事件处理
            gotoHomeActivity();
            break;
        }
    }
    
    private void finishActivity() {
        // The timer and the video are nulled after being stopped, so they are not used again once
        // the activity finishes.
        if(beginTimer != null) {
            beginTimer.cancel();
            beginTimer = null;
        }
        if(haohao_welcome_video != null){
            haohao_welcome_video.pause();
            haohao_welcome_video = null;
        }
        finish();
    }
    
    /**
     * Looks up views through the enclosing activity's findViewById, so initAllViews works only
     * after setContentView.
     */
    class ViewHolder {
        public ViewHolder() {}
        
        private View vWelcomePicture;
        
        // 开屏广告容器。
        private View vOpenScreenContainer;
        // 开屏广告上的大图片。
        private ImageView vOpenScreenPicture;
        // 开屏广告框的小图标。
        private ImageView vOpenScreenLogo;
        // 开屏广告停留时间显示。
        private TextView vOpenScreenTimeCounter;
        
        public void initAllViews() {
            vWelcomePicture = findViewById(R.id.iv_welcome_picture);
            vOpenScreenContainer = findViewById(R.id.ll_open_screen_container);
            vOpenScreenPicture = (ImageView) findViewById(R.id.iv_open_screen_picture);
            vOpenScreenLogo = (ImageView) findViewById(R.id.iv_open_screen_logo);
            vOpenScreenTimeCounter = (TextView) findViewById(R.id.tv_open_screen_time_counter);
        }
        
    }
}
