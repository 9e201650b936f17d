/*
 * Flattens a ritual book into one ordered list of pages: introduction pages first, then for each
 * tab a section page followed by its visible entries, either as their fixed pages or as virtual
 * pages cut by ContinuousBookLayout. While pages are appended, maps record the page index where
 * each tab, entry and anchor begins, so navigation can jump by id. A locked tab adds only a locked
 * section page, and the first such page caps sequential paging. Pages pair into spreads of two, so
 * spread indexes are even page indexes.
 */
package com.FenraNo.nyxar.book.client.layout;

import com.FenraNo.nyxar.api.book.client.BookElementRenderContext;
import com.FenraNo.nyxar.api.book.element.BookElement;
import com.FenraNo.nyxar.api.book.model.RitualBookDefinition;
import com.FenraNo.nyxar.api.book.model.RitualBookEntry;
import com.FenraNo.nyxar.api.book.model.RitualBookPage;
import com.FenraNo.nyxar.api.book.model.RitualBookTab;
import com.FenraNo.nyxar.book.client.access.BookAccessState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * 仪式书连续文档布局。
 * <p>
 * 这里把书中的介绍页、章节页、条目、固定页和连续虚拟页压平成一个页面序列，
 * 每两页组成一个跨页。
 */
public final class RitualBookDocumentLayout {
    private final List<DocumentPage> pages;
    /**
     * Page index of each tab's section page, keyed by tab id; locked tabs are included.
     */
    private final Map<ResourceLocation, Integer> sectionStarts;
    /**
     * First page index of each visible entry in an unlocked tab.
     */
    private final Map<ResourceLocation, Integer> entryStarts;
    /**
     * Page index per owner and anchor name; introduction anchors use the book id as owner, entry
     * anchors the entry id.
     */
    private final Map<AnchorKey, Integer> anchorStarts;
    /**
     * Even page index of the last spread reachable by sequential paging.
     */
    private final int lastSequentialSpreadIndex;

    private RitualBookDocumentLayout(
            List<DocumentPage> pages,
            Map<ResourceLocation, Integer> sectionStarts,
            Map<ResourceLocation, Integer> entryStarts,
            Map<AnchorKey, Integer> anchorStarts,
            int lastSequentialSpreadIndex) {
        this.pages = List.copyOf(pages);
        // Map.copyOf does not keep the insertion order of the LinkedHashMaps built in build, so
        // iteration over sectionStarts() and entryStarts() has no defined order.
        this.sectionStarts = Map.copyOf(sectionStarts);
        this.entryStarts = Map.copyOf(entryStarts);
        this.anchorStarts = Map.copyOf(anchorStarts);
        this.lastSequentialSpreadIndex = Math.max(0, lastSequentialSpreadIndex);
    }

