/*
 * Parses scale command strings and reports weights through CallBack. Commands are matched by
 * prefix after upper-casing: A7039A makes getDeviceUnit send a fixed command, A70495 and A7069D
 * carry a unit code in their last two characters that checkUnit applies, and A7069D and A70696
 * carry a weight as four hex digits in hundredths at characters 6 to 9. Live weights at or below
 * 0.5 trigger stopMeasuring once until a larger weight arrives; stable weights are always passed
 * on.
 */
package com.calladex.nice.device.model;

import android.os.Handler;
import android.text.TextUtils;

import com.calladex.nice.baseclass.AppActivityManager;
import com.calladex.nice.baseclass.EventConfig;
import com.calladex.nice.home.view.HomeActivity;
import com.calladex.nice.utils.LogUtils;
import com.calladex.nice.utils.UnitUtil;
import com.calladex.nice.utils.bluetooth.BluetoothBase;
import com.calladex.nice.utils.bluetooth.BluetoothHelper;

public class HandlerCommandTzc {

    private CallBack mCallBack;

    /**
     * Latches after stopMeasuring so a run of low readings reports it once; any reading above 0.5
     * clears it.
     */
    private boolean mMeasuringStopped;

    public void setCallBack(CallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public void handlerCommand(String command){
        parserWriterCommand(command);
    }

    private void parserWriterCommand(String command){
        if(TextUtils.isEmpty(command))
            return;
        String temp = command.toUpperCase();
        if(temp.startsWith("A7039A")){
            LogUtils.d("tzc","握手成功,可以开始通信!");
            getDeviceUnit();
        }else if(temp.startsWith("A70495")){
            checkUnit(temp);
        }else if(temp.startsWith("A7069D")){
            checkUnit(temp);
            // Reads the original string rather than the upper-cased copy; parsing in base 16
            // accepts either case.
            String result = checkHexString(command.substring(6, 10));

            // Boundary example: "0032" is 50 hundredths, 0.5, so measuring stops; "0033" gives
            // 0.51 and is reported live.
            if(Float.parseFloat(result)<=0.5){        //重量小于等于0.5
                //如果结束实时重量测量
                if(!mMeasuringStopped) {
                    if(mCallBack!=null)
                        mCallBack.stopMeasuring();
                    mMeasuringStopped = true;
                }
            }else{                                //重量大于0.5
                mMeasuringStopped = false;

                //返回实时重量
                if(mCallBack!=null)
                    mCallBack.getPromptlyWeight(result);
            }
        } else if(temp.startsWith("A70696")){
            String result = checkHexString(command.substring(6, 10));
            //返回稳定重量
            if(mCallBack!=null)
                mCallBack.getStableWeight(result);
        }
    }

    /**
     * Sends the fixed command AC038D to the TZC device type through BluetoothHelper.
     */
    public static void getDeviceUnit() {
        BluetoothHelper.getInstance().sendCommand(BluetoothBase.DeviceType.TZC, "AC038D");
    }

    public static void checkUnit(String command) {
        if (command.startsWith("A7069D") || command.startsWith("A70495")) {
            int i = command.length();
            // The last two characters are parsed as a decimal integer, so a non-digit ending
            // throws NumberFormatException.
            String unitStr = command.substring(i - 2, i);
            UnitUtil.Unit unit = UnitUtil.getUnitByDeviceCode(Integer.parseInt(unitStr));
            // Only a real unit change updates the setting, fires EventConfig.changeUnit and, 500
            // ms later on a Handler bound to the calling thread's Looper, restarts HomeActivity.
            if(!UnitUtil.getUnit().equals(unit)){
                UnitUtil.setUnit(unit);
                EventConfig.changeUnit();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppActivityManager.getScreenManager().getActivity(HomeActivity.class).reStart();
                    }
                },500);
            }
        }
    }

    /**
     * Hex to a value in hundredths: "01F4" is 500, returned as "5.0".
     */
    public static String checkHexString(String hexString){
        int weightInt = Integer.valueOf(hexString,16);
        double weight = ((double)weightInt)/100;
        return String.valueOf(weight);
    }

    public interface CallBack{
        void stopMeasuring();
        void getPromptlyWeight(String weight);
        void getStableWeight(String weight);
    }
}
