/*
 * Carries a page request as a 1-based start page and a page size, with defaults of 1 and 10. A
 * zero in either field is replaced by the default both when set and when read; negative values are
 * kept.
 */
package com.cyvonix.mysql.model;

import io.swagger.annotations.ApiModelProperty;

/**
 * 分页数据请求对象
 *
 */
public class Pageable {

    @ApiModelProperty(position = 1, value = "从第几页开始", example = "1")
    // 从第几页开始
    private int displayStart = 1;
    @ApiModelProperty(position = 2, value = "每页显示数量", example = "10")
    // 每页显示数量
    private int displayLength = 10;

    public Pageable() {
    }

    public int getDisplayStart() {
        // The getter writes the default back into the field, so a read also repairs a zero.
        return displayStart = displayStart == 0 ? 1 : displayStart;
    }

    public void setDisplayStart(int displayStart) {
        this.displayStart = displayStart == 0 ? 1 : displayStart;
    }

    public int getDisplayLength() {
        return displayLength = displayLength == 0 ? 10 : displayLength;
    }

    public void setDisplayLength(int displayLength) {
        this.displayLength = displayLength == 0 ? 10 : displayLength;
    }

}
