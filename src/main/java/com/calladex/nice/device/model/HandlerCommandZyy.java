/*
 * Decodes hex-string replies from the ZYY Bluetooth device and turns them into EventBus events and
 * follow-up commands. handlerCommand passes each reply to parserWriterCommand, which switches on
 * the two characters at index 4 and 5. Temperature replies are formatted by setMeasureTWUpSugess
 * and setTwMeasureResult, and each outcome is published through one of the post helpers. The
 * fields countTwUpCommand, errTimes and havedDate carry state between replies, so one instance
 * must see the replies in arrival order. sendMensesDate builds and sends the date-and-cycle
 * command, and the file helpers append text lines to storage.
 */
package com.calladex.nice.device.model;

import android.util.Log;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.nice.device_debug.model.DeviceMeasureFailEvent;
import com.calladex.nice.device_debug.model.DevicePlayRotateAnimEvent;
import com.calladex.nice.device_debug.model.DeviceRealTimeDataEvent;
import com.calladex.nice.device_debug.model.DeviceResultDataEvent;
import com.calladex.nice.greendao.Menses;
import com.calladex.nice.greendao.MensesHelper;
import com.calladex.nice.utils.LogUtils;
import com.calladex.nice.utils.bluetooth.BluetoothBase;
import com.calladex.nice.utils.bluetooth.BluetoothHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.RandomAccessFile;

public class HandlerCommandZyy implements HandlerCommand {
    /**
     * Counts 9d replies seen by this instance; it is only ever incremented, so only the first 9d
     * triggers the rotate animation.
     */
    private int countTwUpCommand = 0;
    private String writeString;
    /**
     * Counts consecutive 9b replies; a 9d or 9c reply resets it to 0, and so does posting the
     * six-error event.
     */
    private int errTimes = 0;
    /**
     * Set by a 9d reply and cleared by a 9a handshake; the six-error event is posted only while it
     * is true.
     */
    private boolean havedDate = false;
    @Override
    public void handlerCommand(String command) {
        parserWriterCommand(command);
    }

    /**
     * 解析指令
     */
    private void parserWriterCommand(String command) {
        Log.i("flkdsfnaksvnkfnas",command);
        if (command == null) {
            return;
        }

        // A reply needs at least six characters here. The comparisons below are lowercase, so an
        // uppercase reply matches no branch.
        String order = command.substring(4, 6);
        if ("9d".equals(order)) {
            havedDate = true;
            errTimes = 0;
            countTwUpCommand++;
            setMeasureTWUpSugess(command);
        } else if ("9a".equals(order)) {//（9a握手成回调)
            postShakeHandSucceedEvent();
            // After a handshake the device time is updated and two fixed commands are sent in this
            // order. havedDate is cleared so that errors from an earlier session do not count
            // toward the six-error event.
            BluetoothHelper.getInstance().updateTime(BluetoothBase.DeviceType.ZYY);
            BluetoothHelper.getInstance().sendCommand(BluetoothBase.DeviceType.ZYY, "AA038E");
            BluetoothHelper.getInstance().sendCommand(BluetoothBase.DeviceType.ZYY, "AA0391");
            havedDate = false;
        } else if ("75".equals(order)) {
            LogUtils.d("bluetooth","得到二次测量指令的回调");
        } else if ("9b".equals(order)) {
            post9BEvent();
            errTimes++;
            Log.i("dnkjasbkcfjadsbk","havedDate"+havedDate+">>>>>>errTimes"+errTimes);
            // Example: after a 9d, six 9b replies in a row raise errTimes to 6, so the event is
            // posted and the count restarts at 0. Without a prior 9d the count keeps growing and
            // no event is posted.
            if(havedDate&&errTimes>=6){
                postErrDate6TimeEvent();
                errTimes=0;
            }
        } else if ("9c".equals(order)) {//测量结果
                errTimes=0;
                setTwMeasureResult(command);
        }
        else if("92".equals(order)){
            Log.i("TAG",command);
        }else if("93".equals(order)){
            Log.i("TAG",command);
        }else if("94".equals(order)){
            Log.i("TAG",command);
            // Replies 94 and 95 post the raw reply with type 1 or 2, and the subscriber does the
            // parsing.
            postUpDateTWEvent(1,command);
        }else if("95".equals(order)){
            postUpDateTWEvent(2,command);
            Log.i("TAG",command);
        }else if("99".equals(order)){
            Log.i("TAG",command);
        }else if("7e".equals(order)){
            // Everything from index 12 on is read as hex and divided by 10, e.g. a tail of "0B"
            // gives 11 and a stored version of 1.1. A non-hex tail throws NumberFormatException
            // out of this method.
            float device_version=Integer.parseInt(command.substring(12),16)/10.0f;
            Log.i("dsacadskjdsaadbcjadskde",device_version+"");
            SharedPreferencesUtil.put("object2", "DEVICE_VERSION", device_version);//固件版本
        }else if("75".equals(order)){
            Log.i("TAG",command);
        }
    }


    /**
     * 体温升高发送的指令
     *
     * @param command
     */
    private void setMeasureTWUpSugess(String command) {
        if (countTwUpCommand == 1) {
            Log.d("yzh", "收到体温升高指令");
            postPlayAnim();
        }
        // The last four hex characters hold the temperature times 100, e.g. "0E74" is 3700, giving
        // tw 37 and j 0. The zero padding below then yields "37.00" rather than "37.0".
        int twTotal = Integer.valueOf(command.substring(command.length() - 4, command.length()), 16);
        int tw = twTotal / 100;
        int j = twTotal % 100;
        Log.d("yzkjhkhbjh", "twTotal=" + twTotal + "tw=" + tw + "." + j);
        String xiao = "";
        if (j < 10) {
            xiao = "0" + j;
        } else {
            xiao = "" + j;
        }
        String str = tw + "." + xiao;
        postRealTimeData(str);
    }

