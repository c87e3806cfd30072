/*
 * Marker event class with no fields; subscribers can match only on its type.
 */
package com.calladex.nice.device.model;

import java.io.Serializable;

public class SaveDeviceDataEvent implements Serializable{
    /**
     * 测量成功,更新首页数据,以及本地保存的Data
     */
}
