/*
 * Static factories that construct the element types with fixed default arguments, so callers
 * supply only the texture, item, ritual or spacing values.
 */
package com.FenraNo.nyxar.api.book.builder;

import com.FenraNo.nyxar.api.book.element.ActivatorElement;
import com.FenraNo.nyxar.api.book.element.DividerElement;
import com.FenraNo.nyxar.api.book.element.ImageElement;
import com.FenraNo.nyxar.api.book.element.ItemElement;
import com.FenraNo.nyxar.api.book.element.MarkdownElement;
import com.FenraNo.nyxar.api.book.element.RitualElement;
import com.FenraNo.nyxar.api.book.element.SpacerElement;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Ergonomic factories for the built-in reusable book elements.
 */
public final class RitualBookElements {
    private RitualBookElements() {
    }

    public static MarkdownElement markdown(String markdown) {
        return new MarkdownElement(markdown);
    }

    /**
     * maxWidth is passed through unchecked; any limit is left to MarkdownElement.
     */
    public static MarkdownElement markdown(String markdown, int maxWidth) {
        return new MarkdownElement(markdown, maxWidth);
    }

    public static ImageElement image(
            ResourceLocation texture,
            int width,
            int height
    ) {
        return new ImageElement(texture, width, height);
    }

    public static ItemElement item(Item item) {
        // Wraps the item in a supplier that creates a fresh one-item ItemStack each time it is
        // asked, rather than sharing one stack.
        return item(() -> new ItemStack(item));
    }

    public static ItemElement item(Supplier<ItemStack> stackSupplier) {
        // Defaults: scale 1.0F, an empty caption, and both trailing flags true.
        return new ItemElement(stackSupplier, 1.0F, Component.empty(), true, true);
    }

    public static ItemElement item(
            Supplier<ItemStack> stackSupplier,
            float scale,
            Component caption
    ) {
        // Sets the same two flags to true as the single-argument form; only the scale and caption
        // are chosen by the caller.
        return new ItemElement(stackSupplier, scale, caption, true, true);
    }

    public static RitualElement ritual(ResourceLocation ritualId) {
        return new RitualElement(ritualId);
    }

    public static ActivatorElement activator(
            ResourceLocation activatorId,
            Component title,
            Component description
    ) {
        // The last argument is always 1.0F here; only the id, title and description vary.
        return new ActivatorElement(activatorId, title, description, 1.0F);
    }

    public static DividerElement divider() {
        // The no-argument form leaves color, thickness and margins to DividerElement's own
        // defaults.
        return new DividerElement();
    }

    public static DividerElement divider(
            int color,
            int thickness,
            int marginTop,
            int marginBottom
    ) {
        return new DividerElement(color, thickness, marginTop, marginBottom);
    }

    public static SpacerElement spacer(int height) {
        return new SpacerElement(height);
    }
}
