/*
 * Runs the upload as stop-and-wait. start loads the whole image into memory, registers for
 * Bluetooth callbacks and connects. status then sends the start frame once the device is ready,
 * and each good reply sends the next frame until the end frame is acknowledged. mOffset and
 * mBlockIndex track progress through the image, and one main-thread timeout is re-armed on every
 * send. finish reports a result only while mRunning is set, and it clears that flag before calling
 * back.
 */
package com.calladex.nice.update.modle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calladex.nice.utils.bluetooth.BluetoothBase;
import com.calladex.nice.utils.bluetooth.BluetoothBase.BluetoothStatus;
import com.calladex.nice.utils.bluetooth.BluetoothBase.DeviceType;
import com.calladex.nice.utils.bluetooth.BluetoothHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 不加密的固件升级，经 BluetoothHelper 与助孕仪通信（设备需已握手，状态 CONNECTING）。
 * 指令与其它指令同格式：AA + 总字节数 + 指令码 + 数据。
 * <ul>
 * <li>开始：AA07A0 + 固件字节数（4 字节）</li>
 * <li>数据块：AA + 长度 + A1 + 块序号（2 字节）+ 最多 15 字节固件（整帧不超过 20 字节）</li>
 * <li>结束：AA05A2 + 固件所有字节之和的低 16 位</li>
 * </ul>
 * 设备对每帧回复 A5 04 + 指令码 + 状态（00 成功，其它失败），收到回复才发下一帧；
 * 10 秒无回复按超时失败。回调在主线程。
 */
public class OtaNoSecureUpgrader extends OtaUpgrader implements BluetoothBase.ConnectCallback, BluetoothBase.ExchangeCallback {
    private static final String TAG = "OtaNoSecureUpgrader";

