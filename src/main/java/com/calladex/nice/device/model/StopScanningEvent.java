package com.calladex.nice.device.model;

import java.io.Serializable;

/**
 * 绑定成功
 */
public class StopScanningEvent implements Serializable {

    /**
     * 配对完成  所有停止扫描
     */
}
