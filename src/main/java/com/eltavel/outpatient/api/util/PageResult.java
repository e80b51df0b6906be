/*
 * Paging envelope holding the page number, page size, totals and the current page's records.
 * records starts as an empty list.
 */
package com.eltavel.outpatient.api.util;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 分页结果
 *
 * @param <T> 记录类型
 */
@Data
@NoArgsConstructor
public class PageResult<T> {

    /** 当前页 */
    private Integer current;

    /** 每页条数 */
    private Integer size;

    /** 总条数 */
    private Integer total;

    /** 总页数 */
    private Integer pages;

    /** 记录 */
    private List<T> records = new ArrayList<>();

    /**
     * Sets only the page position; total and pages stay null until the caller fills them in.
     */
    public PageResult(Integer current, Integer size) {
        this.current = current;
        this.size = size;
    }
}
