package com.calladex.nice.device.model;

import java.io.Serializable;

/**
 * 更新设备的时间和月经开始日期
 */
public class UpDateTimeEvent implements Serializable {
}
