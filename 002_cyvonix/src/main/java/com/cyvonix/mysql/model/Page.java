/*
 * Holds the pagination summary (current page, page size, total records, total pages) that
 * accompanies a page of data. It is built either from a PageHelper PageInfo or from explicit
 * values, and has only getters, so it does not change after construction.
 */
package com.cyvonix.mysql.model;

import com.github.pagehelper.PageInfo;

import io.swagger.annotations.ApiModelProperty;

/**
 * 分页基本信息。
 *
 */
public class Page {

    @ApiModelProperty(position = 1, value = "当前页码", example = "1")
    private int currentPage; // 当前页码
    @ApiModelProperty(position = 2, value = "每页数量", example = "10")
    private int pageSize; // 每页数量
    @ApiModelProperty(position = 3, value = "总记录数", example = "20")
    private int totalRecords; // 总记录数
    @ApiModelProperty(position = 4, value = "总计页数", example = "2")
    private int totalPages; // 总计页数

    public Page(PageInfo<?> page) {
        this.currentPage = page.getPageNum();
        this.pageSize = page.getPageSize();
        // PageInfo reports the total as a long, so the cast narrows it to int.
        this.totalRecords = (int) page.getTotal();
        this.totalPages = page.getPages();

    }

    /**
     * Values are stored as given, with no check that totalPages agrees with totalRecords and
     * pageSize.
     */
    public Page(int currentPage, int pageSize, int totalRecords, int totalPages) {
        this.currentPage = currentPage;
        this.pageSize = pageSize;
        this.totalRecords = totalRecords;
        this.totalPages = totalPages;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public int getTotalPages() {
        return totalPages;
    }

}
