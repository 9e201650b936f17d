/*
 * Static descriptors for the built-in element types, each under the nyxar namespace and bound to
 * its element class. The built-in element types return these constants from type(), which ties
 * every instance of an element class to one shared descriptor.
 */
package com.FenraNo.nyxar.api.book.element;

import net.minecraft.resources.ResourceLocation;

/**
 * 核心模组内置的页面元素类型
 */
public final class BookElementTypeRegistryHolder {
    /**
     * Each constant uses a distinct id. BookElementType equality compares ids only, so a repeated
     * id here would make two types equal.
     */
    public static final BookElementType<MarkdownElement> MARKDOWN = new BookElementType<>(
            ResourceLocation.fromNamespaceAndPath("nyxar", "markdown"), MarkdownElement.class);
    public static final BookElementType<ImageElement> IMAGE = new BookElementType<>(
            ResourceLocation.fromNamespaceAndPath("nyxar", "image"), ImageElement.class);
    public static final BookElementType<ItemElement> ITEM = new BookElementType<>(
            ResourceLocation.fromNamespaceAndPath("nyxar", "item"), ItemElement.class);
    public static final BookElementType<RitualElement> RITUAL = new BookElementType<>(
            ResourceLocation.fromNamespaceAndPath("nyxar", "ritual"), RitualElement.class);
    public static final BookElementType<ActivatorElement> ACTIVATOR = new BookElementType<>(
            ResourceLocation.fromNamespaceAndPath("nyxar", "activator"), ActivatorElement.class);
    public static final BookElementType<DividerElement> DIVIDER = new BookElementType<>(
            ResourceLocation.fromNamespaceAndPath("nyxar", "divider"), DividerElement.class);
    public static final BookElementType<SpacerElement> SPACER = new BookElementType<>(
            ResourceLocation.fromNamespaceAndPath("nyxar", "spacer"), SpacerElement.class);

    /**
     * The private constructor keeps this a holder of constants only.
     */
    private BookElementTypeRegistryHolder() {
    }
}
