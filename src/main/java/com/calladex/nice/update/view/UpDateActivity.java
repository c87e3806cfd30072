/*
 * Screen that runs a firmware upgrade over Bluetooth for the device whose MAC address, firmware
 * folder path and target version arrive as intent extras. When Bluetooth is off it shows a panel
 * whose button turns the adapter on, and a state receiver restarts the flow once the adapter
 * reports on. setUpdateProgress builds the upgrader once and starts it; its callbacks post to the
 * UI thread, swap the loading spinner for the progress ring, and end in either a retry dialog or a
 * success prompt. On success the version is posted to the server and saved locally, and the screen
 * returns result code 1.
 */
package com.calladex.nice.update.view;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.update.modle.OtaNoSecureUpgrader;
import com.calladex.nice.update.modle.OtaUpgrader;
import com.calladex.nice.update.modle.UpDateApi;
import com.calladex.nice.utils.DensityUtil;
import com.calladex.nice.view.dialog.DialogCallBack;
import com.calladex.nice.view.dialog.DialogTwoButton;
import com.calladex.nice.view.dialog.PromptDialog;

import java.util.HashMap;
import java.util.Map;

public class UpDateActivity extends BaseFragmentActivity {
    private RelativeLayout bluetooth_off_rl,connect_bluetooth,update_rl,update_loading_rl,update_progress_rl;
    private ImageView update_loading_imag;
    private UpDateProgressView update_progress;
    private TextView update_progress_date,connect_device,update_no;
    private DialogTwoButton dialog;
    private Animation animationd;
    private BluetoothAdapter mBluetoothAdapter;
    private String updatePath;
    private String macZyy;
    /**
     * Target firmware version from the intent; 0 when the extra is missing, and it is the value
     * saved and reported after success.
     */
    private float version;
    /**
     * True once the first progress callback has swapped the spinner for the ring; reset before a
     * retry so the swap happens again.
     */
    private boolean isProgress=false;
    /**
     * Holds the success prompt; while that prompt is showing, a Bluetooth on event does not
     * restart the upgrade.
     */
    private PromptDialog.Builder builderErr;

    private int mOtaMaxProgress;
    /**
     * Created lazily by setUpdateProgress, reused for every retry, and closed in onDestroy.
     */
    private  OtaNoSecureUpgrader mOtaUpgrader;

