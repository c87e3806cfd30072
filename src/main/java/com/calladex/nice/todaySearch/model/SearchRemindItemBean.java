package com.calladex.nice.todaySearch.model;

/**
 * A search suggestion item. The wiki list screen only creates one and reads nothing from it, so
 * it holds no fields yet.
 */
public class SearchRemindItemBean {

}
