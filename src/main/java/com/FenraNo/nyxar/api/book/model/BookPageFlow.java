package com.FenraNo.nyxar.api.book.model;

/**
 * 条目内容的排布方式。
 */
public enum BookPageFlow {
    /**
     * 使用传统的页面结构，每一页都是独立的内容层。
     */
    FIXED_PAGES,
    /**
     * 将整个条目的内容视为连续内容。
     */
    CONTINUOUS
}
