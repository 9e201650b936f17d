/*
 * Builds the list of rituals the client book shows, drawn from every loaded ritual definition.
 * visibleEntries wraps each definition that has an id into a RitualCatalogEntry. It keeps entries
 * whose age the client has unlocked and whose path is COMMON or the player's selected path, then
 * sorts them. Nothing is stored between calls, so each call reflects ClientProgressData as it
 * stands at that moment.
 */
package com.FenraNo.nyxar.book.client.rituals;

import com.FenraNo.nyxar.client.data.ClientProgressData;
import com.FenraNo.nyxar.rituals.RitualDefinition;
import com.FenraNo.nyxar.rituals.RitualLoader;
import com.FenraNo.nyxar.rituals.book.RitualAge;
import com.FenraNo.nyxar.rituals.book.RitualPath;

import java.util.Comparator;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public final class RitualCatalog {
    private RitualCatalog() {
    }

    /**
     * Entries sort by age order, then bookOrder, then the definition's name, with the full id
     * string used when the name is null. Within one age, a lower bookOrder comes first whatever
     * the names are.
     */
    public static List<RitualCatalogEntry> visibleEntries() {
        // The path is parsed once per call, so every entry is compared against the same selected
        // path.
        RitualPath selectedPath = RitualPath.parse(ClientProgressData.getPath());

        return RitualLoader.RITUALS.values().stream()
                .filter(definition -> definition != null && definition.id != null)
                .map(RitualCatalog::entry)
                .filter(RitualCatalog::isAgeAvailable)
                .filter(entry -> entry.path() == RitualPath.COMMON || entry.path() == selectedPath)
                .sorted(Comparator
                        .comparingInt((RitualCatalogEntry entry) -> entry.age().order())
                        .thenComparingInt(RitualCatalogEntry::order)
                        .thenComparing(entry -> entry.definition().name == null
                                ? entry.id().toString()
                                : entry.definition().name))
                .toList();
    }

    private static RitualCatalogEntry entry(RitualDefinition definition) {
        // Every ritual id is placed in the "nyxar" namespace, and definition.id becomes the path
        // part.
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
                "nyxar", definition.id
        );

        RitualAge age = RitualAge.parse(definition.age);
        RitualPath path = RitualPath.parse(definition.path);

        // An accentColor of 0 counts as unset, so a fully transparent black accent cannot be
        // chosen explicitly.
        int accent = definition.accentColor == 0
                ? defaultAccent(age, path)
                : definition.accentColor;

        return new RitualCatalogEntry(
                id,
                definition,
                age,
                path,
                definition.bookOrder,
                accent
        );
    }

    /**
     * STONE needs no unlock, and each later age follows its own flag in ClientProgressData.
     */
    private static boolean isAgeAvailable(RitualCatalogEntry entry) {
        return switch (entry.age()) {
            case STONE -> true;
            case COPPER -> ClientProgressData.isCopperUnlocked();
            case BRONZE -> ClientProgressData.isBronzeUnlocked();
            case IRON -> ClientProgressData.isIronUnlocked();
        };
    }

    /**
     * Path colours take priority over age colours. A NATURE ritual of IRON age gets the NATURE
     * colour, and only other paths reach the age switch. Every value here has an FF alpha byte, so
     * the default accent is opaque.
     */
    private static int defaultAccent(RitualAge age, RitualPath path) {
        if (path == RitualPath.HEMOMANCY) {
            return 0xFF8D1D27;
        }

        if (path == RitualPath.NATURE) {
            return 0xFF487A3C;
        }

        return switch (age) {
            case STONE -> 0xFF9A8B69;
            case COPPER -> 0xFFB86A3C;
            case BRONZE -> 0xFFCD7F37;
            case IRON -> 0xFF737985;
        };
    }
}
