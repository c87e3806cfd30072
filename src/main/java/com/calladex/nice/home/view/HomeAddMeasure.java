/*
 * Shows a measurement picker screen whose buttons, chosen by the user's stored pregnancy stage,
 * open a manual-entry screen, a device measurement screen or a notice dialog. The stage flags are
 * read once when the activity is created; initView then greys out the buttons that do not fit that
 * stage. A touch on a button goes through onTouch to onClick, which sets deviceTag and calls
 * requestBindInfo. requestBindInfo reads the saved device addresses and, by tag and stage, picks
 * the next screen and closes this one, or shows a dialog and stays open.
 */
package com.calladex.nice.home.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseAppActivity;
import com.calladex.nice.device.model.DeviceInfoDatesBean;
import com.calladex.nice.device.view.FetalMoveActivity;
import com.calladex.nice.device.view.InputDataActivity;
import com.calladex.nice.device.view.InputFetalInfoActivity;
import com.calladex.nice.device.view.MeasureByDeviceTxy;
import com.calladex.nice.device.view.MeasureByDeviceTzc;
import com.calladex.nice.device.view.MeasureByDeviceZyy;
import com.calladex.nice.healthData.nice.NiceAddWeightDataActivity;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.utils.StatusBarUtil;
import com.calladex.nice.view.dialog.PromptDialog;
import com.umeng.analytics.MobclickAgent;

public class HomeAddMeasure extends BaseAppActivity implements View.OnClickListener, View.OnTouchListener {

