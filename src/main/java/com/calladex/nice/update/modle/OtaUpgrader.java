package com.calladex.nice.update.modle;

import android.content.Context;

/**
 * 固件升级：把 path 指向的固件文件发给 mac 对应的设备，经 Callback 报告进度和结果。
 */
public abstract class OtaUpgrader {

    /** 升级成功 */
    public static final int ERR_OK = 0;
    /** 固件文件读取失败 */
    public static final int ERR_FILE = 1;
    /** 设备断开或未连上 */
    public static final int ERR_DISCONNECT = 2;
    /** 设备无应答 */
    public static final int ERR_TIMEOUT = 3;
    /** 设备回复失败 */
    public static final int ERR_DEVICE = 4;

    /** 进度阶段：传输固件 */
    public static final int STAGE_TRANSFER = 1;

    public interface Callback {
        /**
         * @param stage   阶段
         * @param precent 百分比 0-100
         */
        void onProgress(int stage, int precent);

        /**
         * @param errCode 结果码，0 表示升级成功
         */
        void onFinish(int errCode);
    }

    protected final Context mContext;
    protected final String mMac;
    protected final String mPath;
    protected final Callback mCallback;

    public OtaUpgrader(Context context, String mac, String path, Callback callback) {
        mContext = context;
        mMac = mac;
        mPath = path;
        mCallback = callback;
    }

    /**
     * 开始（或重新开始）升级
     */
    public abstract void start();

    /**
     * 停止升级，不再回调
     */
    public abstract void close();
}
