package com.FenraNo.nyxar.api.book;

import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;

/**
 * Routes book open requests to an installable opener; does nothing until one
 * is installed.
 */
public final class RitualBookOpenHandler {
    /**
     * The default opener is a no-op, so open() before install() does nothing.
     */
    private static Consumer<ResourceLocation> opener = bookId -> {
    };

    private RitualBookOpenHandler() {
    }

    /**
     * Replaces any previously installed opener.
     */
    public static void install(Consumer<ResourceLocation> opener) {
        RitualBookOpenHandler.opener = Objects.requireNonNull(opener);
    }

    public static void open(ResourceLocation bookId) {
        // A null id is rejected even while the no-op opener is installed.
        opener.accept(Objects.requireNonNull(bookId));
    }

    /**
     * Restores the no-op opener.
     */
    public static void reset() {
        opener = bookId -> {
        };
    }
}
