/*
 * Mutable state of one ritual placed in the world, built on a shared definition: where it sits,
 * how it is turned, what has been placed into it, who is involved and whether casting has started.
 * Sizes come from the definition's pixel grid through RitualRotation. The shown name falls back to
 * one built from the definition whenever it is blank.
 */
package com.FenraNo.nyxar.rituals;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

public class RitualGhostInstance {
    public final String uniqueName;
    public final RitualDefinition template;
    public BlockPos origin;
    public int rotation;
    public String displayName;

    
    public final Set<String> satisfiedActivators = new HashSet<>();

    
    public final Map<Integer, ItemStack> placedItems = new HashMap<>();

    
    public final Map<Integer, UUID> placedCorpses = new HashMap<>();

    
    public UUID lastInteractingPlayer;

    
    public UUID casterUuid;

    
    public UUID ritualOwnerUuid;

    
    public boolean casting;

    
    public long castStartTick = -1;

    
    public int castDurationTicks = 100;

    public boolean hideOutline;

    
    public UUID id;
    
    public boolean effectTriggered;

    public RitualGhostInstance(String uniqueName, RitualDefinition template, BlockPos origin) {
        this(uniqueName, template, origin, 0);
    }

    public RitualGhostInstance(String uniqueName, RitualDefinition template, BlockPos origin, int rotation) {
        this.uniqueName = uniqueName;
        this.template = template;
        this.origin = origin;
        // Normalized so any int is accepted: -1 becomes 3 and 5 becomes 1.
        this.rotation = RitualRotation.normalize(rotation);
        this.displayName = defaultDisplayName(template);
    }

    /**
     * Also covers a blank value written directly to the public field.
     */
    public String getDisplayName() {
        if (displayName == null || displayName.isBlank()) {
            return defaultDisplayName(template);
        }
        return displayName;
    }

    public void setDisplayName(String displayName) {
        String sanitized = sanitizeDisplayName(displayName);
        // A name that cleans down to nothing resets to the default instead of staying blank.
        this.displayName = sanitized.isBlank() ? defaultDisplayName(template) : sanitized;
    }

    /**
     * True only before any cast, placed item or corpse, or satisfied activator;
     * OwnedRitualGhostData uses it for the move and dismiss flags.
     */
    public boolean isUntouched() {
        return !casting
                && placedItems.isEmpty()
                && placedCorpses.isEmpty()
                && satisfiedActivators.isEmpty();
    }

    /**
     * These require parsed pixels; for odd rotations, width and height swap.
     */
    public int getWidth() {
        return RitualRotation.pixelWidth(template.parsedPixels, rotation);
    }

    public int getHeight() {
        return RitualRotation.pixelHeight(template.parsedPixels, rotation);
    }

    public int getBlockWidth() {
        return RitualRotation.blockWidth(template.parsedPixels, rotation);
    }

    public int getBlockHeight() {
        return RitualRotation.blockHeight(template.parsedPixels, rotation);
    }

    /**
     * Prefers the definition's name, otherwise title-cases the id's path, so "mod:blood_moon-rite"
     * gives "Blood Moon Rite". It falls back to a fixed name when nothing usable remains.
     */
    private static String defaultDisplayName(RitualDefinition template) {
        if (template == null) {
            return "Ritual Manifestation";
        }
        if (template.name != null && !template.name.isBlank()) {
            return template.name;
        }
        if (template.id == null || template.id.isBlank()) {
            return "Ritual Manifestation";
        }
        String path = template.id;
        int namespaceSeparator = path.indexOf(':');
        // A colon as the last character is kept, so the whole id is used.
        if (namespaceSeparator >= 0 && namespaceSeparator < path.length() - 1) {
            path = path.substring(namespaceSeparator + 1);
        }
        String[] words = path.replace('-', '_').split("_");
        StringBuilder name = new StringBuilder();
        for (String word : words) {
            if (word.isBlank()) {
                continue;
            }
            if (!name.isEmpty()) {
                name.append(' ');
            }
            name.append(Character.toUpperCase(word.charAt(0)));
            if (word.length() > 1) {
                name.append(word.substring(1));
            }
        }
        return name.isEmpty() ? "Ritual Manifestation" : name.toString();
    }

    /**
     * Copies at most 32 non-control characters, then trims and collapses each whitespace run to
     * one space, so "  a   b " becomes "a b". Tabs and newlines are control characters, so they
     * are dropped rather than turned into spaces.
     */
    private static String sanitizeDisplayName(String displayName) {
        if (displayName == null) {
            return "";
        }
        StringBuilder cleaned = new StringBuilder();
        for (int i = 0; i < displayName.length() && cleaned.length() < 32; i++) {
            char c = displayName.charAt(i);
            if (!Character.isISOControl(c)) {
                cleaned.append(c);
            }
        }
        return cleaned.toString().trim().replaceAll("\\s+", " ");
    }
}
