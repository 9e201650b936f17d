/*
 * Builds an immutable record of which book tabs are locked and the message to show for each lock;
 * any tab id not in the map counts as unlocked. fromClientProgress reads the client-side progress
 * flags and locks the copper and iron chapters while they are not yet unlocked, and it never locks
 * the other three constants. The builder collects entries in insertion order, and a repeated lock
 * call for the same id replaces the earlier reason. build copies the map, so later builder calls
 * do not change a built state.
 */
package com.FenraNo.nyxar.book.client.access;

import com.FenraNo.nyxar.client.data.ClientProgressData;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class BookAccessState {
    public static final ResourceLocation INTRODUCTION = ResourceLocation.parse("nyxar:introduction");
    public static final ResourceLocation FUNDAMENTALS = ResourceLocation.parse("nyxar:fundamentals");
    public static final ResourceLocation STONE_AGE = ResourceLocation.parse("nyxar:stone_age");
    public static final ResourceLocation COPPER_AGE = ResourceLocation.parse("nyxar:copper_age");
    public static final ResourceLocation IRON_AGE = ResourceLocation.parse("nyxar:iron_age");

    /**
     * Keys are locked tab ids and values are their reasons. Map.copyOf makes the map unmodifiable.
     */
    private final Map<ResourceLocation, Component> lockedTabs;

    private BookAccessState(Map<ResourceLocation, Component> lockedTabs) {
        this.lockedTabs = Map.copyOf(lockedTabs);
    }

    public static BookAccessState fromClientProgress() {
        Builder builder = builder();

        if (!ClientProgressData.isCopperUnlocked()) {
            builder.lock(
                    COPPER_AGE,
                    Component.literal("Complete the Blood Ritual to unlock the Copper Age.")
            );
        }

        if (!ClientProgressData.isIronUnlocked()) {
            builder.lock(
                    IRON_AGE,
                    Component.literal("This chapter belongs to a later development of your magical path.")
            );
        }

        return builder.build();
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean isUnlocked(ResourceLocation tabId) {
        return !this.lockedTabs.containsKey(tabId);
    }

    public boolean isLocked(ResourceLocation tabId) {
        return this.lockedTabs.containsKey(tabId);
    }

    /**
     * Empty for an unlocked tab, because get returns null for an absent key.
     */
    public Optional<Component> lockReason(ResourceLocation tabId) {
        return Optional.ofNullable(this.lockedTabs.get(tabId));
    }

    /**
     * The fallback message is returned only for tabs with no recorded reason, which are exactly
     * the unlocked ones.
     */
    public Component lockReasonOrDefault(ResourceLocation tabId) {
        return this.lockReason(tabId)
                .orElseGet(() -> Component.literal("This chapter remains sealed."));
    }

    public static final class Builder {
        private final Map<ResourceLocation, Component> lockedTabs = new LinkedHashMap<>();

        private Builder() {
        }

        public Builder lock(ResourceLocation tabId, Component reason) {
            // Null ids or reasons fail here with a NullPointerException instead of later in build,
            // where Map.copyOf would also reject them.
            this.lockedTabs.put(Objects.requireNonNull(tabId), Objects.requireNonNull(reason));
            return this;
        }

        /**
         * Unlocking an id that was never locked changes nothing.
         */
        public Builder unlock(ResourceLocation tabId) {
            this.lockedTabs.remove(Objects.requireNonNull(tabId));
            return this;
        }

        public BookAccessState build() {
            return new BookAccessState(this.lockedTabs);
        }
    }
}
