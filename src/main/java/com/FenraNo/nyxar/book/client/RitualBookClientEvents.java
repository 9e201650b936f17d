/*
 * Runs the one-time client setup for ritual books. initialize first installs
 * RitualBookClient::open with RitualBookOpenHandler, which is the same class RitualBookItem calls
 * on right-click. It then maps each of the seven book element types to a renderer in
 * BookElementRendererRegistry. A static flag, read and written only under the class lock, turns
 * later calls into no-ops.
 */
package com.FenraNo.nyxar.book.client;

import com.FenraNo.nyxar.api.book.RitualBookOpenHandler;
import com.FenraNo.nyxar.api.book.element.BookElementTypeRegistryHolder;
import com.FenraNo.nyxar.api.book.registry.BookElementRendererRegistry;
import com.FenraNo.nyxar.book.client.renderer.element.ActivatorElementRenderer;
import com.FenraNo.nyxar.book.client.renderer.element.DividerElementRenderer;
import com.FenraNo.nyxar.book.client.renderer.element.ImageElementRenderer;
import com.FenraNo.nyxar.book.client.renderer.element.ItemElementRenderer;
import com.FenraNo.nyxar.book.client.renderer.element.MarkdownElementRenderer;
import com.FenraNo.nyxar.book.client.renderer.element.RitualElementRenderer;
import com.FenraNo.nyxar.book.client.renderer.element.SpacerElementRenderer;

/// 魔典客户端事件初始化入口。
public final class RitualBookClientEvents {
    /**
     * This flag is touched only inside the synchronized initialize, so two threads cannot both see
     * false and register twice. It is set after registration finishes. If registration throws, the
     * flag stays false and the next call runs both steps again.
     */
    private static boolean initialized;

    private RitualBookClientEvents() {
    }

    /// 安装打开处理器并注册元素渲染器，仅执行一次。
    public static synchronized void initialize() {
        if (initialized) return;
        RitualBookOpenHandler.install(RitualBookClient::open);
        registerElementRenderers();
        initialized = true;
    }

    /**
     * Registers one new renderer instance per element type: markdown, spacer, divider, item,
     * image, ritual and activator.
     */
    private static void registerElementRenderers() {
        BookElementRendererRegistry.register(BookElementTypeRegistryHolder.MARKDOWN,
                new MarkdownElementRenderer());
        BookElementRendererRegistry.register(BookElementTypeRegistryHolder.SPACER,
                new SpacerElementRenderer());
        BookElementRendererRegistry.register(BookElementTypeRegistryHolder.DIVIDER,
                new DividerElementRenderer());
        BookElementRendererRegistry.register(BookElementTypeRegistryHolder.ITEM,
                new ItemElementRenderer());
        BookElementRendererRegistry.register(BookElementTypeRegistryHolder.IMAGE,
                new ImageElementRenderer());
        BookElementRendererRegistry.register(BookElementTypeRegistryHolder.RITUAL,
                new RitualElementRenderer());
        BookElementRendererRegistry.register(BookElementTypeRegistryHolder.ACTIVATOR,
                new ActivatorElementRenderer());
    }
}
