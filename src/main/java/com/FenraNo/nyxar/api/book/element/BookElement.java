package com.FenraNo.nyxar.api.book.element;

/**
 * 资料书页面元素抽象
 */
public interface BookElement {

    /**
     * @return 页面元素类型描述
     */
    BookElementType<?> type();
}
