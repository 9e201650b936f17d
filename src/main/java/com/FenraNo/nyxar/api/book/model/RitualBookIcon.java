/*
 * Closed set of icon kinds: an item stack from a supplier, a texture, or no icon. Factory methods
 * build each kind, and the empty kind is one shared enum constant.
 */
package com.FenraNo.nyxar.api.book.model;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * 页签或条目的图标描述，支持物品或纹理
 */
public sealed interface RitualBookIcon permits RitualBookIcon.ItemIcon,
        RitualBookIcon.TextureIcon,
        RitualBookIcon.EmptyIcon {

    static RitualBookIcon item(Item item) {
        // The lambda builds a new stack of the given item on each call to stack().
        return new ItemIcon(() -> new ItemStack(item));
    }

    static RitualBookIcon item(Supplier<ItemStack> stackSupplier) {
        return new ItemIcon(stackSupplier);
    }

    static RitualBookIcon texture(ResourceLocation texture) {
        return new TextureIcon(texture);
    }

    static RitualBookIcon empty() {
        return EmptyIcon.INSTANCE;
    }

    record ItemIcon(Supplier<ItemStack> stackSupplier) implements RitualBookIcon {
        public ItemIcon {
            Objects.requireNonNull(stackSupplier);
        }

        public ItemStack stack() {
            // A null supplier result becomes the empty stack, and any other result is copied, so
            // the caller owns the stack it gets back.
            ItemStack stack = stackSupplier.get();
            return stack == null ? ItemStack.EMPTY : stack.copy();
        }
    }

    record TextureIcon(ResourceLocation texture) implements RitualBookIcon {
        public TextureIcon {
            Objects.requireNonNull(texture);
        }
    }

    enum EmptyIcon implements RitualBookIcon {
        INSTANCE
    }
}
