// Stand-in for Minecraft's PackRepository (not the real game): the ids of the enabled packs (the classpath is the
// only source of data here).
package net.minecraft.server.packs.repository;

import java.util.Collection;
import java.util.List;

public class PackRepository {
    private final List<String> selected;

    public PackRepository(String... selectedIds) {
        // The list is fixed here, whereas /datapack changes the game's selection.
        this.selected = List.of(selectedIds);
    }

    public Collection<String> getSelectedIds() {
        return selected;
    }
}