    /**
     * 构建连续文档所需的全部页面信息。
     *
     * @param book 仪式书定义
     * @param context 元素渲染上下文
     * @param pageBounds 单页正文区域
     * @param accessState 标签锁定状态
     * @return 文档布局
     */
    public static RitualBookDocumentLayout build(
            RitualBookDefinition book,
            BookElementRenderContext context,
            RitualBookLayout.Rect pageBounds,
            BookAccessState accessState) {
        Objects.requireNonNull(book);
        Objects.requireNonNull(context);
        Objects.requireNonNull(pageBounds);
        Objects.requireNonNull(accessState);

        List<DocumentPage> pages = new ArrayList<>();
        Map<ResourceLocation, Integer> sectionStarts = new LinkedHashMap<>();
        Map<ResourceLocation, Integer> entryStarts = new LinkedHashMap<>();
        Map<AnchorKey, Integer> anchorStarts = new LinkedHashMap<>();
        // Introduction pages go first, so every tab and entry index is offset by their count.
        addIntroduction(book, pages, anchorStarts);
        int firstLockedPage = -1;

        for (RitualBookTab tab : book.tabs()) {
            // Recorded before the lock check, so jumping to a locked tab lands on its locked page.
            sectionStarts.put(tab.id(), pages.size());
            if (accessState.isLocked(tab.id())) {
                // Only the first locked tab's page is kept; it bounds sequential paging.
                if (firstLockedPage < 0) {
                    firstLockedPage = pages.size();
                }
                pages.add(DocumentPage.lockedSection(tab, accessState.lockReasonOrDefault(tab.id())));
                // A locked tab's entries are skipped, so they get no entry start and no anchors.
                continue;
            }
            pages.add(DocumentPage.section(tab));

            for (RitualBookEntry entry : tab.entries()) {
                // Hidden entries add no pages and no entry start.
                if (entry.hidden()) {
                    continue;
                }
                // Taken before the entry's pages are added, so it points at the entry's first
                // page.
                entryStarts.put(entry.id(), pages.size());
                if (entry.continuous()) {
                    addContinuousEntry(tab, entry, context, pageBounds, pages, anchorStarts);
                } else {
                    addFixedEntry(tab, entry, pages, anchorStarts);
                }
            }
        }

        if (pages.isEmpty()) {
            // Keeps pageCount at one or more, which the spread arithmetic relies on.
            pages.add(DocumentPage.blank());
        }
        // Without a lock the limit is the last page, otherwise the locked section page; rounding
        // down to even gives its spread, so a locked page at index 7 gives spread 6 and the locked
        // page is still shown.
        int sequentialLimitPage = firstLockedPage >= 0 ? firstLockedPage : pages.size() - 1;
        int sequentialLimitSpread = Math.max(0, sequentialLimitPage - sequentialLimitPage % 2);
        return new RitualBookDocumentLayout(pages, sectionStarts, entryStarts, anchorStarts, sequentialLimitSpread);
    }

    /**
     * 把书开头的介绍页加入文档。
     *
     * @param book 仪式书定义
     * @param pages 页面列表
     * @param anchorStarts 锚点起始页表
     */
    private static void addIntroduction(RitualBookDefinition book, List<DocumentPage> pages, Map<AnchorKey, Integer> anchorStarts) {
        List<RitualBookPage> introductionPages = book.introductionPages();
        for (int index = 0; index < introductionPages.size(); index++) {
            RitualBookPage page = introductionPages.get(index);
            // Read before the add, so it is the index the new page receives.
            int globalIndex = pages.size();
            pages.add(DocumentPage.introduction(page, index));
            if (page.hasAnchor()) {
                // A repeated anchor name under the same owner overwrites the earlier index.
                anchorStarts.put(new AnchorKey(book.id(), page.anchor()), globalIndex);
            }
        }
    }

    /**
     * 把固定页条目页面加入文档。
     */
    private static void addFixedEntry(
            RitualBookTab tab,
            RitualBookEntry entry,
            List<DocumentPage> pages,
            Map<AnchorKey, Integer> anchorStarts) {
        // An entry with no pages still gets a title page, so its recorded entry start points at a
        // page of that entry.
        if (entry.pages().isEmpty()) {
            pages.add(DocumentPage.entryTitle(tab, entry));
            return;
        }
        for (int index = 0; index < entry.pages().size(); index++) {
            RitualBookPage page = entry.pages().get(index);
            int globalIndex = pages.size();
            pages.add(DocumentPage.fixed(tab, entry, page, index));
            if (page.hasAnchor()) {
                // Fixed-page anchors map straight to the page's own global index.
                anchorStarts.put(new AnchorKey(entry.id(), page.anchor()), globalIndex);
            }
        }
    }