    private static final String OTA_START = "A0";
    private static final String OTA_DATA = "A1";
    private static final String OTA_END = "A2";
    private static final int BLOCK_SIZE = 15;
    private static final long TIMEOUT = 10 * 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private byte[] mImage;
    private int mOffset;
    private int mBlockIndex;
    /**
     * Last percent reported, -1 at start so the first progress call always reports, even 0.
     */
    private int mLastPrecent;
    private boolean mRunning;
    private boolean mStarted;

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            finish(ERR_TIMEOUT);
        }
    };

    public OtaNoSecureUpgrader(Context context, String mac, String path, Callback callback) {
        super(context, mac, path, callback);
    }

    @Override
    public void start() {
        close();
        try {
            mImage = readFile(mPath);
        } catch (IOException e) {
            Log.w(TAG, "读取固件失败 " + e.getMessage());
            mCallback.onFinish(ERR_FILE);
            return;
        }
        mOffset = 0;
        mBlockIndex = 0;
        mLastPrecent = -1;
        mStarted = false;
        mRunning = true;
        // Armed before connecting, so a device that never reaches CONNECTING still ends in
        // ERR_TIMEOUT.
        armTimeout();
        BluetoothHelper helper = BluetoothHelper.getInstance();
        // The exchange callback is added before the connect callback, whose registration may start
        // the transfer at once, so the first reply already has a listener.
        helper.addExchangeCallback(this);
        // 注册时会回放当前连接状态；已握手则立即开始
        helper.addConnectCallback(this);
        helper.connect(DeviceType.ZYY, mMac);
    }

    @Override
    public void close() {
        mRunning = false;
        mHandler.removeCallbacks(mTimeout);
        BluetoothHelper.getInstance().removeExchangeCallback(this);
        BluetoothHelper.getInstance().removeConnectCallback(this);
    }

    @Override
    public void status(DeviceType type, BluetoothStatus status) {
        if (!mRunning || type != DeviceType.ZYY) {
            return;
        }
        if (BluetoothStatus.CONNECTING.equals(status)) {
            if (!mStarted) {
                mStarted = true;
                // For example, a 1000-byte image gives the body A0000003E8, and send puts AA and
                // the total 07 in front.
                send(OTA_START + toHex(mImage.length, 4));
            }
        } else if (BluetoothStatus.DISCONNECTED.equals(status)) {
            finish(ERR_DISCONNECT);
        }
    }

    @Override
    public void onCharacteristicChange(DeviceType type, String value) {
        if (!mRunning || type != DeviceType.ZYY || value == null) {
            return;
        }
        String reply = value.toLowerCase();
        // A reply needs at least four bytes of hex; e.g. a504a100 acknowledges a data block with
        // status 00.
        if (reply.length() < 8 || !reply.startsWith("a504")) {
            return;
        }
        String order = reply.substring(4, 6);
        boolean ok = "00".equals(reply.substring(6, 8));
        // Replies with any other command code are ignored and leave the timeout running.
        if (!"a0".equals(order) && !"a1".equals(order) && !"a2".equals(order)) {
            return;
        }
        if (!ok) {
            finish(ERR_DEVICE);
            return;
        }
        if ("a0".equals(order)) {
            progress();
            sendBlock();
        } else if ("a1".equals(order)) {
            // The offset advances only once the device confirms the block; e.g. a 40-byte image
            // goes 0, 15, 30, 40 over three blocks, the last carrying 10 bytes.
            mOffset += Math.min(BLOCK_SIZE, mImage.length - mOffset);
            mBlockIndex++;
            progress();
            // With an empty image the one block sent carries only the index, and its
            // acknowledgement leads straight to the end frame.
            if (mOffset >= mImage.length) {
                send(OTA_END + toHex(checksum(mImage), 2));
            } else {
                sendBlock();
            }
        } else {
            finish(ERR_OK);
        }
    }

    private void sendBlock() {
        int len = Math.min(BLOCK_SIZE, mImage.length - mOffset);
        StringBuilder sb = new StringBuilder(OTA_DATA);
        sb.append(toHex(mBlockIndex, 2));
        for (int i = 0; i < len; i++) {
            // & 0xff maps the signed byte to 0-255 so it prints as two digits; a full block's body
            // is 1+2+15 = 18 bytes, and the two header bytes make 20.
            sb.append(toHex(mImage[mOffset + i] & 0xff, 1));
        }
        send(sb.toString());
    }

    /**
     * 加上帧头 AA 和总长度后发送，并重新计时
     */
    private void send(String body) {
        // The length counts the AA and length bytes plus the body, whose hex string has two
        // characters per byte.
        int total = 2 + body.length() / 2;
        armTimeout();
        BluetoothHelper.getInstance().sendCommand(DeviceType.ZYY, "AA" + toHex(total, 1) + body);
    }

    private void progress() {
        // Long arithmetic keeps mOffset*100 from overflowing int, and an empty image counts as 100
        // percent, which avoids dividing by zero.
        int precent = mImage.length == 0 ? 100 : (int) (mOffset * 100L / mImage.length);
        if (precent != mLastPrecent) {
            mLastPrecent = precent;
            mCallback.onProgress(STAGE_TRANSFER, precent);
        }
    }

    private void finish(int errCode) {
        if (!mRunning) {
            return;
        }
        close();
        // close runs first, so the callback may call start again without this run's callbacks or
        // timeout still attached.
        mCallback.onFinish(errCode);
    }

    private void armTimeout() {
        mHandler.removeCallbacks(mTimeout);
        mHandler.postDelayed(mTimeout, TIMEOUT);
    }

    private static int checksum(byte[] data) {
        int sum = 0;
        for (byte b : data) {
            sum += b & 0xff;
        }
        // Only the low 16 bits are kept; e.g. bytes summing to 70000 give 0x1170 (4464).
        return sum & 0xffff;
    }

    /**
     * 按 bytes 字节输出大写十六进制（大端）
     */
    private static String toHex(int value, int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = bytes - 1; i >= 0; i--) {
            sb.append(String.format("%02X", (value >> (i * 8)) & 0xff));
        }
        return sb.toString();
    }

    private static byte[] readFile(String path) throws IOException {
        if (path == null) {
            throw new IOException("no firmware file");
        }
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        // A missing file makes this constructor throw, and start reports that as ERR_FILE.
        FileInputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        return data;
    }
}
