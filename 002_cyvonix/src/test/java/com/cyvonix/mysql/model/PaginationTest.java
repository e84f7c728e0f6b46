/*
 * Checks how Pagination slices an in-memory list from a Pageable and what page totals it reports.
 * Each case builds a Pageable through the helper below, and the list holds the 25 integers 1 to
 * 25. Together the cases pin down 1-based page numbers, the defaults for zero values and the empty
 * results.
 */
package com.cyvonix.mysql.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class PaginationTest {

    /**
     * Twenty-five items, so a page size of 10 gives three pages, and the last page holds only
     * five.
     */
    private static final List<Integer> ITEMS = IntStream.rangeClosed(1, 25).boxed().collect(Collectors.toList());

    private static Pageable pageable(int start, int length) {
        Pageable pageable = new Pageable();
        pageable.setDisplayStart(start);
        pageable.setDisplayLength(length);
        return pageable;
    }

    @Test
    void pagesThroughTheWholeList() {
        // displayStart acts as a 1-based page number: page 3 of size 10 covers indexes 20 to 24,
        // which hold 21 to 25.
        Pagination<Integer> last = new Pagination<>(ITEMS, pageable(3, 10));
        assertEquals(List.of(21, 22, 23, 24, 25), last.getData());
        assertEquals(3, last.getPage().getCurrentPage());
        assertEquals(10, last.getPage().getPageSize());
        assertEquals(25, last.getPage().getTotalRecords());
        assertEquals(3, last.getPage().getTotalPages());

        // Page 4 starts at index 30, beyond the 25 items, so the data is empty while the total
        // page count stays at 3.
        Pagination<Integer> pastTheEnd = new Pagination<>(ITEMS, pageable(4, 10));
        assertTrue(pastTheEnd.getData().isEmpty());
        assertEquals(3, pastTheEnd.getPage().getTotalPages());
    }

    @Test
    void zeroStartAndLengthFallBackToDefaults() {
        // Zero for both values gives page 1 and size 10, so the test expects the first ten items.
        Pagination<Integer> first = new Pagination<>(ITEMS, pageable(0, 0));
        assertEquals(ITEMS.subList(0, 10), first.getData());
        assertEquals(1, first.getPage().getCurrentPage());
        assertEquals(10, first.getPage().getPageSize());
        assertEquals(3, first.getPage().getTotalPages());
    }

    @Test
    void negativeLengthOrNullDataGivesAnEmptyPage() {
        // A negative length yields no rows and a page count of 0, not a division by a negative
        // size.
        Pagination<Integer> negative = new Pagination<>(ITEMS, pageable(1, -5));
        assertTrue(negative.getData().isEmpty());
        assertEquals(0, negative.getPage().getTotalPages());

        // Null source data counts as zero records rather than failing.
        Pagination<Integer> none = new Pagination<>((List<Integer>) null, pageable(1, 10));
        assertTrue(none.getData().isEmpty());
        assertEquals(0, none.getPage().getTotalRecords());
        assertEquals(0, none.getPage().getTotalPages());
    }
}