    /**
     * 得到测量的结果
     */
    private void setTwMeasureResult(String command) {
        try {
            Log.d("yzh", "result=" + command);
            if ((command == null) || (command.length() == 0)) {
                return;
            }
            // Characters 6 and 7 give the measuring mode; only mode "01" is posted, and other
            // modes are parsed and then dropped.
            String wayToMeasure = command.substring(6, 8);
            // Uses the same hundredths encoding as setMeasureTWUpSugess, e.g. 3709 becomes
            // "37.09". A parse error is caught below and only printed.
            int result = Integer.valueOf(command.substring(command.length() - 4, command.length()), 16);
            String measureResult = "";
            if (result % 100 < 10) {
                measureResult = result / 100 + ".0" + result % 100;
            } else {
                measureResult = result / 100 + "." + result % 100;
            }
            if ("01".equals(wayToMeasure)) {
                postResultData(measureResult);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放旋转动画< /br>
     *
     * @Title: postPlayAnim
     */
    public void postPlayAnim() {
        DevicePlayRotateAnimEvent event = new DevicePlayRotateAnimEvent();
        EventBus.getDefault().post(event);
    }

    /**
     * 实时温度< /br>
     *
     * @Title: postRealTimeData
     */
    private void postRealTimeData(String data) {
        Log.d("yzh", "实时数据" + data);
        DeviceRealTimeDataEvent event = new DeviceRealTimeDataEvent();
        event.setRealTimeData(data);
        EventBus.getDefault().post(event);
    }

    /**
     * 最终温度< /br>
     *
     * @Title: postResultData
     */
    private void postResultData(String result) {
        Log.d("yzh", "测量结果" + result);
        DeviceResultDataEvent event = new DeviceResultDataEvent();
        event.setResult(result);
        EventBus.getDefault().post(event);
    }

    /**
     * 测量方式有误< /br>
     *
     * @Title: post9BEvent
     */
    private void post9BEvent() {
        Log.d("yzh", "测量方式有误");
        DeviceMeasureFailEvent event = new DeviceMeasureFailEvent();
        EventBus.getDefault().post(event);
    }

    /**
     * 握手成功< /br>
     *
     * @Title: postShakeHandSucceedEvent
     */
    private void postShakeHandSucceedEvent() {
        Log.d("yzh", "握手成功");
        UpDateTimeEvent event = new UpDateTimeEvent();
        EventBus.getDefault().post(event);
    }

    /**
     * 发送6次错误指令的event
     */
    private void postErrDate6TimeEvent() {
        ErrDate6TimeEvent event = new ErrDate6TimeEvent();
        EventBus.getDefault().post(event);
    }

    /**
     * 更新设备的初始值
     */
    private void postUpDateTWEvent(int type,String str) {
        UpDateTWEvent event = new UpDateTWEvent();
        event.setType(type);
        event.setStr(str);
        EventBus.getDefault().post(event);
    }

    /**
     * 发送时间+月经周期
     */
    public void sendMensesDate() {
        Menses menses = MensesHelper.getLatestMensesStartRecord();//从数据库中取一条月经开始的数据
        StringBuilder sb=new StringBuilder();
        if (menses != null) {//正好避免了把结束时间传进去
            String longDate=menses.getCdate();
            // From index 2 on, each non-dash character is sent as a 0 followed by that character,
            // e.g. "1234-56" yields "03040506". With no record nothing is appended.
            char[] res=longDate.toCharArray();
            for(int i=2;i<longDate.length();i++) {
                if('-'!=res[i]) {
                    sb.append("0");
                    sb.append(res[i]);
                }
            }
        }
        Integer len = SharedPreferencesUtil.get("object2","CALENDER_CYCLE_LEN", 0, Integer.class);
        // The cycle length is appended only when it is above 10, as tens and units each with a
        // leading 0, e.g. 28 gives "0208". Without either part the command is just the header.
        if (len != null && len > 10){
            sb.append("0");
            sb.append(String.valueOf(len / 10));
            sb.append("0");
            sb.append(String.valueOf(len % 10));
        }
        String command = "AA0B90" + sb.toString();
        BluetoothHelper.getInstance().sendCommand(BluetoothBase.DeviceType.ZYY, command);
    }

    /**
     * log
     */
    private void initTextData() {
        writeTxtToFile("txt content", "/sdcard/Test/", "log.txt");
    }

    /**
     * 生成文件
     */
    public void writeTxtToFile(String strcontent, String filePath, String fileName) {
        //生成文件夹之后，再生成文件，不然会出错
        makeFilePath(filePath, fileName);

        // makeFilePath has already tried to create the directory and file. The existence check
        // below repeats this with mkdirs, so missing nested parent directories are also created.
        String strFilePath = filePath + fileName;
        // 每次写入时，都换行写
        String strContent = strcontent + "\r\n";
        try {
            File file = new File(strFilePath);
            if (!file.exists()) {
                Log.d("TestFile", "Create the file:" + strFilePath);
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Mode "rwd" writes content synchronously, and seeking to the current length makes
            // each call append a line instead of overwriting.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            raf.seek(file.length());
            raf.write(strContent.getBytes());
            raf.close();
        } catch (Exception e) {
            Log.e("TestFile", "Error on write File:" + e);
        }
    }

    //生成文件
    public File makeFilePath(String filePath, String fileName) {
        File file = null;
        makeRootDirectory(filePath);
        try {
            file = new File(filePath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    //生成文件夹
    public static void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                // mkdir creates only the last path element, so it does nothing when parent
                // directories are missing.
                file.mkdir();
            }
        } catch (Exception e) {
            Log.i("error:", e + "");
        }
    }
}
