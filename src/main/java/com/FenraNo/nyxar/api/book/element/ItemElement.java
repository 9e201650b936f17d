/*
 * Item display element whose stack comes from a supplier, so the stack is produced on each stack()
 * call instead of being fixed at construction. The element also carries a positive scale, a
 * caption, and flags for showing the tooltip and the stack count.
 */
package com.FenraNo.nyxar.api.book.element;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * 资料书物品展示元素
 */
public final class ItemElement implements BookElement {
    private final Supplier<ItemStack> stackSupplier;
    private final float scale;
    private final Component caption;
    private final boolean showTooltip;
    private final boolean showCount;

    public ItemElement(Supplier<ItemStack> stackSupplier, float scale, Component caption,
                       boolean showTooltip, boolean showCount) {
        this.stackSupplier = Objects.requireNonNull(stackSupplier);
        this.caption = Objects.requireNonNull(caption);
        if (scale <= 0.0F) {
            throw new IllegalArgumentException("scale must be greater than zero");
        }
        this.scale = scale;
        this.showTooltip = showTooltip;
        this.showCount = showCount;
    }

    public ItemStack stack() {
        // A null from the supplier becomes the empty stack. Any other result is copied, so callers
        // cannot change the instance that the supplier hands out.
        ItemStack stack = stackSupplier.get();
        return stack == null ? ItemStack.EMPTY : stack.copy();
    }

    public float scale() {
        return scale;
    }

    public Component caption() {
        return caption;
    }

    public boolean showTooltip() {
        return showTooltip;
    }

    public boolean showCount() {
        return showCount;
    }

    @Override
    public BookElementType<ItemElement> type() {
        return BookElementTypeRegistryHolder.ITEM;
    }
}
