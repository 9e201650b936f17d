package com.FenraNo.nyxar.api.book.element;

/**
 * 标记接口，供扩展自定义页面元素时继承使用
 */
public interface CustomBookElement extends BookElement {
}