    /**
     * 把连续条目的虚拟页加入文档。
     */
    private static void addContinuousEntry(
            RitualBookTab tab,
            RitualBookEntry entry,
            BookElementRenderContext context,
            RitualBookLayout.Rect pageBounds,
            List<DocumentPage> pages,
            Map<AnchorKey, Integer> anchorStarts) {
        // The entry's elements are laid out as one stream at the single-page content size, so
        // source page breaks do not split virtual pages.
        ContinuousBookLayout.Result layout = ContinuousBookLayout.layout(entry.allElements(), context, pageBounds.width(), pageBounds.height());
        if (layout.pages().isEmpty()) {
            pages.add(DocumentPage.entryTitle(tab, entry));
            return;
        }
        for (int index = 0; index < layout.pages().size(); index++) {
            pages.add(DocumentPage.continuous(tab, entry, layout.pages().get(index), index));
        }
        List<BookElement> elements = entry.allElements();
        // sourceElementOffset sums the element counts of the source pages before the current one
        // and is used as an index into allElements().
        int sourceElementOffset = 0;
        for (RitualBookPage sourcePage : entry.pages()) {
            if (sourcePage.hasAnchor()) {
                // Anchor page is the first document page carrying this entry id plus the virtual
                // page holding the offset, capped at the last document page.
                anchorStarts.put(new AnchorKey(entry.id(), sourcePage.anchor()), Math.min(pages.size() - 1, entryStartIndex(pages, entry.id())
                        + virtualPageOf(layout, elements, sourceElementOffset)));
            }
            sourceElementOffset += sourcePage.elements().size();
        }
    }

    /** 锚点所在源页的内容从哪一个虚拟页开始：第一个放有该源页或其后元素的虚拟页。 */
    private static int virtualPageOf(ContinuousBookLayout.Result layout, List<BookElement> elements, int firstElement) {
        // Walks the placed elements in page order, advancing elementIndex by identity until it
        // matches, which steps past elements the layout skipped. The first placed element at or
        // after firstElement decides the page: with elements 0 to 2 on page 0 and 3 on page 1,
        // firstElement 3 gives 1.
        int elementIndex = 0;
        for (int index = 0; index < layout.pages().size(); index++) {
            for (ContinuousBookLayout.PositionedElement positioned : layout.pages().get(index).elements()) {
                while (elements.get(elementIndex) != positioned.element()) {
                    elementIndex++;
                }
                if (elementIndex++ >= firstElement) {
                    return index;
                }
            }
        }
        // When no placed element lies at or after the offset, the anchor falls on the last virtual
        // page.
        return layout.pages().size() - 1;
    }

    private static int entryStartIndex(List<DocumentPage> pages, ResourceLocation entryId) {
        for (int index = 0; index < pages.size(); index++) {
            DocumentPage page = pages.get(index);
            if (entryId.equals(page.entryId())) {
                return index;
            }
        }
        // With no matching page this falls back to the last page, or 0 for an empty list.
        return Math.max(0, pages.size() - 1);
    }

    public int pageCount() {
        return pages.size();
    }

    public DocumentPage page(int index) {
        // Out-of-range indexes give a new blank page instead of throwing.
        if (index < 0 || index >= pages.size()) {
            return DocumentPage.blank();
        }
        return pages.get(index);
    }

    public List<DocumentPage> pages() {
        return pages;
    }

    public OptionalInt sectionStart(ResourceLocation sectionId) {
        Integer page = sectionStarts.get(sectionId);
        return page == null ? OptionalInt.empty() : OptionalInt.of(page);
    }

    public OptionalInt entryStart(ResourceLocation entryId) {
        Integer page = entryStarts.get(entryId);
        return page == null ? OptionalInt.empty() : OptionalInt.of(page);
    }

    public OptionalInt anchorStart(ResourceLocation ownerId, String anchor) {
        Integer page = anchorStarts.get(new AnchorKey(ownerId, anchor));
        return page == null ? OptionalInt.empty() : OptionalInt.of(page);
    }

    public Optional<ResourceLocation> sectionAt(int pageIndex) {
        DocumentPage page = page(pageIndex);
        // Blank and introduction pages carry no tab id, so they give an empty result.
        return Optional.ofNullable(page.tabId());
    }

    public Optional<ResourceLocation> entryAt(int pageIndex) {
        DocumentPage page = page(pageIndex);
        // Blank, introduction, section and locked section pages carry no entry id.
        return Optional.ofNullable(page.entryId());
    }

