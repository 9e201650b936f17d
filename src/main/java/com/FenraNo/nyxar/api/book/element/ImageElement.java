/*
 * Image element that names a texture, its width and height, whether to keep its aspect ratio, and
 * alternative text.
 */
package com.FenraNo.nyxar.api.book.element;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/**
 * 资料书图片元素
 */
public record ImageElement(ResourceLocation texture, int width, int height, boolean preserveAspectRatio, String altText)
        implements BookElement {
    public ImageElement {
        Objects.requireNonNull(texture);
        Objects.requireNonNull(altText);
        // Zero is allowed for either dimension; only negative values are rejected.
        if (width < 0) {
            throw new IllegalArgumentException("width cannot be negative");
        }
        if (height < 0) {
            throw new IllegalArgumentException("height cannot be negative");
        }
    }

    /**
     * This short form keeps the aspect ratio and uses empty alternative text.
     */
    public ImageElement(ResourceLocation texture, int width, int height) {
        this(texture, width, height, true, "");
    }

    @Override
    public BookElementType<ImageElement> type() {
        return BookElementTypeRegistryHolder.IMAGE;
    }
}
