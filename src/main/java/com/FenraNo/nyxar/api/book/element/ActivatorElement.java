/*
 * Page element that points to an activator by id, with a title, a description and a strictly
 * positive draw scale.
 */
package com.FenraNo.nyxar.api.book.element;

import java.util.Objects;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * 激活器条目参考元素
 */
public record ActivatorElement(ResourceLocation activatorId, Component title, Component description, float scale)
        implements BookElement {

    public ActivatorElement {
        Objects.requireNonNull(activatorId);
        Objects.requireNonNull(title);
        Objects.requireNonNull(description);
        // Scale must be strictly positive, so 0.0 throws while 0.01 is accepted.
        if (scale <= 0.0F) {
            throw new IllegalArgumentException("scale must be greater than zero");
        }
    }

    @Override
    public BookElementType<ActivatorElement> type() {
        return BookElementTypeRegistryHolder.ACTIVATOR;
    }
}
