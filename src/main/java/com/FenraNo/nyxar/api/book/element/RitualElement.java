/*
 * Points to a ritual by id, with one flag for each section to show and a strictly positive scale.
 */
package com.FenraNo.nyxar.api.book.element;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/**
 * 仪式信息参考元素
 */
public record RitualElement(
        ResourceLocation ritualId,
        boolean showName,
        boolean showDescription,
        boolean showManaCost,
        boolean showActivator,
        boolean showGhosts,
        boolean showConditions,
        boolean showResult,
        float scale
) implements BookElement {

    public RitualElement {
        Objects.requireNonNull(ritualId);
        // Only the scale is checked here; any mix of flags, including all of them false, is
        // accepted.
        if (scale <= 0.0F) {
            throw new IllegalArgumentException("scale must be greater than zero");
        }
    }

    /**
     * Shorthand that turns every section on at scale 1.0.
     */
    public RitualElement(ResourceLocation ritualId) {
        this(ritualId, true, true, true, true, true, true, true, 1.0F);
    }

    @Override
    public BookElementType<RitualElement> type() {
        return BookElementTypeRegistryHolder.RITUAL;
    }
}
