/*
 * Extends the page request with a sort column name and a sort direction that defaults to "asc".
 * Both are stored as given, with no check that the direction is asc or desc.
 */
package com.cyvonix.mysql.model;

import io.swagger.annotations.ApiModelProperty;

public class PageableAndSortable extends Pageable {

    /**
     * sortName has no default and stays null until set.
     */
    @ApiModelProperty(position = 3, value = "排序字段名称")
    private String sortName;
    @ApiModelProperty(position = 4, value = "排序规则类型(asc|desc)")
    private String sortType = "asc";

    public PageableAndSortable() {

    }

    public String getSortName() {
        return sortName;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortName(final String sortName) {
        this.sortName = sortName;
    }

    public void setSortType(final String sortType) {
        this.sortType = sortType;
    }

}
