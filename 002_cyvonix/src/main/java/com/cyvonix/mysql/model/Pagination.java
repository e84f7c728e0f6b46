/*
 * Wraps one page of results together with its Page summary. Two constructors take data that is
 * already the current page, with either a ready Page or a PageHelper PageInfo. The third takes the
 * full result list and a Pageable, slices out the requested page itself and computes the totals.
 * Null data becomes an empty list on every path.
 */
package com.cyvonix.mysql.model;

import com.github.pagehelper.PageInfo;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页数据对象。
 */
public class Pagination<T> {

    @ApiModelProperty(position = 1, value = "响应数据")
    private List<T> data;
    @ApiModelProperty(position = 2, value = "分页信息")
    private Page page;

    /**
     * data 直接作为当前页数据使用，不另行处理
     */
    public Pagination(List<T> data, Page page) {
        if (null == data) {
            this.data = new ArrayList<>();
        } else {
            this.data = data;
        }
        this.page = page;
    }

    /**
     * The PageInfo is converted through Page(PageInfo); the list is not checked against its
     * counts.
     */
    public Pagination(List<T> data, PageInfo<?> pageInfo) {
        if (null == data) {
            this.data = new ArrayList<>();
        } else {
            this.data = data;
        }
        this.page =new Page(pageInfo);
    }

    /**
     * 如果是全部数据，则需要取出对应分页展示的数据
     */
    public Pagination(List<T> data, Pageable pageable) {
        int displayStart = pageable.getDisplayStart(); // 从第几页开始
        int displayLength = pageable.getDisplayLength(); // 每页显示数量
        int totalRecords = null == data ? 0 : data.size(); // 总记录数
        int totalPages = 0; // 总计页数

        // Here totalPages stays 0 and the reported start and length are the request's own.
        if (displayLength < 0 || totalRecords == 0) {
            // 如果每页显示数量小于0，或者总数据为0，则返回空数据
            this.data = new ArrayList<>();
        } else if (displayLength == 0) {
            // With a length of zero the whole list is returned unsliced and totalPages stays 0.
            this.data = data;
        } else {
            // This is ceiling division: 25 records at length 10 give 25/10 = 2, and since 25 > 20,
            // totalPages becomes 3.
            totalPages = totalRecords / displayLength;
            // 整除有余数时，总页数+1
            if (totalRecords > totalPages * displayLength) {
                totalPages += 1;
            }
            // 开始展示的条数
            if (displayStart < 1) {
                displayStart = 1;
            }
            // For page 3 at length 10, startIndex is 20 and endIndex 30 is clipped to 25, giving
            // items 20 to 24. For page 4, startIndex 30 exceeds the clipped end of 25, so the loop
            // never runs and the page is empty.
            int startIndex = (displayStart - 1) * displayLength;
            // 结束展示的条数
            int endIndex = displayStart * displayLength;
            if (endIndex > totalRecords) {
                endIndex = totalRecords;
            }
            // The rows are copied into a new list rather than taken as a subList view of the
            // caller's list.
            this.data = new ArrayList<>();
            for (int i = startIndex; i < endIndex; i++) {
                this.data.add(data.get(i));
            }
        }
        // The start used for the data above is the one reported, so the two agree.
        this.page = new Page(displayStart, displayLength, totalRecords, totalPages);
    }

    public List<T> getData() {
        return data;
    }

    public Page getPage() {
        return page;
    }

}