    /* 未怀孕 */
    private boolean mBeforePregnant = "0".equals(UserInfoData.getUserStage());
    /* 孕期 */
    private boolean mDuringPregnant = "2".equals(UserInfoData.getUserStage());
    /* 产后 */
    private boolean mAfterPregnant = "3".equals(UserInfoData.getUserStage());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_measure);
        initView();
        // Sets a fade as the transition for this activity.
        setActivityAnimationMode(TransitionMode.FADE);
        StatusBarUtil.compat(this, Color.parseColor("#000000"));
    }

    private void initView() {

        ImageView imageView = (ImageView) findViewById(R.id.add_measure_close);
        imageView.setOnClickListener(this);
        // The close button gets its own animation with a linear interpolator so it runs at a
        // constant rate.
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.haohao_add_measure);
        hyperspaceJumpAnimation.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(hyperspaceJumpAnimation);

        ImageView ivTem = (ImageView) findViewById(R.id.iv_tem);
        // The buttons take touch rather than click listeners; onTouch dims the pressed button and
        // forwards the release to onClick.
        ivTem.setOnTouchListener(this);

        ImageView ivFetal = (ImageView) findViewById(R.id.iv_fetal);
        ivFetal.setOnTouchListener(this);

        findViewById(R.id.iv_weight).setOnTouchListener(this);

        ImageView ivFetalMove = (ImageView) findViewById(R.id.iv_fetal_move);
        ivFetalMove.setOnTouchListener(this);
        // Only the images change here; greyed buttons keep their listeners, so tapping one still
        // leads to the stage notice dialog in onClick or requestBindInfo.
        if (mDuringPregnant) {
            ivTem.setImageResource(R.drawable.home_add_btn_tem_disable); // disable
        } else if (mBeforePregnant) {
            ivFetal.setImageResource(R.drawable.home_add_btn_hea_disable); // disable
            ivFetalMove.setImageResource(R.drawable.home_add_btn_mov_disable);// disable
        } else if (mAfterPregnant) {
            ivTem.setImageResource(R.drawable.home_add_btn_tem_disable); // disable
            ivFetal.setImageResource(R.drawable.home_add_btn_hea_disable); // disable
            ivFetalMove.setImageResource(R.drawable.home_add_btn_mov_disable);// disable
        }

        ImageView ivFetalMoveShadow = (ImageView) findViewById(R.id.iv_fetal_move_shadow);
        ivFetalMoveShadow.setImageResource(R.drawable.home_add_btn_com_shadow);

        // Whatever the stage, the fetal-move button ends up with this image, disabled and with no
        // touch listener, overriding the stage images set above.
        ivFetalMove.setImageResource(R.drawable.disable);
        ivFetalMove.setEnabled(false);
        ivFetalMove.setOnTouchListener(null);
        ImageView ivRecord = (ImageView) findViewById(R.id.iv_record);
        // The record image is chosen by the app language.
        ivRecord.setImageResource(LanguageUtil.isChinese() ? R.drawable.record_copy : R.drawable.record_en);
        ((TextView) findViewById(R.id.tv_fetal_move)).setTextColor(Color.parseColor("#c7c7c7"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Example: in stage "2", a tap on iv_fetal sets deviceTag to "2". If no heart-rate device
        // address is saved, it opens InputFetalInfoActivity with 103 and closes this screen.
        switch (v.getId()) {
            case R.id.add_measure_close:
            case R.id.haohao_add_touming:
                finish();
                break;
            case R.id.iv_tem:
                // deviceTag must be set before requestBindInfo, which branches on it.
                deviceTag = "1";
                requestBindInfo();
                MobclickAgent.onEvent(this, "Add_Temperature");
                break;
            case R.id.iv_fetal:
                MobclickAgent.onEvent(this, "Add_FetalHeart");
                deviceTag = "2";
                requestBindInfo();
                break;
            case R.id.iv_weight:
                MobclickAgent.onEvent(this, "Add_Weight");
                deviceTag = "3";
                requestBindInfo();
                break;
            case R.id.iv_fetal_move:
                // Only during pregnancy does this open the fetal-move screen; any other stage gets
                // a notice dialog.
                if (mDuringPregnant) {
                    startActivity(new Intent(mActivity, FetalMoveActivity.class));
                } else {
                    new PromptDialog.Builder(mActivity).setTitle(getStringByResId(R.string.notice))
                            .setMessage(getStringByResId(R.string.fetal_move_wrong_time_tips)).setCancelable(true)
                            .setPositiveButton(getStringByResId(R.string.i_know), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds "1" for temperature, "2" for fetal heart and "3" for weight. It is null until the
     * first button tap and keeps the last tag afterwards.
     */
    private String deviceTag;

    private void requestBindInfo() {
        // With no saved device info, an empty bean is used: its addresses are empty, so the
        // branches below fall back to manual entry.
        DeviceInfoDatesBean date = SharedPreferencesUtil.get("object2",
                "DEVICE_INFO_DATES", new DeviceInfoDatesBean(), DeviceInfoDatesBean.class);
        String macByy;
        String macTxy;
        String macTzc;
        // With a null bean, no branch runs and the tap does nothing.
        if (date != null) {
            macByy = date.getMacByy();
            macTxy = date.getMacTxy();
            macTzc = date.getMacTzc();
            Log.i("macTzc", "macTzc=" + macTzc);
            // Temperature is allowed only before pregnancy. With no saved address it goes to
            // manual entry with 0L, otherwise to the device screen with the address. This screen
            // closes in both cases. Other stages get a dialog and the screen stays open.
            if ("1".equals(deviceTag)) {
                if (mBeforePregnant) {
                    if (TextUtils.isEmpty(macByy)) {
                        startActivity(InputDataActivity.getStartIntentZyy(mActivity, 0L));
                    } else {
                        Intent intent = new Intent(mActivity, MeasureByDeviceZyy.class);
                        intent.putExtra("device_zy", true);
                        intent.putExtra("device_address", macByy);
                        startActivity(intent);
                    }
                    finish();
                } else {
                    new PromptDialog.Builder(mActivity).setTitle(getStringByResId(R.string.notice)).setMessage(getStringByResId(R.string.bbt_wrong_time_tips))
                            .setCancelable(true).setPositiveButton(getStringByResId(R.string.i_know), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                }
            } else if ("2".equals(deviceTag)) {

                // Fetal heart is allowed only during pregnancy and follows the same pattern: no
                // address means manual entry with code 103, a saved address means the device
                // screen.
                if (mDuringPregnant) {
                    if (TextUtils.isEmpty(macTxy)) {
                        startActivity(InputFetalInfoActivity.getStartIntent(mActivity, 103));
                    } else {
                        Intent intent = new Intent(mActivity, MeasureByDeviceTxy.class);
                        intent.putExtra("device_tx", true);
                        intent.putExtra("device_address", macTxy);
                        startActivity(intent);
                    }
                    finish();
                } else {
                    new PromptDialog.Builder(mActivity).setTitle(getStringByResId(R.string.notice))
                            .setMessage(getStringByResId(R.string.fetal_wrong_time_tips)).setCancelable(true)
                            .setPositiveButton(getStringByResId(R.string.i_know), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                }
            } else if ("3".equals(deviceTag)) {

                // Weight has no stage gate. After pregnancy it always uses manual entry, even when
                // a device address is saved; otherwise manual entry is used only when the address
                // is empty.
                if (TextUtils.isEmpty(macTzc) || UserInfoData.afterPregnant()) {
                    startActivity(new Intent(mActivity, NiceAddWeightDataActivity.class));
                } else {
                    startActivity(MeasureByDeviceTzc.getStartIntent(this, false));
                }
                finish();
            }
        }
    }

    /* Dims the pressed button and treats the release as a click. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Returning true on ACTION_DOWN claims the gesture, so the matching ACTION_UP or
            // ACTION_CANCEL reaches this listener. The button is dimmed to 40% opacity while
            // pressed.
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.4f);
                return true;
            // A cancelled gesture restores full opacity without triggering any action.
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                return true;
            // Any release triggers onClick, even one outside the button's bounds, because the
            // pointer position is not checked.
            case MotionEvent.ACTION_UP:
                v.setAlpha(1f);
                onClick(v);
                return true;
        }
        // Other actions, such as moves, return false. They change nothing because the gesture was
        // already claimed on ACTION_DOWN.
        return false;
    }

}
