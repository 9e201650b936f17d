/*
 * Splits one stream of book elements into virtual pages of a given width and height, placing each
 * element relative to its page's content origin. Heights come from each element's registered
 * renderer, and elements without one are skipped. An element that would overflow the current page
 * moves to a new page, and an element taller than a whole page gets a page of its own, clipped to
 * the page height. The result always holds at least one page, and an out-of-range page index
 * returns an empty page.
 */
package com.FenraNo.nyxar.book.client.layout;

import com.FenraNo.nyxar.api.book.client.BookElementRenderContext;
import com.FenraNo.nyxar.api.book.client.BookElementRenderer;
import com.FenraNo.nyxar.api.book.element.BookElement;
import com.FenraNo.nyxar.api.book.registry.BookElementRendererRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * 连续仪式条目排版器。
 * <p>
 * 固定页条目使用 {@code RitualBookPage}，每个 {@code BookElement} 都由原页面管理。连续条目
 * 则保持为同一条内容流，只在渲染时把元素根据容器高度切成多个虚拟页。
 */
public final class ContinuousBookLayout {
    /**
     * Gap between elements on one virtual page; it is not counted at the end of a page's used
     * height.
     */
    private static final int ELEMENT_GAP = 4;

    private ContinuousBookLayout() {
    }

    /**
     * 把一组元素排版为连续虚拟页。
     *
     * @param elements 连续条目元素
     * @param context 渲染上下文
     * @param pageWidth 虚拟页正文宽度
     * @param pageHeight 虚拟页正文高度
     * @return 排版结果
     */
    public static Result layout(List<BookElement> elements, BookElementRenderContext context, int pageWidth, int pageHeight) {
        List<Page> pages = new ArrayList<>();
        List<PositionedElement> currentPage = new ArrayList<>();
        int currentY = 0;

        for (BookElement element : elements) {
            BookElementRenderer<BookElement> renderer = findRenderer(element);
            if (renderer == null) {
                continue;
            }
            int elementHeight = Math.max(0, renderer.getHeight(element, context, pageWidth));
            // Closes the current page when this element would overflow it; the check is skipped on
            // an empty page, so an element never leaves an empty page behind. Elements of 30 and
            // 40 leave currentY at 78 and give usedHeight 74 after the trailing gap is removed.
            if (!currentPage.isEmpty() && currentY + elementHeight > pageHeight) {
                pages.add(new Page(List.copyOf(currentPage), Math.max(0, currentY - ELEMENT_GAP)));
                currentPage.clear();
                currentY = 0;
            }
            // An oversized element is placed alone on a page at full page height, after any flush
            // above, and the next element starts a fresh page at y 0.
            if (elementHeight > pageHeight) {
                currentPage.add(new PositionedElement(element, renderer, 0, 0, pageWidth, pageHeight));
                pages.add(new Page(List.copyOf(currentPage), pageHeight));
                currentPage.clear();
                currentY = 0;
                continue;
            }
            currentPage.add(new PositionedElement(element, renderer, 0, currentY, pageWidth, elementHeight));
            // An exact fit is allowed: with pageHeight 100, elements of 60 and 36 share a page
            // because 64 + 36 is not above 100.
            currentY += elementHeight + ELEMENT_GAP;
        }

        if (!currentPage.isEmpty()) {
            pages.add(new Page(List.copyOf(currentPage), Math.max(0, currentY - ELEMENT_GAP)));
        }
        // Guarantees one page even when there were no elements or every element was skipped.
        if (pages.isEmpty()) {
            pages.add(new Page(List.of(), 0));
        }
        return new Result(List.copyOf(pages));
    }

    @SuppressWarnings("unchecked")
    private static BookElementRenderer<BookElement> findRenderer(BookElement element) {
        // A missing renderer yields null, which the layout loop treats as skip.
        return (BookElementRenderer<BookElement>) BookElementRendererRegistry.find(element.type()).orElse(null);
    }

    /**
     * 虚拟页内的定位元素。
     *
     * @param element 书页元素
     * @param renderer 元素渲染器
     * @param x 相对虚拟页正文的横坐标
     * @param y 相对虚拟页正文的纵坐标
     * @param width 元素宽度
     * @param height 元素高度
     */
    public record PositionedElement(
            BookElement element,
            BookElementRenderer<BookElement> renderer,
            int x,
            int y,
            int width,
            int height) {
    }

    /**
     * 虚拟页。
     *
     * @param elements 虚拟页元素
     * @param usedHeight 实际占用高度
     */
    public record Page(List<PositionedElement> elements, int usedHeight) {
        public Page {
            // Stores an unmodifiable copy, so later changes to the passed list do not reach the
            // page.
            elements = List.copyOf(elements);
        }
    }

    /**
     * 连续布局结果。
     *
     * @param pages 虚拟页列表
     */
    public record Result(List<Page> pages) {
        public Result {
            // Stored as an unmodifiable copy, so pages() can be handed out directly.
            pages = List.copyOf(pages);
        }

        /**
         * 获取虚拟页数量。
         *
         * @return 虚拟页数量
         */
        public int pageCount() {
            return pages.size();
        }

        /**
         * 获取指定虚拟页。
         *
         * @param index 虚拟页索引
         * @return 虚拟页；越界时返回空页
         */
        public Page page(int index) {
            // An out-of-range index gets a new empty page with zero used height instead of an
            // exception.
            if (index < 0 || index >= pages.size()) {
                return new Page(List.of(), 0);
            }
            return pages.get(index);
        }
    }
}
