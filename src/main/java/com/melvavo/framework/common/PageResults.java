/*
 * Carries a paging request in and its outcome out: pageNo and pageSize are fixed at construction,
 * and BaseDao's paged methods set totalCount from a count query and results from that page's rows.
 * Until a DAO method sets them, totalCount stays 0 and results stays null, and queryUncountPageMap
 * sets only results.
 */
package com.melvavo.framework.common;

import java.util.List;

/**
 * 分页查询信息
 * <p>
 * 查询的页（页号从1开始）和页记录数传入，总记录数和当前页的结果传出
 * </p>
 */
public class PageResults {
    private int pageNo;

    private int pageSize;

    private int totalCount;

    private List results;

    public PageResults(int pageNo, int pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List getResults() {
        return results;
    }

    public void setResults(List results) {
        this.results = results;
    }
}