    private BroadcastReceiver mBluetoothBroadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive (Context context, Intent intent){
            // The default 0 matches neither STATE_OFF nor STATE_ON, so an intent without the extra
            // is ignored.
            int state = intent.getIntExtra (BluetoothAdapter.EXTRA_STATE, 0);
            switch (state) {
                // Turning Bluetooth off while on this screen does not bring the off panel back;
                // nothing is done for this state.
                case BluetoothAdapter.STATE_OFF:
                    break;
                // Once the adapter is on, any failure dialog is closed and the upgrade is started
                // again, unless the success prompt is already showing.
                case BluetoothAdapter.STATE_ON:
                    if(dialog!=null&&dialog.isShowing()){
                        dialog.dismiss();
                    }
                    if(builderErr!=null&&builderErr.getPromptDialog().isShowing()){
                        return;
                    }
                    setUpdateProgress();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView(R.layout.update_activity);
        // Views must be bound before initDate, which may call setUpdateProgress and change their
        // visibility.
        initView();
        initDate();
        initListener();
    }

    private void initView(){
        update_loading_imag =(ImageView)findViewById (R.id.update_loading_imag);
        update_progress=(UpDateProgressView)findViewById(R.id.update_progress);
        update_progress_date=(TextView)findViewById(R.id.update_progress_date);
        connect_device=(TextView)findViewById(R.id.connect_device);
        update_no=(TextView) findViewById (R.id.update_no);
        bluetooth_off_rl =(RelativeLayout)findViewById (R.id.bluetooth_off_rl);
        connect_bluetooth =(RelativeLayout)findViewById (R.id.connect_bluetooth);
        update_rl=(RelativeLayout)findViewById (R.id.update_rl);
        update_progress_rl =(RelativeLayout)findViewById (R.id.update_progress_rl);
        update_loading_rl=(RelativeLayout)findViewById(R.id.update_loading_rl);
        update_progress.setOuterRoundWidth(DensityUtil.dip2px(UpDateActivity.this,1));
        update_progress.setInnerRoundWidth(DensityUtil.dip2px(UpDateActivity.this,9));
        update_progress.setTextSize(32);
        update_progress.setTextColor(0xff5aa3ad);
        // The linear interpolator keeps the spinner at a constant speed; it keeps turning until
        // the first progress value arrives.
        animationd= AnimationUtils.loadAnimation(UpDateActivity.this, R.anim.rotate);
        LinearInterpolator interpolatord = new LinearInterpolator();
        animationd.setInterpolator(interpolatord);
        update_loading_imag.startAnimation(animationd);
        // Underlines the text whose click closes the screen.
        update_no.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }
    private void initDate(){
        Intent intent = getIntent();
        updatePath = intent.getStringExtra("folderPath");
        macZyy = intent.getStringExtra("mac");
        version = intent.getFloatExtra("version", 0);
        Log.i("cadjkscjsdcjdsca",macZyy+">>>"+updatePath);
        // The receiver is registered before the adapter null check, so the unregister in onDestroy
        // always has a matching registration, even on a device without Bluetooth.
        registerPhoneBluetoothStateReceiver ();
        mBluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // On a device without a Bluetooth adapter nothing further is set up here and no panel is
        // switched.
        if(mBluetoothAdapter == null){
            return;
        }
        // Off: show the enable panel and wait for the receiver's STATE_ON. On: start the upgrade
        // at once.
        if(!mBluetoothAdapter.isEnabled()) {
            bluetooth_off_rl.setVisibility(View.VISIBLE);
            update_rl.setVisibility(View.GONE);
        } else {
            setUpdateProgress();
        }
    }
    private void initListener(){
        connect_bluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks the adapter to turn on; the upgrade itself starts later, from the
                // receiver, when STATE_ON arrives.
                mBluetoothAdapter.enable();
            }
        });
        update_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                finish();
            }
        });
    }
    /**
     * The empty body ignores the back key, so the screen closes only through update_no or a dialog
     * button.
     */
    @Override
    public void onBackPressed() {

    }
    private void registerPhoneBluetoothStateReceiver() {
        registerReceiver(mBluetoothBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /**
     * Called from initDate, the Bluetooth receiver and the retry button; the upgrader is built
     * only on the first call, so each later call reuses the same object and calls start on it
     * again.
     */
    public void setUpdateProgress(){
        bluetooth_off_rl.setVisibility(View.GONE);
        update_rl.setVisibility(View.VISIBLE);
        if(mOtaUpgrader==null) {
            mOtaUpgrader = new OtaNoSecureUpgrader(UpDateActivity.this, macZyy, updatePath, new OtaUpgrader.Callback(){
                @Override
                public void onProgress(int stage, int precent) {
                    Log.i("cnxjaskdjckads",""+precent);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The first progress value hides the spinner and shows the ring; later
                            // values only update the label and the ring, e.g. 42 shows "42%" and
                            // an arc of about 151 degrees with the default max of 100.
                            if(!isProgress){
                                update_loading_imag.clearAnimation();
                                update_progress_rl.setVisibility(View.VISIBLE);
                                update_loading_rl.setVisibility(View.GONE);
                                isProgress=true;
                            }
                            update_progress_date.setText(precent + "%");
                            update_progress.setProgress(precent);
                        }
                    });

                }

                /**
                 * 升级完毕结果回调方法
                 *
                 * @param errCode   结果码，0 表示升级成功
                 */
                @Override
                public void onFinish(int errCode) {
                    if(errCode!=0){
                        // Skips the failure dialog when the activity is already finishing.
                        if(isFinishing()){
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The failure dialog is kept in the field so the Bluetooth
                                // receiver can dismiss it when the adapter comes back on.
                                dialog=new DialogTwoButton(UpDateActivity.this, R.style.dialog2,new DialogCallBack(){
                                    @Override
                                    public void OkDown() {
                                        // Retry puts the UI back into the spinner state and clears
                                        // isProgress before restarting, so the next progress value
                                        // swaps the views again.
                                        update_loading_rl.setVisibility(View.VISIBLE);
                                        update_progress_rl.setVisibility(View.GONE);
                                        update_loading_imag.startAnimation(animationd);
                                        isProgress=false;
                                        setUpdateProgress();
                                    }
                                    @Override
                                    public void CancelDown() {
                                        super.CancelDown();
                                        // Later closes the screen, and onDestroy then closes the
                                        // upgrader.
                                        finish();
                                    }
                                });
                                dialog.setTitle(getString(R.string.firmware_upgrade_failed));
                                dialog.setContent(getString(R.string.firmware_upgrade_reconnect),true);
                                dialog.setButtonText(getString(R.string.retry),getString(R.string.firmware_upgrade_later));
                                dialog.setTitleImage(R.drawable.update_filed);
                                // Not cancelable, so the dialog stays until retry or later is
                                // chosen.
                                dialog.setCancelable(false);
                                dialog.show();
                            }
                        });

                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On success the version is first reported to the server and
                                // stored under DEVICE_VERSION, then the success prompt is shown.
                                RequstSaveVersion();
                                SharedPreferencesUtil.put("object2", "DEVICE_VERSION", version);
                                // Stored in builderErr so the Bluetooth receiver sees the prompt
                                // showing and does not restart the upgrade behind it.
                                builderErr=new PromptDialog.Builder(UpDateActivity.this);
                                builderErr.setMessage(getString(R.string.firmware_enjoy_device));
                                builderErr.setTitle(getString(R.string.firmware_upgrade_success));
                                builderErr.setCancelable(false);
                                builderErr.setPositiveButton(getString(R.string.commit), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Sets result code 1 before finishing; no other path in
                                        // this class sets a result.
                                        UpDateActivity.this.setResult(1);
                                        finish();
                                    }
                                });
                                builderErr.create().show();
                                builderErr.setTitleImage(R.drawable.update_ok);
                            }
                        });
                    }}
            });
        }
        mOtaUpgrader.start();
    }
    /**
     * Posts type "1", the MAC and the version as text; the float becomes text through Java's float
     * formatting, e.g. 1.2f becomes "1.2", and a missing extra gives "0.0".
     */
    public void RequstSaveVersion(){
        Map<String,String> params=new HashMap<>();
        params.put("type","1");
        params.put("mac",macZyy);
        params.put("version",version+"");
        UpDateApi.getInstance().requestSaveVersion(params, new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String result) {
                Log.i("cbajksdckadscads",result);
            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy ();
        Log.i("cnkjadscnkadskjcads","ondestroy");
        // The upgrader is closed only when the screen goes away, so the transfer goes on while the
        // screen is hidden.
        if(mOtaUpgrader!=null){
            mOtaUpgrader.close();
        }
        unregisterReceiver(mBluetoothBroadcastReceiver);
    }
}
