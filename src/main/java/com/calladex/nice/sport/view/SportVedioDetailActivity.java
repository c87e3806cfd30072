/*
 * Shows one workout's details and gets its movement videos onto the device before opening
 * PlayVideoActivity. onResume shows a progress dialog and asks SportApi for the details by stage
 * and grade; Gson parses the JSON reply into model, which fills the intensity icons, the text
 * fields and the per-movement tip list. A tap on the progress area checks for a running download,
 * the user's stage and a loaded model. It then either plays videos already in folderPath or
 * downloads the zip through LoadFileUtil. LoadHandler takes the download's messages, unpacks the
 * zip on a worker thread and calls loadSuccess, which opens the player unless the activity is
 * paused.
 */
package com.calladex.nice.sport.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.sport.adapter.SportMovementAdapter;
import com.calladex.nice.sport.model.FileDownloadThread;
import com.calladex.nice.sport.model.SportApi;
import com.calladex.nice.sport.model.SportDetailModel;
import com.calladex.nice.userInfo.model.UserInfo;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.utils.ButtonUtils;
import com.calladex.nice.utils.LoadFileUtil;
import com.calladex.nice.utils.NetManager;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.HorizontalListView;
import com.calladex.nice.view.MyAlertDialog;
import com.calladex.nice.view.dialog.DialogCallBack;
import com.calladex.nice.view.dialog.DialogTwoButton;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SportVedioDetailActivity extends BaseFragmentActivity {
    private TextView tv_start, tv_text, tv_sport_number, tv_sport_time, tv_sport_repeat, tv_text_number;
    private ImageView sport_vedio_back, iv_play_vedio_icon;
    private HorizontalListView hlistview;
    private ListView listview;
    /**
     * Null until the first detail response is parsed; onClick, vedioExists and showDetailText all
     * read it.
     */
    private SportDetailModel model;
    private SportMovementAdapter hadapter;
    private String TAG = "SportVedioActivity";
    private ProgressDialog dialog;
    private ProgressBar progressBar;
    private RelativeLayout progress_layout;
    private List<Integer> qiangduViewList; // 小火苗的集合
    private String intensity; // 训练强度
    private String url;
    private List<SportDetailModel.MovementDetailEntity> model_detail;
    /**
     * Ends with "/", which vedioExists, doDownload and getRealFileName rely on when they join
     * names to it by plain concatenation.
     */
    private String folderPath;
    private String zipFilePath = "";
    /**
     * Set by loadStart and cleared by loadSuccess; while it is true, a tap on the progress area
     * only shows a toast.
     */
    private boolean isDownloading = false;
    private String stage;//运动阶段
    private String grade;//运动难度
    /**
     * Set in onPause and cleared in onResume; startPlayVideoActivity checks it, so an extraction
     * that finishes in the background does not open the player.
     */
    private boolean mActivityPaused = false;
    /**
     * Created at field initialisation and holding only a weak reference to this activity; onCreate
     * then gives it folderPath, so extraction can go on without the activity.
     */
    private final LoadHandler mLoadHandler = new LoadHandler(this);
    /**
     * Loaded once in onCreate; checkStage applies no rule when it is null.
     */
    UserInfo user;

    /**
     * Binds the views, reads intensity, stage and grade from the intent, makes sure the download
     * folder exists and loads the stored user; the details are requested in onResume, so model is
     * still null here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_vedio);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_sport_number = (TextView) findViewById(R.id.tv_sport_number);
        tv_sport_time = (TextView) findViewById(R.id.tv_sport_time);
        tv_sport_repeat = (TextView) findViewById(R.id.tv_sport_repeat);
        tv_text_number = (TextView) findViewById(R.id.tv_text_number);
        sport_vedio_back = (ImageView) findViewById(R.id.sport_vedio_back);
        iv_play_vedio_icon = (ImageView) findViewById(R.id.iv_play_vedio_icon);
        hlistview = (HorizontalListView) findViewById(R.id.hlistview);
        listview = (ListView) findViewById(R.id.listview);
        // Starts with null data; setDetailData fills it when the response arrives.
        hadapter = new SportMovementAdapter(SportVedioDetailActivity.this, null);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progress_layout = (RelativeLayout) findViewById(R.id.progress_layout);
        progress_layout.setOnClickListener(this);
        intensity = getIntent().getStringExtra("intensity");
        stage = getIntent().getStringExtra("stage");
        grade = getIntent().getStringExtra("grade");
        Log.i(TAG, "intensity="+intensity+"---stage="+stage+"---grade="+grade);
        folderPath = Environment.getExternalStorageDirectory() + "/nice_vedio_download/";
        mLoadHandler.setFolderPath(folderPath);
        File file = new File(folderPath);
        // mkdir creates only the last path level, so this relies on the external storage root
        // already existing.
        if(!file.exists()){
            file.mkdir();
        }
        // Nine icon ids in display order; setDetailData lights the first intensity of them.
        qiangduViewList = new ArrayList<>();
        qiangduViewList.add(R.id.sport_qiangdu_img1);
        qiangduViewList.add(R.id.sport_qiangdu_img2);
        qiangduViewList.add(R.id.sport_qiangdu_img3);
        qiangduViewList.add(R.id.sport_qiangdu_img4);
        qiangduViewList.add(R.id.sport_qiangdu_img5);
        qiangduViewList.add(R.id.sport_qiangdu_img6);
        qiangduViewList.add(R.id.sport_qiangdu_img7);
        qiangduViewList.add(R.id.sport_qiangdu_img8);
        qiangduViewList.add(R.id.sport_qiangdu_img9);
        hlistview.setAdapter(hadapter);
        // Picking a movement swaps the tip list below and marks that item in the horizontal
        // adapter.
        hlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showDetailText(position);
                hadapter.setClickPosition(position);
            }
        });
        UserInfoData data = new UserInfoData();
        user = data.getUserInfo(UserInfo.class);
    }

    private void requestDetail() {
        // Both callbacks close the dialog that onResume showed: failure does it directly, success
        // does it through setDetailData after parsing.
        SportApi.getInstance().requestSportDetails(stage, grade, new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String response) {
                Log.i("SportVedioActivity", response);
                Gson gson = new Gson();
                model = gson.fromJson(response, SportDetailModel.class);
                setDetailData(model);
            }

            @Override
            public void onFail(String errMsg) {
                dialog.cancel();
                ToastUtil.show(SportVedioDetailActivity.this, "网络请求失败！");
            }
        });
    }

    private void setDetailData(SportDetailModel model) {
        //设置训练强度
        for (int i = 0; i < qiangduViewList.size(); i++) {
            ImageView imageView = (ImageView) findViewById(qiangduViewList.get(i));
            // Icons whose index is below the parsed intensity turn on, e.g. intensity "3" lights
            // indexes 0 to 2 and leaves the other six off.
            if (i < Integer.parseInt(intensity)) {
                imageView.setImageResource(R.drawable.sport_power_on);
            } else {
                imageView.setImageResource(R.drawable.sport_power_off);
            }
        }
        // Only stored here; doDownload later passes it to LoadFileUtil.
        url = model.getVideo_zip();
        hadapter.setData(model);
        tv_text.setText(model.getTitle());
        tv_sport_time.setText(model.getDuration());
        tv_sport_number.setText(model.getMovement());
        tv_sport_repeat.setText(model.getRepeat());
        tv_text_number.setText("动作(" + model.getMovement() + "组)");
        tv_start.setText(model.getJoin_num() + "人已参加，开始!");
        // Shows the first movement's tips, so the list is filled before any item is picked.
        showDetailText(0);
        dialog.cancel();
    }

    /**
     * position indexes movement_detail; each tip becomes a row with its text and a 1-based number,
     * e.g. tips [a, b] give rows "1." a and "2." b.
     */
    private void showDetailText(int position) {
        List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        List<String> moveTips = model.getMovement_detail().get(position).getTips();
        for (int i = 0; i < moveTips.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("text", moveTips.get(i));
            map.put("number", String.valueOf(i + 1) + ".");
            data.add(map);
        }
        // The from keys and to ids pair by index: text goes to tv_contont and number goes to
        // tv_number.
        SimpleAdapter adapter = new SimpleAdapter(SportVedioDetailActivity.this, data, R.layout.layout_movement_text_item, new String[]{"text", "number"},
                new int[]{R.id.tv_contont, R.id.tv_number});
        listview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.progress_layout:
                // Checks run in this order: an active download blocks everything, then the stage
                // rule, then a detail that failed to load, then playing existing videos or
                // downloading.
                if (!ButtonUtils.isFastDoubleClick()) {
                    if (isDownloading) {
                        ToastUtil.show(this, "正在下载中...");
                        return;
                    }
                    if(checkStage()){
                        return;
                    }
                    if (model == null) {
                        ToastUtil.show(this, "网络请求失败！");
                        return;
                    }
                    if (vedioExists()) {
                        Intent intent = new Intent(SportVedioDetailActivity.this, PlayVideoActivity.class);
                        intent.putExtra("folderPath", folderPath);
                        Bundle bundle = new Bundle();
                        // The whole model goes in serialized under MovementDetailEntity, with the
                        // folder and the three values from the intent.
                        bundle.putSerializable("MovementDetailEntity", model);
                        intent.putExtras(bundle);
                        intent.putExtra("intensity", intensity);
                        intent.putExtra("stage", stage);
                        intent.putExtra("grade", grade);
                        startActivity(intent);
                    }  else {
                        // Only getNetInfo returning 1 together with Wi-Fi starts the download at
                        // once; every other case goes to showWifiDialog, which checks the network
                        // again.
                        if(NetManager.getNetInfo(this) == 1 && NetManager.isWifi(this)){
                            doDownload();
                        } else{
                            showWifiDialog();
                        }
                    }
                }

                break;
            case R.id.sport_vedio_back://返回键
                goBack();
                break;
            default:
                break;
        }
    }

    /**
     * Returns true after showing a dialog when stage is "2", "3" or "0" and the user's stage flag
     * differs from it; any other stage, or a null user, passes. Example: flag "3" with stage "2"
     * is blocked, while flag "2" with stage "2" returns false.
     */
    private boolean checkStage(){
        boolean ret = false;
        MyAlertDialog mAlertDialog = new MyAlertDialog(this).builder();
        mAlertDialog.setCancelable(true);
        mAlertDialog.setTitle("无法开始训练");
        mAlertDialog.setPositiveButton("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        if(user != null) {
            Log.i(TAG, "stage=" + stage + "------flag=" + user.getUser_stage_flag());
            if (!user.getUser_stage_flag().equals("2") && stage.equals("2")) {
                mAlertDialog.setMsg("在孕期阶段才可以练习此套动作。");
                mAlertDialog.show();
                ret = true;
            } else if(!user.getUser_stage_flag().equals("3") && stage.equals("3")){
                mAlertDialog.setMsg("在产后阶段才可以练习此套动作。");
                mAlertDialog.show();
                ret = true;
            } else if(!user.getUser_stage_flag().equals("0") && stage.equals("0")){
                mAlertDialog.setMsg("在备孕阶段才可以练习此套动作。");
                mAlertDialog.show();
                ret = true;
            }
        }
        return ret;
    }
    
    /**
     * getNetInfo of 1 without Wi-Fi asks first and downloads only if the user confirms; any other
     * network state just shows a toast asking to connect.
     */
    private void showWifiDialog() {
        if(NetManager.getNetInfo(this) == 1 && !NetManager.isWifi(this)) {
            MyAlertDialog mAlertDialog = new MyAlertDialog(this).builder();
            mAlertDialog.setMsg("正在使用移动数据网络，可能会收费（运营商收取收据流量费用）");
            mAlertDialog.setCancelable(true);
            mAlertDialog.setPositiveButton("下载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doDownload();
                }
            });
            mAlertDialog.setNegativeButton("取消", null);
            mAlertDialog.show();
        } else {
            ToastUtil.show(this, "请先连上网络！");
        }
    }

    /**
     * Needs a non-empty folder and a file for every movement's video name; a non-empty folder with
     * an empty movement list counts as present.
     */
    private boolean vedioExists() {
        File folder = new File(folderPath);
        File[] files = folder.listFiles();

        if (!folder.exists() || files == null || files.length == 0) {
            return false;
        } else {
            model_detail = model.getMovement_detail();
            for (int i = 0; i < model_detail.size(); i++) {
                // Names are joined straight onto folderPath, so only top-level files match; a
                // video unpacked into a subfolder of the zip is not found.
                File vedioFile = new File(folderPath + model_detail.get(i).getVideo_name());
                if (!vedioFile.exists()) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Runs on every return to the screen, so the progress dialog and the detail request repeat
     * each time; the dialog object is created once and then reused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mActivityPaused = false;
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        dialog.setMessage("加载中...");
        dialog.show();
        requestDetail();
        // Refreshes the join count from the previous response right away; the new response
        // overwrites it in setDetailData.
        if (tv_start != null && model != null) {
            tv_start.setText(model.getJoin_num() + "人已参加，开始!");
        }
    }

    /**
     * Walks root depth-first and prints the path of each file but not of directories; a null from
     * listFiles ends that branch.
     */
    private void getAllFiles(File root){
        File files[] = root.listFiles();
        if(files != null){
            for(File f : files){
                if(f.isDirectory()){
                    getAllFiles(f);
                } else{
                    System.out.println("file-- 扫描到文件="+f.getPath());
                }
            }
        }
    }

    /**
     * Unpacks each entry under folderPath with a 1024-byte buffer. Any entry whose canonical path
     * leaves the folder closes the archive and throws before that entry is written.
     */
    public static int upZipFile(File zipFile, String folderPath)throws IOException {
        Log.i("SportVedioActivity", "zipFile="+zipFile.getPath()+"----------"+folderPath);
        ZipFile zfile=new ZipFile(zipFile);
        Enumeration zList=zfile.entries();
        ZipEntry ze=null;
        byte[] buf=new byte[1024];
        while(zList.hasMoreElements()){
            ze=(ZipEntry)zList.nextElement();
            if(ze.isDirectory()){
                Log.d("upZipFile", "ze.getName() = "+ze.getName());
                String dirstr = folderPath + ze.getName();
                // Directory names are turned back into bytes as ISO-8859-1 and decoded as GB2312
                // before the folder is made.
                dirstr = new String(dirstr.getBytes("8859_1"), "GB2312");
                Log.d("upZipFile", "str = "+ dirstr);
                File f=new File(dirstr);
                if (!isInsideFolder(folderPath, f)) {
                    zfile.close();
                    throw new IOException("Zip entry outside target folder: " + ze.getName());
                }
                // mkdir makes a single level; file entries do not depend on it, because
                // getRealFileName creates any missing parents.
                f.mkdir();
                continue;
            }
            Log.d("upZipFile", "ze.getName() = "+ze.getName());
            // The same check runs on each file entry before anything is opened for writing, so an
            // entry such as "../x" stops the whole extraction with an IOException.
            if (!isInsideFolder(folderPath, new File(folderPath + ze.getName()))) {
                zfile.close();
                throw new IOException("Zip entry outside target folder: " + ze.getName());
            }
            OutputStream os=new BufferedOutputStream(new FileOutputStream(getRealFileName(folderPath, ze.getName())));
            InputStream is=new BufferedInputStream(zfile.getInputStream(ze));
            int readLen=0;
            while ((readLen=is.read(buf, 0, 1024))!=-1) {
                os.write(buf, 0, readLen);
            }
            is.close();
            os.close();
        }
        zfile.close();
        Log.d("upZipFile", "finishssssssssssssssssssss");
        // Always 0 on return; failures show up only as IOException, which the handler's worker
        // thread catches.
        return 0;
    }

    /**
     * Canonical paths resolve ".." and links. The separator suffix keeps a sibling such as
     * /sd/d2/x from matching base /sd/d, while /sd/d/x and /sd/d itself match.
     */
    private static boolean isInsideFolder(String folderPath, File target) throws IOException {
        String basePath = new File(folderPath).getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    /**
     * 给定根目录，返回一个相对路径所对应的实际文件名.
     * @param baseDir 指定根目录
     * @param absFileName 相对路径名，来自于ZipEntry中的name
     * @return java.io.File 实际的文件
     */
    public static File getRealFileName(String baseDir, String absFileName){
        // Example: baseDir "/sd/f/" and name "clips/a/x.mp4" create /sd/f/clips/ and
        // /sd/f/clips/a/ if missing and return /sd/f/clips/a/x.mp4; a name without "/" maps
        // straight to baseDir plus name.
        String[] dirs = absFileName.split("/");
        File ret = null;
        String substr = baseDir;
        if(dirs.length>1){
            for(int i=0; i<dirs.length-1; ++i){
                substr=substr+dirs[i]+"/";
                File dir=new File(substr);
                if(!dir.exists()){
                    dir.mkdirs();
                    Log.d("getRealFileName", "create dir = "+substr+"/"+dirs[i]);
                }
            }
            ret = new File(substr, dirs[dirs.length-1]);
            Log.d("upZipFile", "2ret = "+ret);
            return ret;
        }
        ret = new File(baseDir, absFileName);
        return ret;
    }
    
    /**
     * Saves the archive as sport_vedio.zip inside folderPath, so it sits next to the extracted
     * videos; progress comes back to mLoadHandler.
     */
    private void doDownload() {
        String fileName = new File(folderPath+"sport_vedio.zip").getPath();
        LoadFileUtil.getInstance().download(url, fileName, mLoadHandler);
    }
    
    /**
     * While LoadFileUtil reports a running download, leaving needs confirmation; otherwise the
     * activity closes at once.
     */
    private void goBack(){
        if(LoadFileUtil.getInstance().isLoading()){
            showStopLoadingWarning();
        } else {
            finish();
        }
    }
    
    /**
     * Sends the hardware back key through goBack, so it also asks before abandoning a running
     * download.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }
    
    private void showStopLoadingWarning(){
        DialogTwoButton dialog = new DialogTwoButton(this, R.style.dialog2, new DialogCallBack(){
            @Override
            public void OkDown() {
                // Stops the download before finishing, so the confirmed exit does not leave the
                // transfer running.
                LoadFileUtil.getInstance().stopLoading();
                finish();
            }
        });
        dialog.setTitle("提示");
        dialog.setContent("视频正在下载中，确定要退出吗?", true);
        dialog.setButtonText("确定退出", "继续下载");
        dialog.show();
    }

    /**
     * Called on the handler's thread after extraction; it clears isDownloading first, so a later
     * tap finds the videos and plays them even if the player is not opened now.
     */
    public void loadSuccess(File file){
        isDownloading = false;
        Log.i(TAG, "responseInfo="+file.getPath());
        tv_start.setText("解压完成");
        if(model != null) {
            Bundle bundle = new Bundle();
            bundle.putString("folderPath", folderPath);
            bundle.putSerializable("MovementDetailEntity", model);
            bundle.putString("stage",stage);
            bundle.putString("grade",grade);
            startPlayVideoActivity(bundle);
        }
    }

    /**
     * Skipped while paused; the extras are sent as the caller built them.
     */
    public void startPlayVideoActivity(Bundle bundle){
        if(!mActivityPaused) {
            Intent intent = new Intent(SportVedioDetailActivity.this, PlayVideoActivity.class);
            intent.putExtras(bundle); // 发送数据
            startActivity(intent);
        }
    }

    /**
     * Hides the play icon and blocks further taps through isDownloading until loadSuccess runs.
     */
    public void loadStart(){
        iv_play_vedio_icon.setVisibility(View.GONE);
        isDownloading = true;
        tv_start.setText("正在链接...");
    }

    /**
     * Percent is current over total, truncated, e.g. total 2000 and current 500 give 0.25 and show
     * 25 %; the bar gets the byte counts cast to int.
     */
    public void loading(long total, long current){
        progressBar.setMax((int) total);
        progressBar.setProgress((int) current);
        float temp = (float) current / total;
        int progress = (int) (temp * 100);
        tv_start.setText("正在下载:" + progress + " %");
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        mActivityPaused = true;
    }

    /**
     * Static, with a weak reference, so pending download messages do not keep a closed activity
     * from being collected.
     */
    private static class LoadHandler extends Handler {
        private WeakReference<SportVedioDetailActivity> mReference;
        private String mFolderPath;

        public LoadHandler(SportVedioDetailActivity activity){
            mReference = new WeakReference<SportVedioDetailActivity>(activity);
        }
        
        public void setFolderPath(String folderPath){
            this.mFolderPath = folderPath;
        }
        
        /**
         * Message codes come from the download started in doDownload: 0 start, 1 progress, 3
         * finished file. Extraction runs on a worker thread and still happens if the activity is
         * gone; its success is posted back to this handler's thread. Only the UI callbacks are
         * skipped once the activity is collected or finishing.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Read once per message; null means the activity was collected, and the UI cases then
            // do nothing.
            SportVedioDetailActivity activity = mReference.get();
            switch (msg.what){
                case 0: //开始下载
                    if(activity != null && !activity.isFinishing()) {
                        activity.loadStart();
                    }
                    break;
                case 1: //正在下载
                    if(activity != null && !activity.isFinishing()) {
                        if (msg.getData() != null) {
                            Bundle bundle = msg.getData();
                            // Progress is applied only when both keys are present, so a partial
                            // bundle is ignored.
                            if (bundle.containsKey("total") && bundle.containsKey("current")) {
                                activity.loading(bundle.getLong("total"), bundle.getLong("current"));
                            }
                        }
                    }
                    break;
                case 3: //下载成功
                    if(msg.getData() != null && msg.getData().containsKey("file")) {
                        final File file = (File) msg.getData().getSerializable("file");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (upZipFile(file, mFolderPath) == 0) {
                                        // post returns to this handler's thread, and the activity
                                        // is looked up again there because it may have gone during
                                        // extraction.
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                SportVedioDetailActivity current = mReference.get();
                                                if(current != null && !current.isFinishing()) {
                                                    current.loadSuccess(file);
                                                }
                                            }
                                        });
                                    } else {
                                        // upZipFile returns only 0, so in practice failures reach
                                        // the catch below instead of this branch.
                                        Log.e("下载视频:", "解压失败...");
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Log.e("下载视频:", "解压失败...");
                                }
                            }
                        }).start();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Messages that downloadTask sends here carry a "size" value, and they have no effect because
     * handleMessage is empty.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Splits one download across threadNum FileDownloadThread workers writing to filePath and
     * polls their progress once a second until all report completion.
     */
    class downloadTask extends Thread {
        private String downloadUrl;// 下载链接地址
        private int blockSize;// 每条线程下载的大小
        private int threadNum;// 线程数
        private String filePath;// 保存文件路径地址

        public downloadTask(String downloadUrl, int threadNum, String fileptah) {
            this.downloadUrl = downloadUrl;
            this.threadNum = threadNum;
            this.filePath = fileptah;
        }

        @SuppressWarnings({"deprecation", "resource"})
        public void run() {
            FileDownloadThread[] threads = new FileDownloadThread[threadNum];
            try {
                URL url = new URL(downloadUrl);
                Log.d(TAG, "download file http path:" + downloadUrl);
                URLConnection conn = url.openConnection();
                // 读取下载文件总大小
                int fileSize = conn.getContentLength();
                // getContentLength gives -1 when the length is unknown; then no workers start and
                // the task ends.
                if (fileSize <= 0) {
                    System.out.println("读取文件失败");
                    return;
                }
                // 设置ProgressBar最大的长度为文件Size
                progressBar.setMax(fileSize);

                // 计算每条线程下载的数据长度
                blockSize = (fileSize % threadNum) == 0 ? fileSize / threadNum : fileSize / threadNum + 1;

                Log.d(TAG, "fileSize:" + fileSize + "  blockSize:" + blockSize);
                File file = new File(filePath);
                for (int i = 0; i < threads.length; i++) {
                    // 启动线程，分别下载自己需要下载的部分
                    threads[i] = new FileDownloadThread(url, file, blockSize, (i + 1));
                    threads[i].setName("Thread:" + i);
                    threads[i].start();
                }
                boolean isfinished = false;
                int downloadedAllSize = 0;
                // Each pass resets the total and the finished flag, then sums every worker's
                // length; one unfinished worker keeps the loop going, and the last total is the
                // one logged.
                while (!isfinished) {
                    isfinished = true;
                    // 当前所有线程下载总量
                    downloadedAllSize = 0;
                    for (int i = 0; i < threads.length; i++) {
                        downloadedAllSize += threads[i].getDownloadLength();

                        if (!threads[i].isCompleted()) {
                            isfinished = false;
                        }
                    }

                    Message msg = new Message();
                    msg.getData().putInt("size", downloadedAllSize);
                    mHandler.sendMessage(msg);
                    Thread.sleep(1000);
                }
                Log.d(TAG, " all of downloadSize:" + downloadedAllSize);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
