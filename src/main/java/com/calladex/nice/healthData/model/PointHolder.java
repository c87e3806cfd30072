package com.calladex.nice.healthData.model;

/**
 * 原点持有者
 */
public class PointHolder {
    // 坐标位置
    float cx, cy;

    // 持有点的位置(不是移动点)
    int postion;
}