    public int normalizeSpread(int pageIndex) {
        // Clamps into the page range, then rounds down to even: with 10 pages, 5 gives 4, 12 gives
        // 8 and -3 gives 0.
        int clamped = Math.max(0, Math.min(pageIndex, pageCount() - 1));
        return clamped - clamped % 2;
    }

    public int lastSpreadIndex() {
        // With 7 or 8 pages the last spread starts at page 6.
        return normalizeSpread(Math.max(0, pageCount() - 1));
    }

    public Map<ResourceLocation, Integer> sectionStarts() {
        return sectionStarts;
    }

    public Map<ResourceLocation, Integer> entryStarts() {
        return entryStarts;
    }

    /**
     * BLANK marks the filler page of an empty document and the result of out-of-range lookups; the
     * other kinds each come from one factory below.
     */
    public enum PageKind {
        BLANK,
        INTRODUCTION,
        SECTION,
        LOCKED_SECTION,
        ENTRY_TITLE,
        FIXED_ENTRY,
        CONTINUOUS_ENTRY
    }

    public int lastSequentialSpreadIndex() {
        return lastSequentialSpreadIndex;
    }

    /**
     * 文档页。简单页面直接引用定义，连续页直接引用虚拟页内容。
     */
    public record DocumentPage(
            PageKind kind,
            ResourceLocation tabId,
            ResourceLocation entryId,
            Component title,
            Component description,
            RitualBookPage fixedPage,
            ContinuousBookLayout.Page continuousPage,
            int localPageIndex) {
        /**
         * kind, title and description must be non-null; tabId, entryId, fixedPage and
         * continuousPage are null for the kinds whose factories leave them out.
         */
        public DocumentPage {
            Objects.requireNonNull(kind);
            Objects.requireNonNull(title);
            Objects.requireNonNull(description);
        }

        public static DocumentPage blank() {
            return new DocumentPage(PageKind.BLANK, null, null, Component.empty(), Component.empty(), null, null, 0);
        }

        public static DocumentPage introduction(RitualBookPage page, int localPageIndex) {
            return new DocumentPage(PageKind.INTRODUCTION, null, null, Component.empty(), Component.empty(), page, null, localPageIndex);
        }

        public static DocumentPage section(RitualBookTab tab) {
            return new DocumentPage(PageKind.SECTION, tab.id(), null, tab.title(), tab.description(), null, null, 0);
        }

        public static DocumentPage lockedSection(RitualBookTab tab, Component reason) {
            // The lock reason takes the description slot.
            return new DocumentPage(PageKind.LOCKED_SECTION, tab.id(), null, tab.title(), reason, null, null, 0);
        }

        public static DocumentPage entryTitle(RitualBookTab tab, RitualBookEntry entry) {
            return new DocumentPage(PageKind.ENTRY_TITLE, tab.id(), entry.id(), entry.title(), entry.summary(), null, null, 0);
        }

        public static DocumentPage fixed(RitualBookTab tab, RitualBookEntry entry, RitualBookPage page, int localPageIndex) {
            // Entry pages repeat the entry title and summary on every page, and localPageIndex
            // counts pages within the entry from zero.
            return new DocumentPage(PageKind.FIXED_ENTRY, tab.id(), entry.id(), entry.title(), entry.summary(), page, null, localPageIndex);
        }

        public static DocumentPage continuous(RitualBookTab tab, RitualBookEntry entry, ContinuousBookLayout.Page page, int localPageIndex) {
            return new DocumentPage(PageKind.CONTINUOUS_ENTRY, tab.id(), entry.id(), entry.title(), entry.summary(), null, page, localPageIndex);
        }
    }

    /**
     * 页内锚点定位键。
     *
     * @param ownerId 条目或引导页所属 ID
     * @param anchor 本地锚点名
     */
    public record AnchorKey(ResourceLocation ownerId, String anchor) {
        public AnchorKey {
            // Both parts are required, so anchorStart with a null id or anchor throws here.
            Objects.requireNonNull(ownerId);
            Objects.requireNonNull(anchor);
        }
    }
}
