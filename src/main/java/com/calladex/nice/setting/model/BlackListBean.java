/*
 * Carries one page of blocked users together with the server's paging counts; it only exposes the
 * parsed values and has no setters.
 */
package com.calladex.nice.setting.model;

import java.util.List;

/**
 * One page of WomanMember/blacklist.
 */
public class BlackListBean {

    private int nowPage;
    private int totalPages;
    private int totalRows;
    private List<BlackListItemBean> data;

    public int getNowPage() {
        return nowPage;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getTotalRows() {
        return totalRows;
    }

    public List<BlackListItemBean> getData() {
        return data;
    }
}
