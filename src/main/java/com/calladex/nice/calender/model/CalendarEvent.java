package com.calladex.nice.calender.model;

/**
 * Class: 日历事件实体类
 */
public class CalendarEvent {
}
